package com.jaltatia.clientservices.media.gui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listener for the gestures of a {@link PlaneGestureDetector}.
 */
public interface PlaneGestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Called when the finger that scrolled is lifted, unless a consumed fling ended the scroll.
     */
    void onScrollEnded(MotionEvent startEvent, MotionEvent endEvent);
}
