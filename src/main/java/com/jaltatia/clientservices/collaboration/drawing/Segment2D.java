package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

/**
 * A line segment: like {@link Line2D}, but {@link #distance} measures to the segment between the
 * two endpoints, not to the infinite line through them.
 */
public class Segment2D extends Line2D {

    public Segment2D(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }

    @Override
    public double distance(PointF p) {
        float dx = getX2() - getX1();
        float dy = getY2() - getY1();
        float lengthSquared = dx * dx + dy * dy;
        PointF a = new PointF(getX1(), getY1());
        if (lengthSquared == 0) {
            // Both endpoints coincide.
            return MathUtils.distance(a, p);
        }
        // Position of p's projection along the segment, clamped to the endpoints.
        float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return MathUtils.distance(new PointF(a.x + t * dx, a.y + t * dy), p);
    }
}
