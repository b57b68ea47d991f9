/*
 * Unit tests of Fill on 20 by 20 bitmaps: the drawing starts white, the overlay transparent and
 * the paint red without anti-aliasing. Fill.make ties the three together, fill floods from a seed
 * point, and lineReplaceColor handles a single row run. The tests cover gaps in walls of another
 * colour, walls drawn only on the overlay, a closed wall, seeds outside the bitmap or on the
 * overlay, and the ends of one run.
 */
package com.miritor.christmascoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FillTest {
    private final Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    private final Bitmap overlay = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    private final Paint paint = new Paint();

    public FillTest() {
        bitmap.eraseColor(Color.WHITE);
        // Without anti-aliasing, painted pixels carry the exact colour the assertions compare.
        paint.setAntiAlias(false);
        paint.setColor(Color.RED);
    }

    @Test
    public void fillGoesAroundWallsOfAnotherColourAndStopsAtOverlay() {
        // A blue wall on row 10 with a gap at x 16..19; below it, an overlay wall on column 5 with a gap
        // on row 19.
        for (int x = 0; x < 16; x++) { bitmap.setPixel(x, 10, Color.BLUE); }
        // The overlay wall sits on column 5 for rows 11 to 18, leaving row 19 open.
        for (int y = 11; y < 19; y++) { overlay.setPixel(5, y, Color.BLACK); }

        // From (2, 2) the fill passes the blue row through x 16 to 19 and goes down the right
        // side. It then crosses row 19 under the overlay wall to reach (2, 15). Overlay pixels
        // such as (5, 15) stay white, while (5, 19) in the gap turns red.
        Fill.make(bitmap, paint, overlay).fill(2, 2, Color.RED);

        assertEquals(Color.RED, bitmap.getPixel(19, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(3, 10));
        assertEquals(Color.RED, bitmap.getPixel(2, 15));
        assertEquals(Color.RED, bitmap.getPixel(10, 19));
        assertEquals(Color.WHITE, bitmap.getPixel(5, 15));
        assertEquals(Color.RED, bitmap.getPixel(5, 19));
    }

    @Test
    public void fillStopsAtAClosedWall() {
        for (int x = 0; x < 20; x++) { bitmap.setPixel(x, 10, Color.BLUE); }

        // The seed is below a full blue row, so only rows 11 to 19 fill and row 9 stays white.
        Fill.make(bitmap, paint, overlay).fill(0, 19, Color.RED);

        assertEquals(Color.RED, bitmap.getPixel(19, 11));
        assertEquals(Color.WHITE, bitmap.getPixel(0, 9));
    }

    @Test
    public void fillOutsideTheBitmapOrOnTheOverlayChangesNothing() {
        overlay.setPixel(3, 3, Color.BLACK);
        Bitmap before = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Fill fill = Fill.make(bitmap, paint, overlay);

        // x -1 and y 20 fall outside 0 to 19, and (3, 3) is on the overlay. All three calls must
        // return without throwing and without painting.
        fill.fill(-1, 3, Color.RED);
        fill.fill(3, 20, Color.RED);
        fill.fill(3, 3, Color.RED);

        assertTrue(before.sameAs(bitmap));
    }

    @Test
    public void lineReplaceColorPaintsTheRunAndReturnsItsEnds() {
        bitmap.setPixel(4, 7, Color.BLUE);
        bitmap.setPixel(12, 7, Color.BLUE);

        // From x 8 on row 7 the run is bounded by blue at 4 and 12, so its ends are 5 and 11
        // inclusive, and row 6 is left white.
        Line line = Fill.make(bitmap, paint, overlay).lineReplaceColor(8, 7, Color.WHITE, Color.RED);

        assertEquals(5, line.getXStart());
        assertEquals(11, line.getXEnd());
        assertEquals(Color.RED, bitmap.getPixel(5, 7));
        assertEquals(Color.RED, bitmap.getPixel(11, 7));
        assertEquals(Color.WHITE, bitmap.getPixel(8, 6));
    }
}
