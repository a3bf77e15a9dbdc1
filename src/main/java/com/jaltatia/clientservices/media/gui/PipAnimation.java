package com.jaltatia.clientservices.media.gui;

import android.graphics.Point;

/**
 * Animates between two 2D positions along a quadratic curve.
 */
public class PipAnimation
{
    /**
     * The curve passes through p0 and p2 but generally not through the control point p1.
     */
    private double m_duration;
    private double m_time;
    private Point m_p0;
    private Point m_p1;
    private Point m_p2;
    private boolean m_isComplete = false;

    /**
     * Constructs a new position animation.
     *
     * @param duration Animation duration in seconds.
     * @param time Animation time in seconds calculated from {@link System#nanoTime()}.
     * @param p0 The fixed start position.
     * @param p1 The control point.
     * @param p2 The fixed end position.
     */
    public PipAnimation(double duration, double time, Point p0, Point p1, Point p2)
    {
        m_duration = duration;
        m_time = time;
        m_p0 = p0;
        m_p1 = p1;
        m_p2 = p2;
    }

    /**
     * @return True if the animation is completed.
     */
    public boolean isComplete()
    {
        return m_isComplete;
    }

    /**
     * Gets the position at a time.
     *
     * @param time Time in seconds calculated from {@link System#nanoTime()}.
     * @return The calculated position.
     */
    public Point getPosition(double time)
    {
        // Calculate the percent complete.
        double deltaTime = (time - m_time);
        // Before the start time the start point is held; once the duration has passed the
        // animation is marked complete and the end point is returned.
        if (deltaTime < 0)
        {
            // These are the stored Point objects, so a caller that changes them changes the
            // animation.
            return m_p0;
        }
        else if (deltaTime < m_duration)
        {
            double percentage = (deltaTime / m_duration);
            return solveQuadCurve((float) percentage);
        }
        else
        {
            m_isComplete = true;
            return m_p2;
        }
    }

    /**
     * The three weights always sum to 1. Example: t = 0.5 gives 0.25, 0.5 and 0.25.
     */
    private Point solveQuadCurve(float t)
    {
        float u = (1.0f - t);
        float a = u * u;
        float b = 2 * u * t;
        float c = t * t;
        return new Point(
            Math.round((m_p0.x * a) + (m_p1.x * b) + (m_p2.x * c)),
            Math.round((m_p0.y * a) + (m_p1.y * b) + (m_p2.y * c)));
    }
}
