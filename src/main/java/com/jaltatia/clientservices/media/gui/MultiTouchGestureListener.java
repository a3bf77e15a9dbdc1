package com.jaltatia.clientservices.media.gui;

/**
 * Listener for the gestures of a {@link MultiTouchGestureDetector}. Y counts from the bottom of the surface.
 */
public interface MultiTouchGestureListener
{
    boolean onTouchDown(double time, float x, float y);

    void onTouchMove(double time, float x, float y);

    void onTouchUp(double time, float x, float y);

    void onTouchCancel(double time);

    void onTouchTransfer(double time, float rebaseX, float rebaseY);

    void onTouchScaleBegan(double time);

    void onTouchScaleChanged(double time, float scale);

    void onTouchScaleEnded(double time);
}
