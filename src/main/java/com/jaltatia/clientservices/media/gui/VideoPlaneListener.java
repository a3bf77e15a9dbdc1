package com.jaltatia.clientservices.media.gui;

import android.graphics.Point;

/**
 * Listener for the gestures and the video size of a {@link VideoPlaneRemote}. Points are
 * normalized to 0..100 within the remote video, with the y axis pointing upwards.
 */
public interface VideoPlaneListener
{
    void onVideoPlaneSingleTap();

    void onVideoPlaneLongPress();

    void onVideoPlaneDoubleTap(Point point);

    void onVideoPlaneDragAndDrop(Point startPoint, Point endPoint);

    void onVideoPlaneSize(int width, int height);
}
