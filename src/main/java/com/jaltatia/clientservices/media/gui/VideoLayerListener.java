package com.jaltatia.clientservices.media.gui;

/**
 * Listener for the video frame size of a video layer.
 */
public interface VideoLayerListener
{
    void onVideoFrameSizeChanged(int width, int height);
}
