package com.jaltatia.clientservices.collaboration.drawing;

import java.util.List;

/**
 * Shape of different types.
 *
 */
public class Shape extends AbstractShape {

    //------------------- JNI ------------------------------------

    Shape() {
    }

    /**
     * Updates shape points.
     *
     * @param points Updated points.
     */
    public void updatePoints(List<Point> points) {

        // Uses Shape's own message, so the error text names Shape rather than AbstractShape.
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_SHAPE);
        }

        // The list is handed straight to native code. Each call goes through the native object, so
        // nothing is cached on the Java side.
        nativeUpdatePoints(points);

    }

    /**
     * Finish drawing of the shape.
     */
    public void finishDrawing() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_SHAPE);
        }

        // Throws before touching native code if the native object has been destroyed, as every
        // method here does.
        nativeFinishDrawing();
    }

    /**
     * Get shapes points.
     *
     * @return List of shape points.
     */
    public List<Point> getShapePoints() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_SHAPE);
        }

        // Each call fetches the list from native code again.
        return nativeGetShapePoints();
    }

    /**
     * Get translated points.
     *
     * @return List of translated points.
     */
    public List<Point> getShapeTranslatedPoints() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_SHAPE);
        }

        // Native code supplies this list separately from getShapePoints. The two lists are not
        // derived from each other on the Java side.
        return nativeGetShapeTranslatedPoints();
    }

    /**
     * Check if shape is finished.
     *
     * @return True if finished, otherwise False.
     */
    public boolean isFinished() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_SHAPE);
        }
        return nativeIsFinished();
    }

    /**
     * Returns if shape is filled or just outlined.
     *
     * @return True if filled, otherwise false.
     */
    public boolean isFilled() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_SHAPE);
        }
        return nativeIsFilled();
    }

    private native void nativeUpdatePoints(List<Point> points);

    private native List<Point> nativeGetShapePoints();

    private native List<Point> nativeGetShapeTranslatedPoints();

    private native void nativeFinishDrawing();

    private native boolean nativeIsFinished();

    private native boolean nativeIsFilled();

    /*-----------------------------------------------*/
    private static final String INVALID_STATE_OF_SHAPE =
            "Invalid state of java Shape. Native object is destroyed.";
}
