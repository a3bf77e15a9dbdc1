package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

/**
 * Plane geometry helpers for the drawing code.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * @return the distance between two points.
     */
    public static double distance(PointF a, PointF b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * Writes the midpoint of (x1, y1) and (x2, y2) into {@code out}.
     */
    public static void midpoint(float x1, float y1, float x2, float y2, PointF out) {
        out.set((x1 + x2) / 2, (y1 + y2) / 2);
    }
}
