package com.jaltatia.clientservices.collaboration.drawing;

/**
 * Abstract shape class.
 */
public abstract class AbstractShape {
    /*---------------JNI Bridge ----------------------------------*/
    protected long mNativeStorage;

    static {
        // Runs once when the class is loaded, before any instance exists or any native method is
        // called.
        nativeInit();
    }

    AbstractShape() {
    }

    /**
     * Checks if native object is not destroyed.
     */
    protected boolean hasNativeAbstractShape() {
        // Zero means no native object is attached. Every public accessor checks this first and
        // throws IllegalStateException rather than calling native code.
        return (mNativeStorage != 0);
    }

    /**
     * Get shape ID.
     *
     * @return Shape ID.
     */
    public String getId() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }

        return nativeGetId();
    }

    /**
     * Get shape status.
     *
     * @return Shape status.
     */
    public ShapeStatus getStatus() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }

        return nativeGetStatus();
    }

    /**
     * Getter of shape translation point.
     *
     * @return Point.
     * @see Point
     */
    public Point getTranslation() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }
        return nativeGetTranslation();
    }

    /**
     * Setter of shape translation point.
     *
     * @param point Point.
     * @see Point
     */
    public void setTranslation(Point point) {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }
        nativeSetTranslation(point);
    }

    /**
     * Getter of shape color.
     *
     * @return Color.
     * @see Color
     */
    public Color getColor() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }
        return nativeGetColor();
    }

    /**
     * Getter of shape width.
     *
     * @return Integer (width).
     */
    public int getWidth() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }
        return nativeGetWidth();
    }

    /**
     * Getter of possible name of shape owner.
     *
     * @return Name of shape owner.
     */
    public String getOwnerDisplayName() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }
        return nativeGetOwnerDisplayName();
    }

    /**
     * Check if shape is mine.
     *
     * @return Is mine.
     */
    public boolean isMine() {

        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);
        }
        return nativeIsMine();
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native side when the garbage collector reclaims this object. It runs before
        // the superclass finalizer.
        nativeFinalize();
        super.finalize();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbstractShape that = (AbstractShape) o;

        // Two shapes are equal only if they have the same runtime class and the same ID. This
        // throws IllegalStateException if either native object is gone.
        return getId().equals(that.getId());

    }

    @Override
    public int hashCode() {

        int result = 1;

        // Hash is based only on the ID, matching equals. For example, 31 * 1 + id.hashCode(). Like
        // equals, it throws once the native object is destroyed.
        result = 31 * result + getId().hashCode();

        return result;
    }

    private native static void nativeInit();

    private native void nativeFinalize();

    private native Point nativeGetTranslation();

    private native void nativeSetTranslation(Point point);

    private native Color nativeGetColor();

    private native int nativeGetWidth();

    private native String nativeGetId();

    private native String nativeGetOwnerDisplayName();

    private native ShapeStatus nativeGetStatus();

    private native boolean nativeIsMine();

    public enum ShapeStatus {
        PENDING, CONFIRMED, ERROR
    }

    /*-----------------------------------------------*/
    private static final String INVALID_STATE_OF_ABSTRACT_SHAPE =
            "Invalid state of java AbstractShape. Native object is destroyed.";
}
