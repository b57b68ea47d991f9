/*
 * Static helpers shared by the Robolectric tests. launch runs a ColoringBook through setup.
 * drawingScreenWith chains Browse, imageGrid and pickItem to reach the drawing screen with a
 * chosen image. The touch helpers build MotionEvents at view coordinates and dispatch them. pixel,
 * bitmapOf and resourceOf read state back for assertions.
 */
package com.miritor.christmascoloringbook;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drives ColoringBook through its own views, as a user would. */
final class AppDriver {
    /**
     * These are opaque ARGB values in the form getPixel returns. RED is the colour the drawing
     * tests expect before any colour is picked.
     */
    static final int RED = 0xFFFF0000;
    static final int WHITE = 0xFFFFFFFF;

    private AppDriver() {}

    static ColoringBook launch() {
        return Robolectric.buildActivity(ColoringBook.class).setup().get();
    }

    /** Launches, picks image `position` with Browse, which leads to the drawing screen. */
    static ColoringBook drawingScreenWith(int position) {
        ColoringBook activity = launch();
        activity.findViewById(R.id.browseBtn).performClick();
        pickItem(imageGrid(), position);
        return activity;
    }

    static AdapterView<?> imageGrid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This assumes the latest dialog's content frame holds the grid as its only, first child.
        return (AdapterView<?>) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void pickItem(AdapterView<?> grid, int position) {
        // getView with a null convertView builds a fresh item view. performItemClick then runs the
        // grid's item listener with that view, the position and id 0, without any layout.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    static void click(ColoringBook activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    static void touch(View view, int action, int x, int y) {
        // Down and event times and meta state are 0, and x and y are in the view's own
        // coordinates. The event is recycled once dispatch returns, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, int x, int y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void stroke(View view, int x0, int y0, int x1, int y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // Only one move is sent, so the view sees just the two end points of the stroke.
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    static int pixel(ColoringBook activity, int x, int y) {
        // This reads the drawing's backing bitmap, so x and y are bitmap pixels, which differ from
        // view coordinates while zoomed.
        return activity.template.getBitmap().getPixel(x, y);
    }

    static Bitmap bitmapOf(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The resource id last given to setImageResource. */
    static int resourceOf(View imageView) {
        // mResource is a private ImageView field, so it is read by reflection.
        return (Integer) ReflectionHelpers.getField(imageView, "mResource");
    }
}
