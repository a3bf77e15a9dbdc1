package com.jaltatia.clientservices.media.gui;

import android.view.MotionEvent;

/**
 * An object that handles touch events.
 */
public interface Touchable
{
    /**
     * @param time          Event time in seconds.
     * @param event         Touch event.
     * @param surfaceHeight Surface height used to correct the Y axis.
     * @return True if the touch event was consumed.
     */
    boolean onTouchEvent(double time, MotionEvent event, int surfaceHeight);
}
