/*
 * Immutable horizontal run of pixels on row y, from xStart to xEnd inclusive, used as the unit of
 * work by Fill.
 */
package com.miritor.christmascoloringbook;

public class Line {
    private int xEnd;
    private int xStart;
    private int y;

    private Line() {}
    public static Line make(int xStart, int xEnd, int y) {
        Line line = new Line();
        line.xStart = xStart;
        line.xEnd = xEnd;
        line.y = y;
        return line;
    }

    public int getXStart() { return xStart; }
    public int getXEnd() { return xEnd; }
    public int getY() { return y; }

    /**
     * makeBelow gives the same span on row y-1, and makeAbove gives it on row y+1.
     */
    public Line makeBelow() {
        return Line.make(xStart, xEnd, y - 1);
    }
    public Line makeAbove() {
        return Line.make(xStart, xEnd, y + 1);
    }

    @Override
    public String toString() {
        return "Start:" + xStart + "," + y + " End:" + xEnd + "," + y;
    }
}
