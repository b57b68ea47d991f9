/*
 * Robolectric tests of choosing images, the star menu, saving and sharing, the image sound, the
 * options menu links, the About dialog and the rate prompt. Each test launches its own activities.
 * The rate tests count on AppRater's preferences carrying over between launches within one test.
 * Save and share are checked by decoding the JPEG files written to external storage.
 */
package com.miritor.christmascoloringbook;

import static com.miritor.christmascoloringbook.AppDriver.WHITE;
import static com.miritor.christmascoloringbook.AppDriver.drawingScreenWith;
import static com.miritor.christmascoloringbook.AppDriver.imageGrid;
import static com.miritor.christmascoloringbook.AppDriver.launch;
import static com.miritor.christmascoloringbook.AppDriver.pickItem;
import static com.miritor.christmascoloringbook.AppDriver.pixel;
import static com.miritor.christmascoloringbook.AppDriver.resourceOf;
import static com.miritor.christmascoloringbook.AppDriver.stroke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImagesMenusTest {
    private static final int BELL = 26;  // database line with the sound "tone"

    @Test
    public void browseAndNewImageShowTheChosenOutlineOnAClearDrawing() {
        ColoringBook activity = launch();
        activity.findViewById(R.id.browseBtn).performClick();
        AdapterView<?> grid = imageGrid();
        // The grid has 56 entries, one per database line.
        assertEquals(56, grid.getAdapter().getCount());
        pickItem(grid, BELL);

        assertEquals(R.drawable.tpbw_0558_christmas_bell, resourceOf(activity.outline));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.welcomeLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.soundBtn.getVisibility());
        // The bell's overlay is kept so it can be compared once another image is loaded.
        Bitmap bellOverlay = activity.template.overlay;

        stroke(activity.template, 40, 300, 140, 300);
        activity.findViewById(R.id.starBtn).performClick();
        // Item 0, "New Image", opens the image grid again. Picking 0 loads the blank outline on a
        // cleared drawing and hides the sound button, since that line's sound is "none".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickItem(imageGrid(), 0);

        assertEquals(R.drawable.blank, resourceOf(activity.outline));
        assertEquals("blank", activity.currentImagePath);
        assertFalse(bellOverlay.sameAs(activity.template.overlay));
        assertEquals(WHITE, pixel(activity, 90, 300));
        assertEquals(View.GONE, activity.soundBtn.getVisibility());
    }

    @Test
    public void imageAdapterReadsPathThumbnailAndSoundOfEachDatabaseLine() {
        // The adapter is built on the application context alone, with no activity.
        ImageAdapter adapter = new ImageAdapter(RuntimeEnvironment.getApplication());

        assertEquals("blank", adapter.getImagePath(0));
        assertEquals("none", adapter.getImageSound(0));
        assertEquals("tpbw_0558_christmas_bell", adapter.getImagePath(BELL));
        assertEquals("tone", adapter.getImageSound(BELL));
        // getView with a null convertView and a null parent still builds a view, showing the
        // line's _thumb drawable.
        assertEquals(R.drawable.tpbw_0558_christmas_bell_thumb, resourceOf(adapter.getView(BELL, null, null)));
    }

    @Test
    public void starMenuOffersTheFourImageActions() {
        ColoringBook activity = drawingScreenWith(0);
        activity.findViewById(R.id.starBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("Menu", shadowOf(dialog).getTitle().toString());
        // The order matters, because the other tests pick these actions by index 0 to 3.
        assertArrayEquals(new CharSequence[] {"New Image", "Restart Current Image", "Save Image", "Share Image"},
                shadowOf(dialog).getItems());
    }

    @Test
    public void saveWritesDrawingWithOutlineAsJpeg() throws IOException {
        ColoringBook activity = drawingScreenWith(0);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // mkdirs returns false when the directory already exists, hence the isDirectory fallback.
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        File saved = new File(pictures, "blank.jpg");
        stroke(activity.template, 40, 30, 140, 30);

        activity.findViewById(R.id.starBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        Bitmap jpeg = decode(saved);
        assertEquals(activity.template.getBitmap().getWidth(), jpeg.getWidth());
        // The outline is drawn at the drawing's size, so the picture holds all of it.
        assertEquals(activity.template.overlay.getHeight(), jpeg.getHeight());
        // JPEG is lossy, so colours are checked as ranges. The stroke at y 30 is strongly red, the
        // ring at x 246 is dark, and (10, 300), away from both, stays light.
        assertTrue(Color.red(jpeg.getPixel(90, 30)) > 200 && Color.green(jpeg.getPixel(90, 30)) < 80);
        assertTrue(Color.red(jpeg.getPixel(160 + 86, 188)) < 100);
        assertTrue(Color.green(jpeg.getPixel(10, 300)) > 200);

        // The file is deleted first so that the options menu save item is shown to write it again.
        assertTrue(saved.delete());
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(saved.isFile());
    }

    @Test
    public void shareWritesTheImageAndOffersItToSend() throws IOException {
        ColoringBook activity = drawingScreenWith(0);
        // Share writes to a fixed name at the root of external storage.
        File shared = new File(Environment.getExternalStorageDirectory(), "Shared_Coloring_Image.jpg");

        activity.findViewById(R.id.starBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        assertNotNull(decode(shared));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose EXTRA_STREAM is a file Uri for that same file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(shared.delete());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertTrue(shared.isFile());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void soundButtonPlaysTheImagesSoundAndMenuTogglesIt() throws InterruptedException {
        ColoringBook activity = drawingScreenWith(BELL);
        Uri tone = Uri.parse("android.resource://com.miritor.christmascoloringbook/"
                + activity.getResources().getIdentifier("tone", "raw", "com.miritor.christmascoloringbook"));
        // Registering the source lets the shadow player accept it, with a 400 ms duration and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, tone), new ShadowMediaPlayer.MediaInfo(400, 0));
        final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // The one-element array gives the lambda a slot it can write the created player's shadow
        // into.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> played[0] = shadow);

        activity.soundBtn.performClick();
        // This waits up to 100 times 50 ms, or 5 seconds, so the test still passes if playing
        // starts after performClick returns.
        for (int i = 0; i < 100 && (played[0] == null || played[0].getState() != ShadowMediaPlayer.State.STARTED); i++) {
            Thread.sleep(50);
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
        assertEquals(DataSource.toDataSource(activity, tone), played[0].getDataSource());

        // The first toggle hides the sound button and the second shows it again.
        shadowOf(activity).clickMenuItem(R.id.soundToggle);
        assertEquals(View.GONE, activity.soundBtn.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.soundToggle);
        assertEquals(View.VISIBLE, activity.soundBtn.getVisibility());

        activity.findViewById(R.id.starBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // On the blank image, whose sound is "none", toggling twice leaves the button hidden.
        pickItem(imageGrid(), 0);
        shadowOf(activity).clickMenuItem(R.id.soundToggle);
        shadowOf(activity).clickMenuItem(R.id.soundToggle);
        assertEquals(View.GONE, activity.soundBtn.getVisibility());
    }

    @Test
    public void linkItemsOpenTheirAddresses() {
        ColoringBook activity = launch();
        shadowOf(activity).clickMenuItem(R.id.view);
        // getNextStartedActivity returns the started intents in order, so each is read right after
        // its click.
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clickMenuItem(R.id.search_web);
        Intent www = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.more_appsLink)), moreApps.getData());
        assertEquals(Intent.ACTION_VIEW, www.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.wwwLink)), www.getData());
    }

    @Test
    public void aboutShowsTextAndImageAndClosesOnItsButton() {
        ColoringBook activity = launch();
        shadowOf(activity).clickMenuItem(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();

        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about_text), ((TextView) about.findViewById(R.id.textView1)).getText().toString());
        assertEquals(R.drawable.about_us, resourceOf(about.findViewById(R.id.imageView1)));
        // The dialog's own button must dismiss it.
        about.findViewById(R.id.button1).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void ratePromptComesAtTheLaunchCountAndRateStopsIt() {
        // Launches 1 to 4 show no prompt and launch 5 does. "Later" only closes it, so launch 6
        // prompts again, and after "Rate" no further launch prompts.
        for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
            assertNull(promptOnLaunch());
        }
        AlertDialog prompt = promptOnLaunch();
        assertTrue(prompt.isShowing());
        press(prompt, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(prompt.isShowing());

        prompt = promptOnLaunch();
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        // The market intent is looked up on the application's shadow.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.miritor.christmascoloringbook"), market.getData());
        assertNull(promptOnLaunch());
    }

    @Test
    public void noThanksStopsTheRatePrompt() {
        for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
            launch();
        }
        // Four plain launches, then the fifth launch's prompt is declined.
        press(promptOnLaunch(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(promptOnLaunch());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button click posted, such as the dismiss,
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap decode(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Launches the app once more and returns the rate prompt it showed, or null. */
    private static AlertDialog promptOnLaunch() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        launch();
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is the same object when this launch showed no new alert dialog, so an
        // identity check detects a prompt.
        return after == before ? null : after;
    }
}
