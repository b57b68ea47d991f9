/*
 * A single test of the first screen and of the Start button. After launch, the welcome layout is
 * the only one shown, an outline drawable is loaded, the palette holds 12 swatches and each of the
 * six recent-colour slots shows a bitmap. Pressing Start swaps in the drawing layout, and by then
 * the drawing view has an overlay bitmap.
 */
package com.miritor.christmascoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColoringBookLaunchTest {

    @Test
    public void launchShowsWelcomeScreenThenStartShowsDrawing() {
        ColoringBook activity = Robolectric.buildActivity(ColoringBook.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcomeLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.colorsLayout).getVisibility());
        // Either a "blank" name or a tpbw_ name passes, so the test holds whichever image the
        // launch loaded.
        assertTrue(activity.currentImagePath.equals("blank") || activity.currentImagePath.startsWith("tpbw_"));
        assertNotNull(((ImageView) activity.findViewById(R.id.outline)).getDrawable());

        GridView palette = (GridView) activity.findViewById(R.id.colorView);
        // 12 is the number of lines BitmapAdapter read from colors_order, one swatch per line.
        assertEquals(12, palette.getAdapter().getCount());
        int[] slots = {R.id.colorBtn1, R.id.colorBtn2, R.id.colorBtn3, R.id.colorBtn4, R.id.colorBtn5, R.id.colorBtn6};
        for (int slot : slots) {
            // The slots must hold generated bitmaps, since the other tests read their pixels,
            // rather than plain resource drawables.
            assertTrue(((ImageButton) activity.findViewById(slot)).getDrawable() instanceof BitmapDrawable);
        }

        activity.findViewById(R.id.startBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.welcomeLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
        assertNotNull(activity.template.overlay);
    }
}
