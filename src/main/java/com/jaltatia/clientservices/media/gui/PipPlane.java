/*
 * Keeps a picture-in-picture child (a Positionable) at one of four corners of this plane and lets
 * the user drag, fling and pinch-resize it. Events go through onPipTouchEvent into a
 * MultiTouchGestureDetector. Its listener clamps the child during moves with dragPipPosition,
 * starts a fling with animatePipPosition on release, and resizes with setPipSize and
 * updatePipBounds on pinch. Coordinates are y-up: the minimum y is the bottom edge plus margin and
 * bottom inset, and the maximum y is the top minus margin, top inset and height. A fling creates a
 * PipAnimation, which updatePipAnimation advances when it is called with a frame time.
 */
package com.jaltatia.clientservices.media.gui;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * A plane that draws a user defined plane as picture in picture.
 */
public abstract class PipPlane extends Plane
{
    public enum Corner
    {
        NW, NE, SE, SW
    }

    /**
     * Length of a fling animation in seconds. It also converts release velocity into a projected
     * distance.
     */
    protected final double m_pipAnimationDuration = 0.5;

    protected PipAnimation m_pipAnimation = null;
    protected int m_pipX = 0;
    protected int m_pipY = 0;
    protected float m_pipAspectRatio = 16.0f / 9.0f;
    /**
     * Minimum and maximum both default to 256, so the width stays fixed until the four-argument
     * setPipSize widens the range.
     */
    protected int m_pipMinWidth = 256;
    protected int m_pipMaxWidth = 256;
    /**
     * Width last set by a pinch. MAX_VALUE means none, so the width clamps to the maximum.
     */
    protected int m_pipPrefWidth = Integer.MAX_VALUE;
    protected int m_pipWidth = 256;
    /**
     * Default height matches the default aspect ratio: 256 / (16/9) = 144.
     */
    protected int m_pipHeight = 144;
    protected int m_pipMargin = 20;
    protected int m_pipInsetTop = 0;
    protected int m_pipInsetBottom = 0;

    private Positionable m_pip = null;
    private Corner m_pipCorner = Corner.SE;
    private MultiTouchGestureDetector m_pipGestureDetector;
    private MultiTouchGestureListener m_pipGestureListener = new MultiTouchGestureListener()
    {

        private VelocityDetector m_velocityDetector;
        // Where inside the child the finger grabbed it, so dragging keeps that point under the
        // finger.
        private int m_pipDownX;
        private int m_pipDownY;
        // Grab offset and width when the pinch began; each scale step is applied to these values
        // rather than compounding.
        private int m_pipScaleX;
        private int m_pipScaleY;
        private int m_pipScaleWidth;

        {
            m_velocityDetector = new VelocityDetector();
        }

        @Override
        public boolean onTouchDown(double time, float x, float y)
        {
            int eventX = (int) x;
            int eventY = (int) y;
            boolean isConsumed = false;
            // Half-open hit test in y-up coordinates. A down outside the child returns false, and
            // the gesture stays unclaimed.
            if ((m_pipX <= eventX && eventX < m_pipX + m_pipWidth) &&
                (m_pipY <= eventY && eventY < m_pipY + m_pipHeight))
            {
                m_pipDownX = eventX - m_pipX;
                m_pipDownY = eventY - m_pipY;
                isConsumed = true;
                m_velocityDetector.onTouchDown(time, x, y);
                // Grabbing the child stops a running fling so the drag starts from where it
                // currently is.
                cancelPipAnimation();
            }
            return isConsumed;
        }

        @Override
        public void onTouchMove(double time, float x, float y)
        {
            m_velocityDetector.onTouchMove(time, x, y);
            // The new origin is the finger position minus the grab offset.
            int pipDragX = (int) x - m_pipDownX;
            int pipDragY = (int) y - m_pipDownY;
            dragPipPosition(pipDragX, pipDragY);
        }

        @Override
        public void onTouchUp(double time, float x, float y)
        {
            m_velocityDetector.onTouchUp(time, x, y);
            int pipDragX = (int) x - m_pipDownX;
            int pipDragY = (int) y - m_pipDownY;
            int velocityX = (int) m_velocityDetector.getVelocityX();
            int velocityY = (int) m_velocityDetector.getVelocityY();
            animatePipPosition(time, pipDragX, pipDragY, velocityX, velocityY);
        }

        @Override
        public void onTouchCancel(double time)
        {
            // A cancelled gesture settles from the current position with zero velocity, which
            // sends it to the nearest corner.
            animatePipPosition(time, m_pipX, m_pipY, 0, 0);
        }

        @Override
        public void onTouchTransfer(double time, float rebaseX, float rebaseY)
        {
            // Keeps the origin steady when another finger takes over. Example: old finger at x=100
            // with grab 40 gives origin 60; new finger at x=160 with grab 100 also gives 60.
            m_pipDownX += rebaseX;
            m_pipDownY += rebaseY;
            m_velocityDetector.onTouchTransfer(time, rebaseX, rebaseY);
        }

        @Override
        public void onTouchScaleBegan(double time)
        {
            m_pipScaleX = m_pipDownX;
            m_pipScaleY = m_pipDownY;
            m_pipScaleWidth = m_pipWidth;
        }

        @Override
        public void onTouchScaleChanged(double time, float scale)
        {
            // Example: a start width of 300 and scale 1.5 request 450, which setPipSize clamps to
            // the min/max range.
            setPipSize(Math.round(m_pipScaleWidth * scale));
            // Stored so a later call to the four-argument setPipSize reapplies the pinched width.
            m_pipPrefWidth = m_pipWidth;
            // Uses the clamped width, so the grab point scales by the real resize. Example: 300
            // becoming 450 turns a grab offset of 40 into 60.
            float resizeRatio = (float) m_pipWidth / m_pipScaleWidth;
            m_pipDownX = Math.round(m_pipScaleX * resizeRatio);
            m_pipDownY = Math.round(m_pipScaleY * resizeRatio);
            updatePipBounds();
        }

        @Override
        public void onTouchScaleEnded(double time)
        {
        }
    };

