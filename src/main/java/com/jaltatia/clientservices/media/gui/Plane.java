/*
 * Base for rectangular areas that can be drawn and touched. It stores bounds and a renderer, and
 * after each setter it calls the matching abstract hook so subclasses can lay out again under the
 * plane lock. time() supplies seconds from System.nanoTime, the clock that the touch and animation
 * code here compares against.
 */
package com.jaltatia.clientservices.media.gui;

/**
 * Defines a base plane.
 */
public abstract class Plane implements Positionable, Renderable, Touchable
{
    protected float m_boundsAspectRatio = 1.0f;
    protected int m_boundsX = 0;
    protected int m_boundsY = 0;
    protected int m_boundsWidth = 0;
    protected int m_boundsHeight = 0;
    protected PlaneRenderer m_renderer = null;

    /**
     * @return True if the point is contained with in the visual's bounds.
     */
    public boolean containsPoint(float x, float y)
    {
        // Inclusive on all edges, unlike PipPlane's half-open hit test.
        return ((m_boundsX <= x && x <= m_boundsX + m_boundsWidth) &&
               (m_boundsY <= y && y <= m_boundsY + m_boundsHeight));
    }

    @Override
    public synchronized void setBounds(int x, int y, int width, int height)
    {
        // Float division, so a height of 0 yields Infinity, or NaN when the width is also 0.
        m_boundsAspectRatio = (float) width / (float) height;
        m_boundsX = x;
        m_boundsY = y;
        m_boundsWidth = width;
        m_boundsHeight = height;
        onBoundsChanged();
    }

    @Override
    public synchronized void setPosition(int x, int y)
    {
        // Moves without changing size; subclasses react in onPositionChanged.
        m_boundsX = x;
        m_boundsY = y;
        onPositionChanged();
    }

    public synchronized void setRenderer(PlaneRenderer renderer)
    {
        m_renderer = renderer;
        onRendererChanged();
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void setVisibility(boolean isVisible)
    {
    }

    protected abstract void onBoundsChanged();
    protected abstract void onPositionChanged();
    protected abstract void onRendererChanged();

    public static double time()
    {
        // nanoTime has an arbitrary origin, so only differences between these values are
        // meaningful.
        return System.nanoTime() / 1E9;
    }
}
