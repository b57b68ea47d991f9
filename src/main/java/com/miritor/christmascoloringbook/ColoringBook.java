/*
 * Runs a coloring-book screen flow with three layouts whose visibility is swapped: a welcome
 * layout, a main layout where a ColouringBookView paints beneath an outline ImageView, and a
 * palette layout with a color grid. Six recent-color buttons share the colorNames and activeColor
 * state across their listeners. Each colorNames entry is a hex line read from the raw colors_order
 * resource, and it names both an asset icon and the paint color. The tools and zoom buttons step
 * the view's ControlType through fixed cycles. Save and share draw the painting with a snapshot of
 * the outline on top and write the result as a JPEG.
 */
package com.miritor.christmascoloringbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.miritor.christmascoloringbook.ColouringBookView.ControlType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ColoringBook extends Activity {
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DIALOG_OVERLAY_MENU = 0;
	static final int DIALOG_PENCIL_SIZE = 1;
	static final int DIALOG_IMAGE_MENU = 2;
	Display display;
	int width,height;
	ImageView outline;
	ColouringBookView template;
	/**
	 * Drawable name of the outline now shown; saveImage also uses it as the file name.
	 */
	String currentImagePath;
	/**
	 * Set to 1 at start, 2 after Start or after picking an image, and 3 when the palette opens.
	 */
	int currentScreen;

	private ImageAdapter imageAdapter;

	private RelativeLayout mainLayout;
	private RelativeLayout welcomeLayout;

	ImageButton soundBtn;
	/**
	 * Raw resource id of the current image's sound, or -1 when the image has none; the sound
	 * button checks this before playing.
	 */
	int soundId;
	
	/**
	 * Toggled from the options menu; the image-pick handler and the menu toggle show soundBtn only
	 * when both soundEnabled and hasSound are true.
	 */
	private boolean soundEnabled = true;
	private boolean hasSound;
	
	/**
	 * Index 0..5 into colors/colorNames of the button now drawn with its "_on" icon.
	 */
	int activeColor = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();
		height = display.getHeight();
		
		// requestWindowFeature must run before setContentView (done below), or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,                                      
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		// Elements
		final RelativeLayout colorsLayout;

		ImageButton start;
		ImageButton browse;

		AdWhirlLayout mainAdWhirl;
		AdWhirlLayout colorsAdWhirl;

		final ImageButton [] colors = new ImageButton[6];
		final String [] colorNames = new String[6];

		final ImageButton tools;
		ImageButton star;
		ImageButton palette;
		final ImageButton magLevel;

		ImageView bottomBar;
		
		imageAdapter = new ImageAdapter(this);
		
		// From its use here, paths[0] is a drawable name for the first outline and paths[1] is a
		// raw sound name or the literal "none".
		String[] paths = imageAdapter.randomPath();
		currentScreen = 1;
		currentImagePath = paths[0];
		
		template = new ColouringBookView(this);
		
		// The painting area takes four fifths of the screen height, e.g. 480x800 gives 480x640;
		// the outline and the palette grid get the same height, so the overlay lines up with the
		// painting.
		template.initializeView(width, height-height/5);
		template.setLayoutParams(new RelativeLayout.LayoutParams(width, height-height/5));

		// AsyncPlayer plays on its own thread; "sound" is only its log tag.
		final AsyncPlayer mAsync = new AsyncPlayer("sound");
		
		setContentView(R.layout.main);


		// Elements
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		welcomeLayout = (RelativeLayout) findViewById(R.id.welcomeLayout);
		colorsLayout = (RelativeLayout) findViewById(R.id.colorsLayout);

		mainAdWhirl = (AdWhirlLayout) findViewById(R.id.mainAdWhirl);
		colorsAdWhirl = (AdWhirlLayout) findViewById(R.id.colorsAdWhirl);


		start = (ImageButton) findViewById(R.id.startBtn);
		browse = (ImageButton) findViewById(R.id.browseBtn);

		colors[0] = (ImageButton) findViewById(R.id.colorBtn1);
		colors[1] = (ImageButton) findViewById(R.id.colorBtn2);
		colors[2] = (ImageButton) findViewById(R.id.colorBtn3);
		colors[3] = (ImageButton) findViewById(R.id.colorBtn4);
		colors[4] = (ImageButton) findViewById(R.id.colorBtn5);
		colors[5] = (ImageButton) findViewById(R.id.colorBtn6);

		tools = (ImageButton) findViewById(R.id.toolBtn);
		star = (ImageButton) findViewById(R.id.starBtn);
		palette = (ImageButton) findViewById(R.id.paletteBtn);
		magLevel = (ImageButton) findViewById(R.id.magLevelBtn);
		soundBtn = (ImageButton) findViewById(R.id.soundBtn);

		outline = (ImageView) findViewById(R.id.outline);
		bottomBar = (ImageView) findViewById(R.id.bottomBar);

		//Setting up sounds
		if(paths[1].equals("none")){
			hasSound = false;
			soundId = -1;
			soundBtn.setVisibility(View.GONE);
		}else{
			hasSound = true;
			// getIdentifier returns 0 when no raw resource has that name.
			soundId = getResources().getIdentifier(paths[1], "raw", "com.miritor.christmascoloringbook");
			soundBtn.setVisibility(View.VISIBLE);
		}
		
		//Setting up dimensions
		RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(width-width/3,height/6);
		startParams.topMargin = height/2;
		startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		start.setLayoutParams(startParams);

		RelativeLayout.LayoutParams browseParams = new RelativeLayout.LayoutParams(width-width/3,height/6);
		// Browse sits below Start with a gap of half Start's height, 66 px in the 480x800 example.
		browseParams.topMargin = startParams.height/2;
		browseParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		browseParams.addRule(RelativeLayout.BELOW, start.getId());
		browse.setLayoutParams(browseParams);

		bottomBar.getLayoutParams().height = width/7;

		mainAdWhirl.setMaxHeight(height/10);
		mainAdWhirl.getLayoutParams().width = width;
		colorsAdWhirl.setMaxHeight(height/10);

		mainLayout.setDrawingCacheEnabled(true);

		outline.getLayoutParams().width = width;
		outline.getLayoutParams().height = height-height/5;

		//Setting up background images
		welcomeLayout.setBackgroundResource(R.drawable.welcome);	
		mainLayout.setBackgroundColor(Color.WHITE);
		colorsLayout.setBackgroundResource(R.drawable.background_colors);

		//Show the first outline image
		outline.setImageResource(getResources().getIdentifier(paths[0], "drawable", "com.miritor.christmascoloringbook"));

		welcomeLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
		colorsLayout.setVisibility(View.GONE);
		magLevel.setVisibility(View.GONE);

		// The painting view is added after the outline, so outline.bringToFront below is what
		// keeps the black lines drawn above the colors.
		mainLayout.addView(template);

		final GridView grid = (GridView) findViewById(R.id.colorView);
		grid.getLayoutParams().height = height-height/5;
		final BitmapAdapter bitmapAdapter = new BitmapAdapter(this);
		grid.setAdapter(bitmapAdapter);
		// Picking a palette cell sets that color, returns to the main screen and pushes the color
		// into the recent row as the active slot 0.
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					// position is the grid index and is read as a zero-based line of colors_order.
					template.setColor(getColorCode(position));
				} catch (IOException e) {
					e.printStackTrace();
				}

				colorsLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE); 
				// Shift the recent colors one slot to the right
				for(int i = 5; i > 0; i -- ){
					colorNames[i] = colorNames[i-1];
					colors[i].setImageBitmap(loadColorBitmap(colorNames[i]+".png"));
				}
				
				try {
					colors[0].setImageBitmap(getColorBitmap(position, "_on"));
					colorNames[0] = getColorPath(position);
				} catch (IOException e) {
					System.out.println(e.toString());
				}
				// The new color sits in slot 0 with the "_on" icon, so activeColor must point
				// there.
				activeColor = 0;
			}
		});

		//Bringing all elements to the top
		outline.bringToFront();
		star.bringToFront();
		soundBtn.bringToFront();
		magLevel.bringToFront();
		tools.bringToFront();
		mainAdWhirl.bringToFront();
		bottomBar.bringToFront();

		palette.bringToFront();
		palette.getLayoutParams().height = width/7;
		palette.getLayoutParams().width = width/5;

		// The row starts with the first six colors_order lines as square buttons one eighth of the
		// screen wide.
		for(int i = 0; i < 6; i ++){
			colors[i].getLayoutParams().width = width/8;
			colors[i].getLayoutParams().height = width/8;
			colors[i].bringToFront();

			try {
				colors[i].setImageBitmap(getColorBitmap(i, ""));
				colorNames[i] = getColorPath(i);
			} catch (IOException e) {
				System.out.println(e.toString());
			}
		}

		// Slot 0 starts highlighted, matching activeColor = 0 and the view color set next.
		try {
			colors[0].setImageBitmap(getColorBitmap(0, "_on"));
		} catch (IOException e) {
			System.out.println(e.toString());
		}

		// Color.parseColor accepts "#AARRGGBB", so "#FF" plus a six-digit line from colors_order
		// gives an opaque color.
		template.setColor(Color.parseColor("#FF"+colorNames[0]));
		template.setColoringBook(this);
		
		// Starting button
		OnClickListener startListener = new OnClickListener() {
			public void onClick(View v) {
				welcomeLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE); 
				
				// The outline is rendered into a bitmap and handed to the painting view as its
				// overlay.
				Bitmap bmp = getOverlayImage();
				
				template.setOverlay(bmp);
				currentScreen = 2;
			}
		};
		start.setOnClickListener(startListener);
		
		//Browsing images button
		browse.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { showDialog(DIALOG_IMAGE_MENU); }
		});
		
		//Palette button
		OnClickListener paletteListener = new OnClickListener() {
			public void onClick(View v) {
				colorsLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.GONE); 
				colorsLayout.bringToFront();
				grid.bringToFront();
				currentScreen = 3;
			}
		};
		palette.setOnClickListener(paletteListener);
		
		//Star menu button
		star.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_OVERLAY_MENU);
			}
		});
		
		//Sound button
		soundBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(soundId != -1)
					mAsync.play(v.getContext(),Uri.parse("android.resource://com.miritor.christmascoloringbook/"+soundId),false, AudioManager.STREAM_MUSIC);
			}
		});

		// Pencil controls
		tools.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The pencil size dialog only makes sense in the two drawing modes; returning true
				// consumes the long press, so the click cycle below does not also run.
				if(template.getControlType() == ControlType.DRAW
						|| template.getControlType() == ControlType.DOTDRAW)
					showDialog(DIALOG_PENCIL_SIZE);

				return true;
			}
		});

		tools.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click moves one step: DRAW to ERASE to FILL to DOTDRAW to ZOOM1X, and any
				// zoom level back to DRAW. The magnification button is visible only while a zoom
				// mode is active.
				switch(template.getControlType()){
				case DRAW:
					template.setControlType(ControlType.ERASE);
					tools.setImageResource(R.drawable.button_eraser);
					break;
				case FILL:
					template.setControlType(ControlType.DOTDRAW);
					tools.setImageResource(R.drawable.dotbrush);
					break;
				case ERASE:
					template.setControlType(ControlType.FILL);
					tools.setImageResource(R.drawable.button_fill);
					break;
				case ZOOM1X:
					template.setControlType(ControlType.DRAW);
					tools.setImageResource(R.drawable.button_pencil);
					magLevel.setVisibility(View.GONE);
					break;
				case ZOOM2X:
					template.setControlType(ControlType.DRAW);
					tools.setImageResource(R.drawable.button_pencil);
					magLevel.setVisibility(View.GONE);
					break;
				case ZOOM4X:
					template.setControlType(ControlType.DRAW);
					tools.setImageResource(R.drawable.button_pencil);
					magLevel.setVisibility(View.GONE);
					break;
				case DOTDRAW:
					template.setControlType(ControlType.ZOOM1X);
					tools.setImageResource(R.drawable.zoomselect);
					magLevel.setImageResource(R.drawable.button_zoom_1x);
					magLevel.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		// Zoom controls
		magLevel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zoom cycles 1x to 2x to 4x to 1x; in other modes the button is hidden and clicks
				// change nothing.
				switch(template.getControlType()){
				case ZOOM1X:
					template.setControlType(ControlType.ZOOM2X);
					magLevel.setImageResource(R.drawable.button_zoom_2x);
					break;
				case ZOOM2X:
					template.setControlType(ControlType.ZOOM4X);
					magLevel.setImageResource(R.drawable.button_zoom_4x);
					break;
				case ZOOM4X:
					template.setControlType(ControlType.ZOOM1X);
					magLevel.setImageResource(R.drawable.button_zoom_1x);
					break;
				}
			}
		});

		// Colors
		colors[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old active slot is un-highlighted before the new one is lit, so clicking the
				// already active slot still ends with its "_on" icon.
				colors[activeColor].setImageBitmap(loadColorBitmap(colorNames[activeColor]+".png"));
				activeColor = 0;
				colors[0].setImageBitmap(loadColorBitmap(colorNames[0]+"_on.png"));
				template.setColor(Color.parseColor("#FF"+colorNames[0]));
			}
		});

		colors[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				colors[activeColor].setImageBitmap(loadColorBitmap(colorNames[activeColor]+".png"));
				activeColor = 1;
				colors[1].setImageBitmap(loadColorBitmap(colorNames[1]+"_on.png"));
				template.setColor(Color.parseColor("#FF"+colorNames[1]));
			}
		});

		colors[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				colors[activeColor].setImageBitmap(loadColorBitmap(colorNames[activeColor]+".png"));
				activeColor = 2;
				colors[2].setImageBitmap(loadColorBitmap(colorNames[2]+"_on.png"));
				template.setColor(Color.parseColor("#FF"+colorNames[2]));
			}
		});

		colors[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				colors[activeColor].setImageBitmap(loadColorBitmap(colorNames[activeColor]+".png"));
				activeColor = 3;
				colors[3].setImageBitmap(loadColorBitmap(colorNames[3]+"_on.png"));
				template.setColor(Color.parseColor("#FF"+colorNames[3]));
			}
		});

		colors[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				colors[activeColor].setImageBitmap(loadColorBitmap(colorNames[activeColor]+".png"));
				activeColor = 4;
				colors[4].setImageBitmap(loadColorBitmap(colorNames[4]+"_on.png"));
				template.setColor(Color.parseColor("#FF"+colorNames[4]));
			}
		});

		colors[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				colors[activeColor].setImageBitmap(loadColorBitmap(colorNames[activeColor]+".png"));
				activeColor = 5;
				colors[5].setImageBitmap(loadColorBitmap(colorNames[5]+"_on.png"));
				template.setColor(Color.parseColor("#FF"+colorNames[5]));
			}
		});
		// The welcome layout is raised last so it covers every element brought to the front above.
		welcomeLayout.bringToFront();
		
		AppRater.app_launched(this);
	}

	//Adding menu buttons from xml file
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.draw_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.soundToggle:
			// Turning sound on shows the button only if the current image has a sound; turning it
			// off always hides it.
			soundEnabled = !soundEnabled;
			if(soundEnabled && hasSound)
				soundBtn.setVisibility(View.VISIBLE);
			if(!soundEnabled)
				soundBtn.setVisibility(View.GONE);
			break;

		case R.id.share:
			shareImage();
			break;

		case R.id.save:
			saveImage();
			break;
		case R.id.view:
			Uri moreAppsUri = Uri.parse(getResources().getString(R.string.more_appsLink));
			Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, moreAppsUri);
			startActivity(moreAppsIntent);
			break;

		case R.id.search_web:
			Uri webUri = Uri.parse(getResources().getString(R.string.wwwLink));
			Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
			startActivity(webIntent);
			break;

		case R.id.about:
			// The About dialog is built anew on each selection and dismissed by its button.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.about_layout);
			dialog.setTitle("About");
			TextView text = (TextView) dialog.findViewById(R.id.textView1);
			text.setText(R.string.about_text);
			ImageView image = (ImageView) dialog.findViewById(R.id.imageView1);
			image.setImageResource(R.drawable.about_us);

			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			break;

		default:
			// Unhandled items go to the Activity default, whose result is returned.
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	//Dialogs
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time for each id and reuses the dialog after that,
		// so the image grid and its listener persist.
		Dialog dialog;
		
		switch(id) {
		case DIALOG_OVERLAY_MENU:
			// Choices are matched by text against this same array, so renaming an option means
			// changing both places.
			final CharSequence[] options = {"New Image", "Restart Current Image", "Save Image", "Share Image"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Menu");
			builder.setItems(options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (options[item] == "New Image"){
						showDialog(DIALOG_IMAGE_MENU);
					}else if(options[item] == "Restart Current Image"){
						template.restartImage();
					}else if(options[item] == "Save Image"){
						saveImage();
					}else if(options[item] == "Share Image"){
						shareImage();
					}
				}
			});

			dialog = builder.create();
			break;
		case DIALOG_PENCIL_SIZE:
			final CharSequence[] sizes = {"THIN", "NORMAL", "THICK"};
			AlertDialog.Builder pencilBuilder = new AlertDialog.Builder(this);
			pencilBuilder.setTitle("Pencil Size");
			pencilBuilder.setItems(sizes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (sizes[item] == "THIN"){
						template.setPencilSize(ColouringBookView.PENCIL_SMALL);
					}else if(sizes[item] == "NORMAL"){
						template.setPencilSize(ColouringBookView.PENCIL_MEDIUM);
					}else if(sizes[item] == "THICK"){
						template.setPencilSize(ColouringBookView.PENCIL_LARGE);
					}
				}
			});

			dialog = pencilBuilder.create();
			break;
		case DIALOG_IMAGE_MENU:
			GridView imageGrid = new GridView(this);
			imageGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// Columns are at least 90 px, as many as fit, stretched to fill the width.
			imageGrid.setColumnWidth(90);
			imageGrid.setNumColumns(GridView.AUTO_FIT);
			imageGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			imageGrid.setGravity(Gravity.CENTER);
			imageGrid.setVerticalSpacing(5);
			imageGrid.setHorizontalSpacing(5);

			dialog = new Dialog(this);
			dialog.setContentView(imageGrid);
			final Dialog imageDialog = dialog;
			imageGrid.setAdapter(imageAdapter);

			imageGrid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Picking an image swaps the outline and its sound, then snapshots the new
					// outline as the overlay and clears the painting. It also leaves the welcome
					// or palette screen for the main one.
					outline.setImageResource(getResources().getIdentifier(imageAdapter.getImagePath(position), "drawable", "com.miritor.christmascoloringbook"));
					
					System.out.println(imageAdapter.getImageSound(position));
					String sound = imageAdapter.getImageSound(position);
					if(sound.equals("none")){
						hasSound = false;
						soundBtn.setVisibility(View.GONE);
						soundId = -1;
					}else{
						hasSound = true;
						soundId = getResources().getIdentifier(sound, "raw", "com.miritor.christmascoloringbook");
						if(soundEnabled)
							soundBtn.setVisibility(View.VISIBLE);
					}
					currentImagePath = imageAdapter.getImagePath(position);
					// The snapshot is taken after setImageResource so it captures the newly chosen
					// outline.
					Bitmap bmp = getOverlayImage();
					imageDialog.dismiss();
					template.setOverlay(bmp);
					template.restartImage();
					if(currentScreen != 2){
						currentScreen = 2;
						welcomeLayout.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			break;
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	//Helper Methods

	private String getColorPath(int position) throws IOException{
		// Returns zero-based line `position` of colors_order by skipping `position` lines, e.g.
		// position 2 gives the third line. The resource is reopened on every call. Past the end,
		// readLine returns null.
		String line = "";

		BufferedReader buffreader = new BufferedReader(
				new InputStreamReader(getResources().openRawResource(R.raw.colors_order)));

		for(int i = 0; i < position; i ++){
			line = buffreader.readLine();
		}

		line = buffreader.readLine();
		buffreader.close();

		return line;
	}

	/**
	 * Turns colors_order line `position` into an opaque ARGB int with the "#FF" prefix.
	 */
	private int getColorCode(int position) throws IOException{
		return Color.parseColor("#FF".concat(getColorPath(position)));
	}

	/**
	 * Loads the asset icon named after colors_order line `position` plus the modifier: "" gives
	 * the plain icon, "_on" the highlighted one. If the asset is missing, the bitmap is null.
	 */
	private Bitmap getColorBitmap(int position, String modifier) throws IOException{
		return loadColorBitmap(getColorPath(position)+modifier+".png");
	}

	private Bitmap loadColorBitmap(String file){
		// If open fails, the error is logged and istr stays null; decodeStream then yields no
		// bitmap.
		Bitmap bitmap = null;

		AssetManager assetManager = getAssets();

		InputStream istr = null;
		try {
			istr = assetManager.open(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

		bitmap = BitmapFactory.decodeStream(istr);
		try {
			// The stream is closed only if it was opened.
			if (istr != null) istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Draws the outline ImageView into a new ARGB bitmap of its layout size, four fifths of the
	 * screen. layout gives the view those bounds first, so the drawable is drawn over the whole w
	 * x h area even when the view is hidden.
	 */
	private Bitmap getOverlayImage(){
		//get the dimensions of the image
		int w = outline.getLayoutParams().width;
		int h = outline.getLayoutParams().height;
		
		//create a bitmap to be returned
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		//initialize the canvas, given the bitmap
		Canvas canvas = new Canvas(bmp);
		
		//layout the outline and draw it on the canvas
		outline.layout(0,0,w,h);
		outline.draw(canvas);

		return bmp;
	}
	
	private Bitmap combineBitmaps(Bitmap bmp1, Bitmap bmp2){
		// The result takes bmp1's size and config; bmp2 is drawn over it at the origin, so the
		// outline covers the painting and anything outside bmp1 is cut off.
		Bitmap bmpOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmpOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmpOverlay;
	}
	
	private void shareImage(){
		File file = null;

		try{
			String st   = Environment.getExternalStorageDirectory().toString();

			// A fixed name at the external storage root, so each share overwrites the previous
			// file.
			file = new File(st, "Shared_Coloring_Image.jpg");

			FileOutputStream fout;
			fout = new FileOutputStream(file);

			Bitmap bmpOverlay = combineBitmaps(template.getBitmap(), getOverlayImage());
			// Quality 85 of 100.
			bmpOverlay.compress(Bitmap.CompressFormat.JPEG, 85, fout);
			fout.flush();
			fout.close();
		}catch(Exception e){
			System.out.println(e.toString());
			// On any failure the error is printed and no share intent is sent.
			return;
		}

		Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
		picMessageIntent.setType("image/jpeg");
		picMessageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		startActivity(Intent.createChooser(picMessageIntent, "Share your drawing using: "));		
	}
	
	private void saveImage(){
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Bitmap bmpOverlay = combineBitmaps(template.getBitmap(), getOverlayImage());
			// Save uses quality 40, lower than the 85 used for sharing.
			bmpOverlay.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
			// The file is named after the current outline, so saving the same picture again
			// overwrites it; mkdirs creates the Pictures folder if needed.
			File file=new File(Environment.getExternalStorageDirectory()+File.separator + "/Pictures/"+currentImagePath+".jpg");
			file.getParentFile().mkdirs();
			file.createNewFile();
			FileOutputStream fout;
			fout = new FileOutputStream(file);
			fout.write(bytes.toByteArray());
			fout.close();

		}catch(Exception e){
			// Failures are only printed; the user gets no message.
			System.out.println(e.toString());
		}
	}
}
