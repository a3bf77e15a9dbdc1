package com.jaltatia.clientservices.collaboration.contentsharing;

import com.jaltatia.clientservices.media.gui.Positionable;
import com.jaltatia.clientservices.media.gui.Renderable;

/**
 * Java wrapper around ContentSharingLayer_JNI class. Contains Positionable methods, Renderable methods and ContentSharing methods<br>
 * That are rendered with OpenGL renderer correctly.
 * <ul>
 *     <li>The <i>onDrawFrame</i> method paints the GL buffer with the required image.</li>
 *     <li>The <i>onSurfaceChanged</i> method will be called if the GL Surface is changed.</li>
 *     <li><i>onSurfaceCreated</i> - the GL Surface created.</li>
 * </ul>
 * @hide
 */

class ContentSharingLayer implements Positionable, Renderable {

    /**
     * Null is allowed; onSizeChanged then drops the size notification.
     */
    private ContentSharingLayerListener mListener = null;

    /** Native storage */
    private long mNativeStorage = 0;

    /**
     * Initializes JNI method IDs and creates native ContentSharingLayer object
     */
    ContentSharingLayer() {
        // Runs on every construction, not once per class. The JNI IDs are looked up before the
        // native object is created, because creation may rely on them.
        nativeInitClass();
        createNativeObject();
    }

    /**
     * Deletes native object before this object will be collected.
     *
     * @throws Throwable - Rethrows exception
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        // The native layer object is released only here, when this wrapper is collected; there is
        // no explicit dispose.
        nativeDelete();
        super.finalize();
    }

    /**
     * Creates native ContentSharingLayer object
     */
    private native void createNativeObject();

    /**
     * Initialize all JNI method IDs
     *
     */
    private static native void nativeInitClass();

    /**
     * Deletes native ContentSharingLayer object
     */
    private native void nativeDelete();

    /**
     * Sets position for top left angle.
     *
     * @param x - X-coordinate
     * @param y - Y-coordinate
     */
    @Override
    public native void setPosition(int x, int y);

    /**
     * Sets width and height (size) for the GL surface.
     *
     * @param l - Left bound
     * @param t - Top bound
     * @param r - Right bound
     * @param b - Bottom bound
     */
    @Override
    public native void setBounds(int l, int t, int r, int b);

    //Renderable
    /**
     * Initialize OpenGL when SurfaceView is created
     */
    @Override
    public native void onSurfaceCreated();

    /**
     * Called at every frame
     *
     * @param xViewAngle - View angle
     */
    @Override
    public native void onDrawFrame(double xViewAngle);

    /**
     * Updates viewport size when SurfaceView dimensions have changed
     *
     * @param width  - New width in pixels
     * @param height - New height in pixels
     */
    @Override
    public native void onSurfaceChanged(int width, int height);

    /** Set listener
     *  @param listener - Current listener
     */
    void setListener(ContentSharingLayerListener listener) {
        // Replaces any earlier listener. Pass null to stop size notifications.
        mListener = listener;
    }

    /**
     * Callback method for native calls when screen size is changed
     */
    @SuppressWarnings("unused")
    private void onSizeChanged(int contentWidth, int contentHeight) {
        // Invoked from native code with the content size.
        if (mListener != null) {
            mListener.onContentSharingSizeChanged(contentWidth, contentHeight);
        }
    }

    /**
     * If the bitmap is loaded from native content sharing object, this method can refresh it.
     */
    native void refreshBitmap();

    /**
     * Checks, is the new bitmap loaded from the native content sharing object
     *
     * @return Is the new bitmap loaded from the native content sharing object
     */
    public native boolean isBitmapSet();

    /**
     * Request for bitmap for current shared frame.
     *
     * @param rendererId Renderer id
     * @param contentSharing Content Sharing object
     */
    native void requestBitmap(long rendererId, ContentSharingImpl contentSharing);

    /**
     * Request the cached frame
     *
     * @param contentSharing Content Sharing object
     */
    native void requestCachedFrame(ContentSharingImpl contentSharing);
}