    public PipPlane()
    {
        // Built here because the listener field above is already initialised before the
        // constructor body runs.
        m_pipGestureDetector = new MultiTouchGestureDetector(m_pipGestureListener);
    }

    /**
     * Gives a nested PipPlane child the first chance at the event and falls back to this plane's
     * detector. Returns the Touchable that claimed the event, or null when there is no child or no
     * taker.
     */
    protected Touchable onPipTouchEvent(double time, MotionEvent event, int surfaceHeight)
    {
        Touchable target = null;
        if (m_pip != null)
        {
            if (m_pip instanceof PipPlane)
            {
                PipPlane plane = (PipPlane)m_pip;
                target = plane.onPipTouchEvent(time, event, surfaceHeight);
            }

            if (target == null && m_pipGestureDetector.onTouchEvent(time, event, surfaceHeight))
            {
                target = m_pipGestureDetector;
            }
        }
        return target;
    }

    protected synchronized void setPip(Positionable pip)
    {
        m_pip = pip;
    }

    protected synchronized void setPipSize(float pipAspectRatio, int pipMinWidth, int pipMaxWidth, int pipMargin)
    {
        m_pipAspectRatio = pipAspectRatio;
        m_pipMinWidth = pipMinWidth;
        m_pipMaxWidth = pipMaxWidth;
        m_pipMargin = pipMargin;
        // Re-derives the size from the pinched width under the new limits and aspect ratio.
        setPipSize(m_pipPrefWidth);
    }

    protected synchronized void setPipSize(int pipWidth)
    {
        // If min exceeds max, the minimum wins. Example: min 128, max 512 and preferred MAX_VALUE
        // give 512 wide and 288 high at 16:9.
        m_pipWidth = Math.max(m_pipMinWidth, Math.min(m_pipMaxWidth, pipWidth));
        m_pipHeight = Math.round(m_pipWidth / m_pipAspectRatio);
    }

    public synchronized Corner getPipCorner()
    {
        return m_pipCorner;
    }

    public synchronized void setPipCorner(Corner corner)
    {
        if (m_pipCorner != corner)
        {
            m_pipCorner = corner;
            setPipPosition();
            updatePipPosition();
        }
    }

    protected synchronized void setPipCorner(int x, int y)
    {
        // Compares with the child's centred position on each axis; a smaller y means lower,
        // because y grows upward.
        boolean isLeft = x < getPipMidX();
        boolean isBottom = y < getPipMidY();

        m_pipCorner = isBottom ? (isLeft ? Corner.SW : Corner.SE) :
                      (isLeft ? Corner.NW : Corner.NE);
    }

    protected synchronized void setPipPosition()
    {
        // Snapping clears any fling. The child only moves when updatePipPosition is called
        // afterwards.
        m_pipAnimation = null;
        m_pipX = getPipMinX();
        m_pipY = getPipMinY();
        // Starts at SW and moves to the right edge for the east corners and to the top edge for
        // the north corners.
        if (m_pipCorner == Corner.NE || m_pipCorner == Corner.SE)
        {
            m_pipX = getPipMaxX();
        }
        if (m_pipCorner == Corner.NE || m_pipCorner == Corner.NW)
        {
            m_pipY = getPipMaxY();
        }
    }

    public synchronized void setPipInsetTop(int pipInsetTop)
    {
        if (m_pipInsetTop != pipInsetTop)
        {
            m_pipInsetTop = pipInsetTop;
            // Only top corners depend on the top inset, so bottom corners are left alone.
            if (m_pipCorner == Corner.NE || m_pipCorner == Corner.NW)
            {
                setPipPosition();
                updatePipPosition();
            }
        }
    }

