/*
 * Checks that ZoomState, given an 800 by 600 bitmap, reports an inclusive visible rectangle that
 * shrinks by the zoom factor, centres on the tap and shifts to stay inside the bitmap.
 */
package com.miritor.christmascoloringbook;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomStateTest {
    private final ZoomState zoom = new ZoomState();

    /**
     * JUnit makes a new instance for each test, so each test starts unzoomed.
     */
    public ZoomStateTest() {
        zoom.initZoomState(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void zoomedAreaIsCentredOnTheTapAndSpansTheScaledBitmap() {
        assertEquals(new Rect(0, 0, 799, 599), zoom.getZoomedArea());

        zoom.setZoomState(400, 300, 2);
        // Factor 2 leaves an inclusive 400 by 300 window, 201 to 600 across.
        assertEquals(new Rect(201, 151, 600, 450), zoom.getZoomedArea());

        zoom.setZoomState(400, 300, 4);
        assertEquals(new Rect(301, 226, 500, 375), zoom.getZoomedArea());
    }

    @Test
    public void zoomedAreaNearAnEdgeIsKeptInsideTheBitmap() {
        zoom.setZoomState(10, 5, 2);
        // Near a corner, the window keeps its size and is pinned to the edges.
        assertEquals(new Rect(0, 0, 399, 299), zoom.getZoomedArea());

        zoom.setZoomState(795, 598, 2);
        assertEquals(new Rect(400, 300, 799, 599), zoom.getZoomedArea());
    }
}
