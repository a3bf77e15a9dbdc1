package com.jaltatia.clientservices.media.gui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A {@link PlaneGestureListener} whose methods do nothing, to override the ones needed.
 */
public class PlaneGestureAdapter extends GestureDetector.SimpleOnGestureListener implements PlaneGestureListener
{
    @Override
    public void onScrollEnded(MotionEvent startEvent, MotionEvent endEvent)
    {
    }
}
