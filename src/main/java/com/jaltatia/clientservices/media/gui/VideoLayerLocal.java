package com.jaltatia.clientservices.media.gui;

/**
 * Renders the local video. It is the video sink of the capturer and is drawn as the pip of a
 * {@link VideoPlaneLocal}.
 */
public class VideoLayerLocal extends VideoSink implements Positionable, Renderable
{
    private VideoLayerListener m_listener = null;

    public VideoLayerLocal()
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
        synchronized (this) {
            listener = m_listener;
        }
        if (listener != null) {
            listener.onVideoFrameSizeChanged(width, height);
        }
    }

    private native void createNativeObject();

    public native void setBitmapLayer(BitmapLayer bitmapLayer);

    public native void setHidden(boolean hide, double animationDuration, double time);

    public native void setRotated();

    public native void setMirrored(boolean mirrored);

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
