package com.jaltatia.clientservices.collaboration.contentsharing;

import android.graphics.PointF;

/**
 * A vector from a start point to an end point, such as the cursor's move on a {@link CursorView}.
 */
class Vector {
    PointF start;
    PointF end;

    void setStart(PointF start) {
        this.start = start;
    }

    void setEnd(PointF end) {
        this.end = end;
    }

    /**
     * @return the distance from start to end.
     */
    float calculateLength() {
        return (float) Math.hypot(end.x - start.x, end.y - start.y);
    }
}
