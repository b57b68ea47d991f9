/*
 * Lets the user colour a picture by touch. Touches are mapped through the current zoom onto an
 * off-screen white bitmap, where the selected tool draws strokes, dots or erase circles, or
 * flood-fills a region with Fill. onDraw shows either the whole bitmap or the zoomed part of it
 * stretched over the view. The zoom tools keep two zoom states in step, one for the drawing and
 * one for the outline overlay, and swap the parent's outline image for a crop of the overlay or
 * for the full drawable. initializeView must run before any touch or draw, since it creates the
 * bitmap, canvas, path and zoom state; setColoringBook must run before zooming out or restarting,
 * because both use the parent.
 */
package com.miritor.christmascoloringbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ColouringBookView extends ImageView implements View.OnTouchListener {
    private int width;
    private int height;

    /**
     * Off-screen image that every tool draws into. restartImage replaces it, so a reference taken
     * earlier from getBitmap keeps the old image.
     */
    private Bitmap mBitmap;
    /**
     * Canvas bound to mBitmap, recreated together with it.
     */
    private Canvas canvas;
    private Path mPath;
    private final Paint mPaint = new Paint();
    private final Paint erasePaint = new Paint();
    private final Paint strokePaint = new Paint();
    /**
     * Tool applied by onTouch; package-visible, and set to DRAW by initializeView.
     */
    ControlType mControlType;
    /**
     * Last point added to the stroke path, in bitmap coordinates.
     */
    private int mX, mY;
    /**
     * Raw position of the latest touch event, in view coordinates before zoom mapping.
     */
    private int x, y;
    /**
     * Colour handed to Fill as the replacement; setColor keeps it equal to the colour of mPaint
     * and strokePaint.
     */
    private int selectedColor;
    private int pencilSize = PENCIL_MEDIUM;

    /**
     * Whole-view rectangle that the zoomed area is stretched onto in onDraw.
     */
    private final Rect mRectDestination = new Rect();
    private ZoomState mZoomState = new ZoomState();
    /**
     * Zoom state for the overlay, moved to the same position and scale as mZoomState at every zoom
     * change so its crop matches the drawing.
     */
    private ZoomState mZoomOverlay = new ZoomState();

    Bitmap overlay;

    /**
     * Dot radii. PENCIL_SMALL is also the smallest move that extends a stroke, and PENCIL_LARGE is
     * the fixed eraser radius.
     */
    static final int PENCIL_SMALL = 3;
    static final int PENCIL_MEDIUM = 7;
    static final int PENCIL_LARGE = 12;

    private ColoringBook parent;

    /**
     * The overlay zoom state takes its bitmap height from mZoomState, which initializeView
     * initialises from mBitmap, so this belongs after initializeView.
     */
    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
        this.mZoomOverlay.initZoomState(overlay);
        this.mZoomOverlay.setBitmapHeight(this.mZoomState.getBitmapHeight());
    }

    public void setControlType(ControlType controlType) {
        this.mControlType = controlType;
    }

    public ControlType getControlType() {
        return mControlType;
    }

    public ColouringBookView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    /**
     * Only stores the size; restartImage uses it for the next blank bitmap.
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void initializeView(int width, int height) {
        // Get the dimensions of the View
        this.width = width;
        this.height = height;

        // Set properties for mRectDestination, origin and ending point
        mRectDestination.left = 0;
        mRectDestination.top = 0;
        mRectDestination.right = width - 1;
        mRectDestination.bottom = height - 1;

        // Create the Bitmap to be drawn whiteout image
        mBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

        // Create a new Canvas and associate it with the Bitmap
        canvas = new Canvas(mBitmap);

        // Create canvas background
        Paint paintCanvas = new Paint();
        paintCanvas.setColor(Color.WHITE);
        paintCanvas.setAntiAlias(false);
        canvas.drawPaint(paintCanvas);

        // Initialise drawing variables
        mControlType = ControlType.DRAW;
        mPaint.setAntiAlias(false);
        erasePaint.setAntiAlias(false);
        erasePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is twice pencilSize, so strokes are as wide as DOTDRAW circles of radius
        // pencilSize (medium 7 gives 14).
        strokePaint.setStrokeWidth(pencilSize * 2);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        mPath = new Path();

        // Set zoom state to match the size of the bitmap
        mZoomState.initZoomState(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // At scale 1 the bitmap is drawn unscaled at the origin; otherwise only the zoomed source
        // area is drawn, scaled to fill mRectDestination.
        if (mZoomState.getZoomScale() == 1) {
            canvas.drawBitmap(mBitmap, 0f, 0f, mPaint);
        }
        else {
            canvas.drawBitmap(mBitmap, mZoomState.getZoomedArea(), mRectDestination, mPaint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        this.x = (int) motionEvent.getX();
        this.y = (int) motionEvent.getY();

        //Normalize the coordinates if zooming is used
        int xActual = x;
        int yActual = y;
        // Touch points arrive in view pixels, so when zoomed they are mapped back to bitmap pixels
        // and tools hit what is shown.
        if (mZoomState.getZoomScale() != 1) {
            xActual = normalizeX(x);
            yActual = normalizeY(y);
        }

        Fill fillTool;

        //Action to be taken depending on the type of event
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mControlType == ControlType.DOTDRAW) {
                    canvas.drawCircle(xActual, yActual, pencilSize, mPaint);
                } else if (mControlType == ControlType.FILL) {
                    // A new Fill is built per tap over the live bitmap and paint, so it paints in
                    // the current colour and stops at non-transparent overlay pixels; setOverlay
                    // must have been called first.
                    fillTool = Fill.make(mBitmap, mPaint, this.overlay);
                    fillTool.fill(xActual, yActual, selectedColor);
                } else if (mControlType == ControlType.ERASE) {
                    // The eraser paints white circles of fixed radius PENCIL_LARGE, whatever
                    // pencilSize is.
                    canvas.drawCircle(xActual, yActual, PENCIL_LARGE, erasePaint);
                } else if (mControlType == ControlType.ZOOM1X) {
                    //Reset the size of the outline to match the image
                    this.parent.outline.setImageResource(this.parent.getResources().getIdentifier(this.parent.currentImagePath, "drawable", "com.miritor.christmascoloringbook"));
                    // Both zoom states change together, using the touch point already mapped to
                    // bitmap coordinates.
                    mZoomState.setZoomState(xActual, yActual, 1);
                    mZoomOverlay.setZoomState(xActual, yActual, 1);
                } else if (mControlType == ControlType.ZOOM2X) {
                    mZoomState.setZoomState(xActual, yActual, 2);
                    mZoomOverlay.setZoomState(xActual, yActual, 2);
                    Rect za = mZoomOverlay.getZoomedArea();
                    // The outline is replaced by the overlay crop under the zoomed area, shifted
                    // down by an offset derived from the height difference between the drawing and
                    // the overlay.
                    this.parent.outline.setImageBitmap(Bitmap.createBitmap(this.overlay,  //Source Bitmap
                            za.left, //X coordinate of the first pixel in source
                            (int)(za.top + Math.abs(mZoomState.getBitmapHeight() - this.overlay.getHeight()) / 7 * 2.25), //Y coordinate of the first pixel in source
                            za.width(), //Number of pixels per row
                            za.height() //number of row in source
                    ));
                } else if (mControlType == ControlType.ZOOM4X) {
                    mZoomState.setZoomState(xActual, yActual, 4);
                    mZoomOverlay.setZoomState(xActual, yActual, 4);
                    Rect za = mZoomOverlay.getZoomedArea();
                    this.parent.outline.setImageBitmap(Bitmap.createBitmap(this.overlay,  //Source Bitmap
                            za.left, //X coordinate of the first pixel in source
                            za.top + Math.abs(mZoomState.getBitmapHeight() - this.overlay.getHeight()) / 7, //Y coordinate of the first pixel in source
                            za.width(), //Number of pixels per row
                            za.height() //number of row in source
                    ));
                } else if (mControlType == ControlType.DRAW) {
                    // Starts a new stroke at the touch point and records it as the last path
                    // point.
                    mPath.reset();
                    mPath.moveTo(xActual, yActual);
                    mX = xActual;
                    mY = yActual;
                    canvas.drawPath(mPath, strokePaint);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mControlType == ControlType.DOTDRAW) {
                    canvas.drawCircle(xActual, yActual, pencilSize, mPaint);
                } else if (mControlType == ControlType.DRAW) {
                    float dx = Math.abs(xActual - mX);
                    float dy = Math.abs(yActual - mY);
                    // Moves smaller than PENCIL_SMALL (3 px) on both axes add no segment.
                    // Otherwise a quadratic curve uses the last point as its control and ends
                    // halfway to the new point; last x 10 and new x 16 give an end x of 13, using
                    // integer division.
                    if (dx >= PENCIL_SMALL || dy >= PENCIL_SMALL) {
                        mPath.quadTo(mX, mY, (xActual + mX) / 2, (yActual + mY) / 2);
                        mX = xActual;
                        mY = yActual;
                    }
                    // The whole path so far is drawn onto the bitmap on each move, over what
                    // earlier moves drew.
                    canvas.drawPath(mPath, strokePaint);
                    invalidate();
                } else if (mControlType == ControlType.ERASE) {
                    canvas.drawCircle(xActual, yActual, PENCIL_LARGE, erasePaint);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mControlType == ControlType.DRAW) {
                    // Ends the stroke with a line to the last recorded point, paints it, then
                    // clears the path for the next stroke.
                    mPath.lineTo(mX, mY);
                    canvas.drawPath(mPath, strokePaint);
                    mPath.reset();
                    invalidate();
                }
                break;
        }
        invalidate();
        // Returning true consumes the event, so the MOVE and UP events of the same gesture keep
        // arriving.
        return true;
    }

    /**
     * Maps a view x to a bitmap x by dividing by the zoom scale and adding the zoomed area's left
     * edge: scale 2, left 100 and touch 50 give 125. Integer division drops fractions, and
     * normalizeY does the same for y.
     */
    private int normalizeX(int xSource) {
        return xSource / mZoomState.getZoomScale() + mZoomState.getLeft();
    }

    private int normalizeY(int ySource) {
        return ySource / mZoomState.getZoomScale() + mZoomState.getTop();
    }

    /**
     * One colour drives dots, strokes and fill, so all three are set together.
     */
    public void setColor(int color) {
        mPaint.setColor(color);
        strokePaint.setColor(color);
        selectedColor = color;
    }

    /**
     * Keeps the stroke width at twice the dot radius, as initializeView does.
     */
    public void setPencilSize(int pencilSize) {
        this.pencilSize = pencilSize;
        strokePaint.setStrokeWidth(pencilSize * 2);
    }

    public int getPencilSize() {
        return this.pencilSize;
    }

    public int getBitmapWidth() {
        return mBitmap.getWidth();
    }

    public int getBitmapHeight() {
        return mBitmap.getHeight();
    }

    /**
     * Rebuilds a blank white bitmap of the stored width and height, resets both zoom states to
     * scale 1 and restores the full outline. It uses parent, so setColoringBook must have been
     * called.
     */
    public void restartImage() {
        mBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mBitmap);

        // Create canvas background
        Paint paintCanvas = new Paint();
        paintCanvas.setColor(Color.WHITE);
        paintCanvas.setAntiAlias(false);
        canvas.drawPaint(paintCanvas);

        // Reset zoom state
        mZoomState.setZoomState(1, 1, 1);
        mZoomOverlay.setZoomState(1, 1, 1);
        this.parent.outline.setImageResource(this.parent.getResources().getIdentifier(this.parent.currentImagePath, "drawable", "com.miritor.christmascoloringbook"));
        invalidate();
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    public void setColoringBook(ColoringBook parent) {
        this.parent = parent;
    }

    /**
     * Tools handled by onTouch; the ZOOM values set scale 1, 2 or 4 at the tapped point.
     */
    public enum ControlType {
        DRAW, FILL, ERASE, ZOOM1X, ZOOM2X, ZOOM4X, DOTDRAW;
    }
}
