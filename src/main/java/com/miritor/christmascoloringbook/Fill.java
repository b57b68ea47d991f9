/*
 * Scanline flood fill. From a start pixel it paints runs along a row that share the start pixel's
 * colour and lie under transparent overlay pixels. It then scans the rows next to each run for
 * more runs and queues them until none remain. lineReplaceColor paints and measures one run,
 * getLines finds every run touching a span on an adjacent row, and fill drives the queue. Pixels
 * are painted through a Canvas over the given bitmap with the given Paint, so the paint's colour
 * is what appears.
 */
package com.miritor.christmascoloringbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Fill {
    private Bitmap bitmap;
    private Bitmap overlay;
    private Canvas canvas;
    private Paint paint;

    private Fill() {}

    /**
     * The overlay is read at the same coordinates as the bitmap, so it must be at least as large.
     */
    public static Fill make(Bitmap bitmap, Paint paint, Bitmap overlay) {
        if (bitmap == null) {throw new RuntimeException("bitmap is required for fill"); }
        Fill result = new Fill();
        result.bitmap = bitmap;
        result.overlay = overlay;
        result.canvas = new Canvas(result.bitmap);
        result.paint = paint;
        return result;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Walks left from x0-1 and right from x0 while pixels match targetColour under a transparent
     * overlay, painting each one, and returns the inclusive span. Painted pixels stop matching
     * only if the paint colour differs from targetColour, and that is what keeps the fill from
     * revisiting them.
     */
    public Line lineReplaceColor(int x0, int y0, int targetColour, int replacementColour) {
        int xStart = x0;
        int xEnd = x0;

        for (int i = xStart - 1;
             i >= 0 && bitmap.getPixel(i, y0) == targetColour
                     && overlay.getPixel(i, y0) == Color.TRANSPARENT;
             i--) {
            canvas.drawPoint(i, y0, paint);
            xStart = i;
        }

        for (int i = xEnd; i < bitmap.getWidth()
                && bitmap.getPixel(i,y0) == targetColour
                && overlay.getPixel(i,y0) == Color.TRANSPARENT;
             i++) {
            canvas.drawPoint(i, y0, paint);
            xEnd = i;
        }

        return Line.make(xStart, xEnd, y0);
    }

    public List<Line> getLines(int targetColour, int replacementColour, Line baseLine) {
        List<Line> lines = new ArrayList<Line>();

        // Each matching pixel on the row starts a run that may extend past the base span, and x
        // then jumps to that run's end. A base of 10..20 with matches at 12..15 and 18..25 yields
        // those two runs.
        for (int x = baseLine.getXStart();
             x <= baseLine.getXEnd() && x < bitmap.getWidth();
             x++) {
            if (bitmap.getPixel(x, baseLine.getY()) == targetColour
                    && overlay.getPixel(x,baseLine.getY()) == Color.TRANSPARENT) {
                Line line = lineReplaceColor(x, baseLine.getY(), targetColour, replacementColour);
                lines.add(line);
                x = line.getXEnd();
            }
        }
        return lines;
    }

    public void fill(int x0, int y0, int replacementColour) {
        if (x0 < 0 || x0 >= bitmap.getWidth()) { return; }
        if (y0 < 0 || y0 >= bitmap.getHeight()) { return; }

        final int targetColour = bitmap.getPixel(x0, y0);

        // Stops when the start pixel already has the new colour or lies under the outline.
        if (targetColour == replacementColour
                || overlay.getPixel(x0, y0) != Color.TRANSPARENT) { return; }

        Queue<Line> coloredLines = new LinkedList<Line>();
        Line currentLine = lineReplaceColor(x0, y0, targetColour, replacementColour);
        while (true) {
            // Rows y-1 and y+1 are scanned only when they lie inside the bitmap.
            if (currentLine.getY() > 0) {
                List<Line> lines = getLines(targetColour, replacementColour, currentLine.makeBelow());
                coloredLines.addAll(lines);
            }

            if (currentLine.getY() < bitmap.getHeight() - 1) {
                List<Line> lines = getLines(targetColour, replacementColour, currentLine.makeAbove());
                coloredLines.addAll(lines);
            }
            if (coloredLines.isEmpty()) { return; }
            currentLine = coloredLines.remove();
        }
    }

}
