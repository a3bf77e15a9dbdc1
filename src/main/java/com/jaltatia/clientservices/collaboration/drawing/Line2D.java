/*
 * Stores a line by two endpoints and measures how far a point lies from the infinite line through
 * them.
 */
package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

public class Line2D {

    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public Line2D(PointF a, PointF b) {
        set(a, b);
    }

    public Line2D(float x1, float y1, float x2, float y2) {

        set(x1, y1, x2, y2);
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }


    public final void set(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public final void set(PointF a, PointF b) {
        this.set(a.x, a.y, b.x, b.y);
    }

    public double distance(PointF p) {

        // These are the coefficients of Ax + By + C = 0; for (0,0)-(4,0) they are 0, 4, 0, so p =
        // (1,3) gives |12| / 4 = 3. Points beyond the endpoints get their perpendicular distance,
        // not the distance to the nearer end.
        float A = y1 - y2;
        float B = x2 - x1;
        float C = y2 * x1 - x2 * y1;

        float denom = A * A + B * B;

        if (denom == 0) {
            // It's a point
            PointF a = new PointF(x1, y1);
            return MathUtils.distance(a, p);
        } else {
            return Math.abs(A * p.x + B * p.y + C) / Math.sqrt(denom);
        }
    }

}
