package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

/**
 * A point of the whiteboard or of the shared content, in whole pixels.
 */
public class Point {

    private final int mX;
    private final int mY;

    public Point(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * @return a new {@link PointF} with this point's coordinates.
     */
    public PointF getPointF() {
        return new PointF(mX, mY);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Point that = (Point) o;
        return mX == that.mX && mY == that.mY;
    }

    @Override
    public int hashCode() {
        return 31 * mX + mY;
    }
}
