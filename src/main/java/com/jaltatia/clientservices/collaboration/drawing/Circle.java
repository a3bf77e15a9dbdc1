package com.jaltatia.clientservices.collaboration.drawing;

/**
 * Circle or ellipse shape, given by the corners of its bounding box.
 */
public class Circle extends AbstractShape {

    Circle() {
    }

    /**
     * Getter of top left corner of the bounding box.
     *
     * @return Point.
     */
    public Point getTopLeft() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_CIRCLE);
        }
        return nativeGetTopLeft();
    }

    /**
     * Getter of bottom right corner of the bounding box.
     *
     * @return Point.
     */
    public Point getBottomRight() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_CIRCLE);
        }
        return nativeGetBottomRight();
    }

    /**
     * Returns if circle is filled or just outlined.
     *
     * @return True if filled, otherwise false.
     */
    public boolean isFilled() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_CIRCLE);
        }
        return nativeIsFilled();
    }

    private native Point nativeGetTopLeft();

    private native Point nativeGetBottomRight();

    private native boolean nativeIsFilled();

    private static final String INVALID_STATE_OF_CIRCLE =
            "Invalid state of java Circle. Native object is destroyed.";
}
