/*
 * Runs the drawing screen on image 0, a ring outline, through real touches and button clicks. Each
 * test starts with the pencil tool and red as the current colour in slot 1. The tool button steps
 * through ERASE, FILL, DOTDRAW, ZOOM1X and back to DRAW, so "click toolBtn n times" selects a tool
 * by counting from the one that is current. Pixel checks read bitmap coordinates, and the zoom
 * test also renders the view itself to compare the two.
 */
package com.miritor.christmascoloringbook;

import static com.miritor.christmascoloringbook.AppDriver.RED;
import static com.miritor.christmascoloringbook.AppDriver.WHITE;
import static com.miritor.christmascoloringbook.AppDriver.bitmapOf;
import static com.miritor.christmascoloringbook.AppDriver.click;
import static com.miritor.christmascoloringbook.AppDriver.drawingScreenWith;
import static com.miritor.christmascoloringbook.AppDriver.pickItem;
import static com.miritor.christmascoloringbook.AppDriver.pixel;
import static com.miritor.christmascoloringbook.AppDriver.resourceOf;
import static com.miritor.christmascoloringbook.AppDriver.stroke;
import static com.miritor.christmascoloringbook.AppDriver.tap;
import static com.miritor.christmascoloringbook.AppDriver.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.miritor.christmascoloringbook.ColouringBookView.ControlType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawingScreenTest {
    // Image 0 of the database is "blank": a ring centred at (160, 188) of the view, radius about 86.
    private static final int CX = 160, CY = 188;

    /**
     * JUnit makes a new instance per test, so every test gets its own freshly launched activity on
     * image 0.
     */
    private final ColoringBook activity = drawingScreenWith(0);
    /**
     * Touches go to this view, and pixel() reads the same view's bitmap.
     */
    private final View canvas = activity.template;

    @Test
    public void pencilPaintsStrokeInCurrentColour() {
        stroke(canvas, 40, 300, 140, 300);

        // For a horizontal stroke at y 300, 5 px off the line is still painted and 20 px off is
        // not, so the half-width is at least 5 and below 20.
        assertEquals(RED, pixel(activity, 90, 300));
        assertEquals(RED, pixel(activity, 90, 305));
        assertEquals(WHITE, pixel(activity, 90, 320));
        assertEquals(WHITE, pixel(activity, 200, 50));
    }

    @Test
    public void dotsPaintACircleAtEachDownAndMove() {
        // Three clicks from DRAW step through ERASE and FILL to DOTDRAW.
        click(activity, R.id.toolBtn, 3);
        touch(canvas, MotionEvent.ACTION_DOWN, 40, 40);
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 40);

        assertEquals(RED, pixel(activity, 40, 40));
        // A dot at x 40 reaches x 45 but not x 50, so its radius is 5 to 9. The gap at x 80 shows
        // nothing is painted between the down and move points.
        assertEquals(RED, pixel(activity, 45, 40));
        assertEquals(WHITE, pixel(activity, 50, 40));
        assertEquals(WHITE, pixel(activity, 80, 40));
        assertEquals(RED, pixel(activity, 120, 45));
    }

    @Test
    public void eraserPaintsWhiteCirclesOverPaint() {
        stroke(canvas, 20, 40, 200, 40);
        // One click from DRAW gives ERASE.
        click(activity, R.id.toolBtn, 1);
        touch(canvas, MotionEvent.ACTION_DOWN, 60, 40);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 40);

        assertEquals(WHITE, pixel(activity, 60, 40));
        assertEquals(WHITE, pixel(activity, 65, 45));
        // White at x 110 means the eraser's radius is at least 10 around the move point at 100.
        // Red at x 130 means the erase does not reach that far.
        assertEquals(WHITE, pixel(activity, 110, 40));
        assertEquals(RED, pixel(activity, 130, 40));
    }

    @Test
    public void fillFloodsTheTouchedRegionUpToTheOutline() {
        // Two clicks from DRAW give FILL, and the tap sends down and up at the ring's centre.
        click(activity, R.id.toolBtn, 2);
        tap(canvas, CX, CY);

        // This samples every 5 px inside radius 70, well within the ring of radius about 86, and
        // every sample must now be red.
        for (int dy = -70; dy <= 70; dy += 5) {
            for (int dx = -70; dx <= 70; dx += 5) {
                if (dx * dx + dy * dy <= 70 * 70) {
                    assertEquals(RED, pixel(activity, CX + dx, CY + dy));
                }
            }
        }
        // Points outside the ring stay white, so the flood stopped at the outline.
        assertEquals(WHITE, pixel(activity, CX + 120, CY));
        assertEquals(WHITE, pixel(activity, 10, 10));

        // A copy is needed because getBitmap returns the live bitmap.
        Bitmap before = activity.template.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // A tap on the ring itself and a tap refilling the already red centre must both leave
        // every pixel as it was.
        tap(canvas, CX + 86, CY);
        tap(canvas, CX, CY);
        assertTrue(before.sameAs(activity.template.getBitmap()));
    }

    @Test
    public void toolButtonCyclesTools() {
        // Each entry is the tool after one more click from DRAW. The fifth click returns to DRAW,
        // and the zoom level button is shown only for ZOOM1X.
        ControlType[] order = {ControlType.ERASE, ControlType.FILL, ControlType.DOTDRAW, ControlType.ZOOM1X, ControlType.DRAW};
        int[] icons = {R.drawable.button_eraser, R.drawable.button_fill, R.drawable.dotbrush, R.drawable.zoomselect, R.drawable.button_pencil};
        View magLevel = activity.findViewById(R.id.magLevelBtn);
        for (int i = 0; i < order.length; i++) {
            click(activity, R.id.toolBtn, 1);
            assertEquals(order[i], activity.template.getControlType());
            assertEquals(icons[i], resourceOf(activity.findViewById(R.id.toolBtn)));
            assertEquals(order[i] == ControlType.ZOOM1X ? View.VISIBLE : View.GONE, magLevel.getVisibility());
        }
    }

    @Test
    public void longPressSetsPencilSizeOnlyInDrawingTools() {
        // A long press on the pencil opens the size list, and item 2 gives size 12. The stroke at
        // y 100 then paints y 110, 10 px from the line.
        activity.findViewById(R.id.toolBtn).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pencil Size", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(2);
        assertEquals(12, activity.template.getPencilSize());
        stroke(canvas, 40, 100, 140, 100);
        assertEquals(RED, pixel(activity, 90, 110));

        // Three clicks reach DOTDRAW, where a long press still opens the list, and item 0 gives
        // size 3.
        click(activity, R.id.toolBtn, 3);
        activity.findViewById(R.id.toolBtn).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(3, activity.template.getPencilSize());

        // One more click reaches ZOOM1X. A long press there opens nothing, so the latest alert
        // dialog is still the size list already closed by its item click.
        click(activity, R.id.toolBtn, 1);
        activity.findViewById(R.id.toolBtn).performLongClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void zoomEnlargesTheTappedAreaAndDrawingFollowsIt() {
        // A red dot is placed at bitmap (100, 120) to find again under zoom. One click then moves
        // from DOTDRAW to ZOOM1X.
        click(activity, R.id.toolBtn, 3);
        tap(canvas, 100, 120);
        click(activity, R.id.toolBtn, 1);
        View magLevel = activity.findViewById(R.id.magLevelBtn);
        // The zoom level button steps 1x to 2x to 4x and back to 1x, so four clicks from 1x end on
        // 2x.
        int[] icons = {R.drawable.button_zoom_2x, R.drawable.button_zoom_4x, R.drawable.button_zoom_1x, R.drawable.button_zoom_2x};
        for (int icon : icons) {
            magLevel.performClick();
            assertEquals(icon, resourceOf(magLevel));
        }
        assertEquals(ControlType.ZOOM2X, activity.template.getControlType());

        // 2x centred on (160, 188) shows bitmap x 81..240, y 95..282 over the whole view.
        tap(canvas, 160, 188);
        // A canvas of 320 by 376 view pixels captures what the view shows. Bitmap (100, 120) maps
        // to view ((100 - 81) * 2, (120 - 95) * 2), which is (38, 50), and 8 more view px is 4
        // bitmap px, still inside the dot.
        Bitmap screen = Bitmap.createBitmap(320, 376, Bitmap.Config.ARGB_8888);
        activity.template.draw(new Canvas(screen));
        assertEquals(RED, screen.getPixel((100 - 81) * 2, (120 - 95) * 2));
        assertEquals(RED, screen.getPixel((100 - 81) * 2 + 8, (120 - 95) * 2));
        Bitmap crop = bitmapOf(activity.outline);
        // The crop matches the visible range: 240 - 81 is 159 wide and 282 - 95 is 187 high.
        assertEquals(159, crop.getWidth());
        assertEquals(187, crop.getHeight());
        // The ring's top is drawn in the full overlay. In the crop, x CX - 81 and y 100 map back
        // to bitmap (160, 195), near the centre, which is transparent.
        assertNotEquals(0, activity.template.overlay.getPixel(CX, CY - 86));
        assertEquals(0, crop.getPixel(CX - 81, 100));

        // One click from ZOOM2X gives DRAW. The stroke at view x 200 to 240 and y 200 lands at
        // bitmap x 181 to 201 and y 195. Bitmap (220, 200), where an unzoomed stroke would land,
        // stays white.
        click(activity, R.id.toolBtn, 1);
        stroke(canvas, 200, 200, 240, 200);
        assertEquals(RED, pixel(activity, 191, 195));
        assertEquals(WHITE, pixel(activity, 220, 200));

        // Four clicks from DRAW reach ZOOM1X, and a tap there restores the full outline resource.
        click(activity, R.id.toolBtn, 4);
        tap(canvas, 10, 10);
        assertEquals(R.drawable.blank, resourceOf(activity.outline));
    }

    @Test
    public void paletteChoiceBecomesCurrentAndShiftsRecentColours() {
        // Opening the palette shows its layout, and picking item 2, blue, closes it again.
        activity.findViewById(R.id.paletteBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorsLayout).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.colorView);
        assertEquals(12, grid.getAdapter().getCount());
        pickItem(grid, 2);

        assertEquals(View.GONE, activity.findViewById(R.id.colorsLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
        stroke(canvas, 40, 300, 140, 300);
        assertEquals(0xFF0000FF, pixel(activity, 90, 300));
        // The new colour goes into slot 1 with the highlight, the old red moves to slot 2, and
        // slot 6 shows orange after the shift.
        assertSlot(R.id.colorBtn1, 0xFF0000FF, true);
        assertSlot(R.id.colorBtn2, RED, false);
        assertSlot(R.id.colorBtn6, 0xFFFF8000, false);
    }

    @Test
    public void recentColourSlotBecomesCurrentAndHighlighted() {
        // Clicking slot 3 makes its blue current without shifting, so slot 1 keeps red and only
        // the highlight moves.
        assertSlot(R.id.colorBtn1, RED, true);
        click(activity, R.id.colorBtn3, 1);

        stroke(canvas, 40, 300, 140, 300);
        assertEquals(0xFF0000FF, pixel(activity, 90, 300));
        assertSlot(R.id.colorBtn1, RED, false);
        assertSlot(R.id.colorBtn3, 0xFF0000FF, true);
    }

    @Test
    public void restartClearsDrawingAndZoom() {
        stroke(canvas, 40, 300, 140, 300);
        // Four tool clicks reach ZOOM1X, one zoom level click gives 2x, and the tap zooms in on
        // the centre.
        click(activity, R.id.toolBtn, 4);
        click(activity, R.id.magLevelBtn, 1);
        tap(canvas, 160, 188);

        activity.findViewById(R.id.starBtn).performClick();
        // Item 1 of the star menu restarts the image, which must clear the paint and show the full
        // outline again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals(WHITE, pixel(activity, 90, 300));
        assertEquals(R.drawable.blank, resourceOf(activity.outline));
        // One click from the zoom tool gives DRAW. A stroke at view y 50 painting bitmap y 50
        // shows the zoom mapping was reset.
        click(activity, R.id.toolBtn, 1);
        stroke(canvas, 40, 50, 140, 50);
        assertEquals(RED, pixel(activity, 90, 50));
    }

    /** A slot shows its colour in the middle; the highlighted swatch has a yellow frame. */
    private void assertSlot(int id, int colour, boolean highlighted) {
        Bitmap swatch = bitmapOf(activity.findViewById(id));
        // Pixel (24, 24) is taken as the swatch centre and (1, 1) as the frame, which is yellow
        // only when the slot is highlighted.
        assertEquals(colour, swatch.getPixel(24, 24));
        assertEquals(highlighted, swatch.getPixel(1, 1) == 0xFFFFD600);
    }
}
