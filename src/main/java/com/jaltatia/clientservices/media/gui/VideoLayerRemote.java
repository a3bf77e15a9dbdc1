/*
 * Java side of a native remote-video layer. The constructor creates the native object, and
 * placement and surface callbacks go straight to native code. Native code reports frame-size
 * changes back through a private method, which forwards them to at most one listener.
 */
package com.jaltatia.clientservices.media.gui;

/**
 * Renders the remote video of a {@link VideoPlaneRemote}.
 */
public class VideoLayerRemote extends VideoSink implements Positionable, Renderable
{
    private VideoLayerListener m_listener = null;

    public VideoLayerRemote()
    {
        createNativeObject();
    }

    public synchronized void setListener(VideoLayerListener listener)
    {
        m_listener = listener;
    }

    /**
     * Invoked from native code when the size of the video frames changes.
     */
    @SuppressWarnings("unused")
    private void onVideoFrameSizeChanged(int width, int height)
    {
        VideoLayerListener listener;
        // The listener is read under the same monitor that setListener holds and then called
        // outside it, so listener code never runs while this object's lock is held.
        synchronized (this) {
            listener = m_listener;
        }
        // With no listener set, the size change is dropped.
        if (listener != null) {
            listener.onVideoFrameSizeChanged(width, height);
        }
    }

    private native void createNativeObject();

    @Override
    public native void setPosition(int x, int y);

    @Override
    public native void setBounds(int x, int y, int width, int height);

    @Override
    public native void onSurfaceCreated();

    @Override
    public native void onSurfaceChanged(int width, int height);

    @Override
    public native void onDrawFrame(double time);
}