    public synchronized void setPipInsetBottom(int pipInsetBottom)
    {
        if (m_pipInsetBottom != pipInsetBottom)
        {
            m_pipInsetBottom = pipInsetBottom;
            if (m_pipCorner == Corner.SE || m_pipCorner == Corner.SW)
            {
                setPipPosition();
                updatePipPosition();
            }
        }
    }

    private int getPipMinX()
    {
        return m_boundsX + m_pipMargin;
    }

    private int getPipMinY()
    {
        return m_boundsY + m_pipMargin + m_pipInsetBottom;
    }

    private int getPipMidX()
    {
        return m_boundsX + (m_boundsWidth - m_pipWidth) / 2;
    }

    private int getPipMidY()
    {
        // Midpoint of the allowed y range: half of the sum of getPipMinY and getPipMaxY, where the
        // margins cancel.
        return m_boundsY + (m_boundsHeight - m_pipHeight - m_pipInsetTop + m_pipInsetBottom) / 2;
    }

    private int getPipMaxX()
    {
        return m_boundsX + m_boundsWidth - m_pipWidth - m_pipMargin;
    }

    private int getPipMaxY()
    {
        return m_boundsY + m_boundsHeight - m_pipHeight - m_pipMargin - m_pipInsetTop;
    }

    protected synchronized void dragPipPosition(int x, int y)
    {
        int minX = getPipMinX();
        int minY = getPipMinY();
        int maxX = getPipMaxX();
        int maxY = getPipMaxY();
        // Clamps each axis so the dragged child stays between margins and insets.
        m_pipX = Math.max(minX, Math.min(x, maxX));
        m_pipY = Math.max(minY, Math.min(y, maxY));
        updatePipPosition();
    }

    protected synchronized void animatePipPosition(double time, int x, int y, float velocityX, float velocityY)
    {
        int minX = getPipMinX();
        int minY = getPipMinY();
        int maxX = getPipMaxX();
        int maxY = getPipMaxY();

        // Calculate an initial position to animate towards.
        float initialVelocityX = (float) (velocityX * m_pipAnimationDuration);
        float initialVelocityY = (float) (velocityY * m_pipAnimationDuration);

        // Normalize velocity to prevent animating out of bounds.
        float absInitialVelocityX = Math.abs(initialVelocityX);
        float absInitialVelocityY = Math.abs(initialVelocityY);
        // Shrinks the projection on its dominant axis to fit the available range, scaling both
        // axes to keep the direction. Example: a range of 700 against 1000 gives a factor of 0.7.
        if (absInitialVelocityX > absInitialVelocityY)
        {
            int distanceX = (maxX - minX);
            if (distanceX < absInitialVelocityX)
            {
                float clamp = distanceX / absInitialVelocityX;
                initialVelocityX *= clamp;
                initialVelocityY *= clamp;
            }
        }
        else
        {
            int distanceY = (maxY - minY);
            if (distanceY < absInitialVelocityY)
            {
                float clamp = distanceY / absInitialVelocityY;
                initialVelocityX *= clamp;
                initialVelocityY *= clamp;
            }
        }

        // Calculate the position to animate to.
        Point p0 = new Point(m_pipX, m_pipY);

        // The curve's control point is the release position pushed by the projection, clamped to
        // the range.
        int x1 = Math.max(minX, Math.min(x + (int) initialVelocityX, maxX));
        int y1 = Math.max(minY, Math.min(y + (int) initialVelocityY, maxY));
        Point p1 = new Point(x1, y1);

        // Update the corner position to the closest of the four.
        setPipCorner(x1, y1);
        // Sets the target coordinates without calling updatePipPosition, so the child stays where
        // it is until the animation moves it.
        setPipPosition();

        Point p2 = new Point(m_pipX, m_pipY);
        m_pipAnimation = new PipAnimation(m_pipAnimationDuration, time, p0, p1, p2);
    }

    protected synchronized void cancelPipAnimation()
    {
        m_pipAnimation = null;
    }

    protected synchronized void updatePipAnimation(double time)
    {
        if (m_pipAnimation != null)
        {
            Point position = m_pipAnimation.getPosition(time);
            m_pipX = position.x;
            m_pipY = position.y;
            // The final corner position is applied before a finished animation is dropped.
            if (m_pipAnimation.isComplete()) m_pipAnimation = null;
            updatePipPosition();
        }
    }

    protected synchronized void updatePipPosition()
    {
        if (m_pip != null)
        {
            // Only moves the child; size changes go through updatePipBounds.
            m_pip.setPosition(m_pipX, m_pipY);
        }
    }

    protected synchronized void updatePipBounds()
    {
        if (m_pip != null)
        {
            m_pip.setBounds(m_pipX, m_pipY, m_pipWidth, m_pipHeight);
        }
    }
}
