/*
 * Draws one bitmap inside this plane's rectangle. Rendering is delegated to a BitmapLayer, and
 * Android Gravity decides where that layer sits. setBitmap, setGravity and the bounds and position
 * hooks inherited from Plane all end in setBitmapLayerBounds, which rebuilds the layer rectangle
 * from the stored bitmap size, the gravity and the plane bounds. Touches reach a
 * PlaneGestureDetector only when the Context constructor was used, and its taps and long presses
 * are forwarded to an optional BitmapPlaneListener. Most methods synchronize on the plane, so
 * setters and surface or frame callbacks do not interleave.
 */
package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * A plane that draws a concrete bitmap image.
 */
public class BitmapPlane extends Plane implements Destroyable
{
    private PlaneGestureDetector m_planeGestureDetector;
    /**
     * The Touchable that claimed the current gesture at ACTION_DOWN. Later events of that gesture
     * go only to it, and null means no event is consumed until the next down.
     */
    private Touchable m_touchable = null;

    private PlaneGestureListener m_planeGestureListener = new PlaneGestureAdapter()
    {
        @Override
        public boolean onDown(MotionEvent event)
        {
            // Accepts every down, so the detector can treat the plane as the gesture's owner
            // regardless of whether a listener is set.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            // With no listener the tap is dropped but still reported as handled.
            if (m_bitmapPlaneListener != null)
            {
                m_bitmapPlaneListener.onBitmapPlaneSingleTap();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event)
        {
            if (m_bitmapPlaneListener != null)
            {
                m_bitmapPlaneListener.onBitmapPlaneDoubleTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event)
        {
            if (m_bitmapPlaneListener != null)
            {
                m_bitmapPlaneListener.onBitmapPlaneLongPress();
            }
        }
    };

    /**
     * Assigned under the plane lock but read from the gesture callbacks without taking it.
     */
    protected BitmapPlaneListener m_bitmapPlaneListener;
    private BitmapLayer m_bitmapLayer = new BitmapLayer();
    /**
     * Size of the last non-null bitmap. setBitmap(null) leaves these unchanged, so layout keeps
     * using the previous size.
     */
    private int m_bitmapWidth = 0;
    private int m_bitmapHeight = 0;
    private int m_gravity = Gravity.TOP | Gravity.START;

    /**
     * Leaves the gesture detector null, so onTouchEvent never consumes anything for planes built
     * this way.
     */
    public BitmapPlane()
    {
    }

    public BitmapPlane(Context context)
    {
        m_planeGestureDetector = new PlaneGestureDetector(context, m_planeGestureListener);
    }

    public BitmapLayer getBitmapLayer()
    {
        return m_bitmapLayer;
    }

    public synchronized void setBitmapPlaneListener(BitmapPlaneListener bitmapPlaneListener)
    {
        m_bitmapPlaneListener = bitmapPlaneListener;
    }

    public synchronized void setBitmap(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            // A null bitmap skips the size update but is still handed to the layer below.
            m_bitmapWidth = bitmap.getWidth();
            m_bitmapHeight = bitmap.getHeight();
        }

        m_bitmapLayer.setBitmap(bitmap);
        setBitmapLayerBounds();
    }

    public synchronized void setGravity(int gravity)
    {
        //we can modify since we have synchronized access to this value
        m_gravity = gravity;
        // Gravity changes where the bitmap sits inside the plane, so the layer rectangle must be
        // recomputed.
        setBitmapLayerBounds();
    }

    /**
     * Not synchronized, unlike the surface callbacks; it only releases the layer.
     */
    @Override
    public void destroy()
    {
        m_bitmapLayer.destroy();
    }

    @Override
    public synchronized void onSurfaceCreated()
    {
        m_bitmapLayer.onSurfaceCreated();
    }

    @Override
    public synchronized void onSurfaceChanged(int width, int height)
    {
        m_bitmapLayer.onSurfaceChanged(width, height);
    }

    @Override
    public synchronized void onDrawFrame(double time)
    {
        m_bitmapLayer.onDrawFrame(time);
    }

    /**
     * Provides touch event for gesture detection.
     *
     * @param time Event time in seconds.
     * @param event Touch event to inspect.
     * @param surfaceHeight View height used to correct Y axis.
     * @return True if the touch event was consumed.
     */
    @Override
    public boolean onTouchEvent(double time, MotionEvent event, int surfaceHeight)
    {
        boolean isConsumed = false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // Only a down can pick the gesture target; the detector must accept it here for the
            // later events to be routed to it.
            if (m_planeGestureDetector != null && m_planeGestureDetector.onTouchEvent(time, event, surfaceHeight))
            {
                m_touchable = m_planeGestureDetector;
                isConsumed = true;
            }
            else
            {
                // Clears any target left from an earlier gesture so stray moves are not forwarded.
                m_touchable = null;
            }
        }
        else if (m_touchable != null && m_touchable.onTouchEvent(time, event, surfaceHeight))
        {
            isConsumed = true;
        }
        return isConsumed;
    }

    @Override
    protected synchronized void onBoundsChanged()
    {
        setBitmapLayerBounds();
    }

    @Override
    protected synchronized void onPositionChanged()
    {
        setBitmapLayerBounds();
    }

    @Override
    protected synchronized void onRendererChanged()
    {
        // Registers this plane with the new renderer; nothing is removed from a previous one.
        if (m_renderer != null)
        {
            m_renderer.addRenderable(this);
        }
    }

    /**
     * Gravity.apply lays out in y-down coordinates inside (0,0,w,h), while planes use y-up, so the
     * top offset is flipped through the plane height. Example: plane at (10,20) sized 400x300,
     * bitmap 100x50, TOP|START gives bitmapBounds (0,0,100,50); the layer goes to x=10,
     * y=20+(300-50)=270, which is the upper edge of the plane.
     */
    protected synchronized void setBitmapLayerBounds()
    {
        Rect parentBounds = new Rect(
            0,
            0,
            m_boundsWidth,
            m_boundsHeight);

        Rect bitmapBounds = new Rect();

        Gravity.apply(
            m_gravity,
            m_bitmapWidth,
            m_bitmapHeight,
            parentBounds,
            bitmapBounds);

        m_bitmapLayer.setBounds(
            m_boundsX + bitmapBounds.left,
            m_boundsY + (m_boundsHeight - bitmapBounds.bottom),
            bitmapBounds.width(),
            bitmapBounds.height());
    }
}
