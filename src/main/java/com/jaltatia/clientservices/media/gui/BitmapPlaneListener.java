package com.jaltatia.clientservices.media.gui;

/**
 * Listener for the gestures on a {@link BitmapPlane}.
 */
public interface BitmapPlaneListener
{
    void onBitmapPlaneSingleTap();

    void onBitmapPlaneDoubleTap();

    void onBitmapPlaneLongPress();
}
