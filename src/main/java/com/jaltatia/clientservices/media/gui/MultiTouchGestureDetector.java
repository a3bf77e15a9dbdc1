/*
 * Turns raw MotionEvents into one-finger drag and two-finger pinch callbacks on a
 * MultiTouchGestureListener. An active pointer id drives position reports. An optional second
 * pointer id gives the scale: its distance from the active pointer, divided by that distance when
 * it went down. Position y values are flipped with surfaceHeight so the listener sees y growing
 * upward. When the active finger lifts, another pointer takes over and onTouchTransfer reports the
 * offset between them so the listener can rebase its drag state. Only ACTION_DOWN can report the
 * event as not consumed, depending on the listener.
 */
package com.jaltatia.clientservices.media.gui;

import android.view.MotionEvent;

/**
 * Detects multi-touch gestures with {@link MultiTouchGestureListener}.
 */
public class MultiTouchGestureDetector implements Touchable
{
    private static final int INVALID_POINTER_ID = -1;

    private MultiTouchGestureListener m_listener;
    /**
     * Pointer ids stay stable across events while indices can shift, so ids are stored and mapped
     * back with findPointerIndex.
     */
    private int m_activePointerId = INVALID_POINTER_ID;
    private int m_secondPointerId = INVALID_POINTER_ID;
    /**
     * Distance between the two pointers when scaling began; every later scale is measured against
     * it rather than against the previous move.
     */
    private float m_hypot;

    public MultiTouchGestureDetector(MultiTouchGestureListener listener)
    {
        m_listener = listener;
    }

    @Override
    public boolean onTouchEvent(double time, MotionEvent event, int surfaceHeight)
    {
        int activePointerIndex;
        // Every action except ACTION_DOWN reports consumed; only the down result from the listener
        // can decline the gesture.
        boolean isConsumed = true;
        switch (event.getActionMasked())
        {
            //
            // Multi-touch gesture actions. This gesture detector only supports
            // a single touch panning and a second touch point for scaling.
            //

            case MotionEvent.ACTION_DOWN:
                activePointerIndex = event.getActionIndex();
                float activeX = event.getX(activePointerIndex);
                float activeY = event.getY(activePointerIndex);

                m_activePointerId = event.getPointerId(activePointerIndex);
                // A new gesture starts with no scaling pointer, even if the previous gesture never
                // sent an up for it.
                m_secondPointerId = INVALID_POINTER_ID;

                isConsumed = m_listener.onTouchDown(time, activeX, surfaceHeight - activeY);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A third or later finger is ignored while a second one is already scaling.
                if (m_secondPointerId == INVALID_POINTER_ID)
                {
                    int pointerIndex = event.getActionIndex();
                    activePointerIndex = event.findPointerIndex(m_activePointerId);

                    float x = event.getX(pointerIndex) -
                        event.getX(activePointerIndex);
                    float y = event.getY(pointerIndex) -
                        event.getY(activePointerIndex);
                    // Example: fingers 30 apart in x and 40 apart in y give a base distance of 50.
                    m_hypot = (float) Math.hypot(x, y);
                    m_secondPointerId = event.getPointerId(pointerIndex);

                    m_listener.onTouchScaleBegan(time);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                if (m_activePointerId == pointerId)
                {
                    // The replacement is index 1 if the lifted pointer was index 0, otherwise
                    // index 0, so with three fingers only the first two indices are candidates.
                    int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    // Offset from the lifted pointer to the one taking over, in view coordinates.
                    // y is negated at the call below because the listener works with y upward.
                    float oldX = event.getX(newPointerIndex) - event.getX(pointerIndex);
                    float oldY = event.getY(newPointerIndex) - event.getY(pointerIndex);

                    m_activePointerId = event.getPointerId(newPointerIndex);

                    m_listener.onTouchTransfer(time, oldX, -oldY);
                }

                // If the pointer we lifted had an active scaling pointer, stop the scaling pointer.
                if (m_secondPointerId == pointerId || m_secondPointerId == m_activePointerId)
                {
                    m_secondPointerId = INVALID_POINTER_ID;
                    m_listener.onTouchScaleEnded(time);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                activePointerIndex = event.findPointerIndex(m_activePointerId);
                float x = event.getX(activePointerIndex);
                float y = event.getY(activePointerIndex);

                if (m_secondPointerId != INVALID_POINTER_ID)
                {
                    // Calculate a scale based on the delta.
                    int secondPointerIndex = event.findPointerIndex(m_secondPointerId);
                    float deltaX = event.getX(secondPointerIndex) - x;
                    float deltaY = event.getY(secondPointerIndex) - y;
                    float hypot = (float) Math.hypot(deltaX, deltaY);
                    // Example: a base distance of 50 and a current distance of 100 give a scale of
                    // 2.0.
                    float scale = hypot / m_hypot;
                    // The scale is reported before the move, so the listener can resize before it
                    // repositions.
                    m_listener.onTouchScaleChanged(time , scale);
                }

                m_listener.onTouchMove(time, x, surfaceHeight - y);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Pointer ids are not reset here; the next ACTION_DOWN resets them.
                m_listener.onTouchCancel(time);
                break;

            case MotionEvent.ACTION_UP:
                activePointerIndex = event.findPointerIndex(m_activePointerId);
                float upX = event.getX(activePointerIndex);
                float upY = event.getY(activePointerIndex);
                // Ends an ongoing pinch before the final up, so the listener sees scale end and
                // then touch up.
                if (m_secondPointerId != INVALID_POINTER_ID)
                {
                    m_secondPointerId = INVALID_POINTER_ID;
                    m_listener.onTouchScaleEnded(time);
                }
                m_listener.onTouchUp(time, upX, surfaceHeight - upY);
                break;
        }
        return isConsumed;
    }
}
