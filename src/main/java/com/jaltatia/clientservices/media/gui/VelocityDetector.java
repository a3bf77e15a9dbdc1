/*
 * Estimates touch velocity as a moving average over roughly the last 0.1 time units of movement.
 * Each move is stored as a delta sample in a deque, with running sums of dx, dy and dt. Old
 * samples are dropped from the front while the rest still spans more than the interval. onTouchUp
 * scales the oldest sample so that the total span becomes exactly 0.1. Sample objects are recycled
 * through a static pool shared by all instances and preloaded with 16. The expected order is
 * onTouchDown, any number of onTouchMove, then onTouchUp, before reading the velocities.
 */
package com.jaltatia.clientservices.media.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EmptyStackException;
import java.util.Stack;

public class VelocityDetector
{
	private static class Velocity
	{
		public float dx;
		public float dy;
		public double dt;
	}
	
	private static final int DEFAULT_SIZE = 16;
	private static final double MOVING_AVERAGE_INTERVAL = 0.1;
	
	/**
	 * When the pool runs empty, getVelocity creates new samples, and all samples are later
	 * returned here.
	 */
	private static Stack<Velocity> s_pool = new Stack<Velocity>();

	static
	{
		for (int i = 0; i < DEFAULT_SIZE; ++i)
		{
			s_pool.push(new Velocity());
		}
	}
	
	private static Velocity getVelocity()
	{
		try
		{
			return s_pool.pop();
		}
		catch (EmptyStackException e)
		{
			return new Velocity();
		}
	}
	
	private Deque<Velocity> m_deque = new ArrayDeque<Velocity>(DEFAULT_SIZE); // Stores dx, dy, dt
	private float m_x; // x Coordinate of last touch
	private float m_y; // y Coordinate of last touch
	private double m_t; // Time of last touch
	private float m_dx; // sum of dx for the last MOVING_AVERAGE_INTERVAL
	private float m_dy; // sum of dy for the last MOVING_AVERAGE_INTERVAL
	private double m_dt; // sum of dt for the last MOVING_AVERAGE_INTERVAL
	
	private void reset()
	{
		// Returns every sample to the shared pool before the deque and the sums are cleared.
		s_pool.addAll(m_deque);
		m_deque.clear();
		m_dx = 0;
		m_dy = 0;
		m_dt = 0;
	}
	
	public void onTouchDown(double t, float x, float y)
	{
		reset();
		m_x = x;
		m_y = y;
		m_t = t;
	}
	
	public void onTouchMove(double t, float x, float y)
	{
		Velocity v = getVelocity();
		v.dx = x - m_x;
		v.dy = y - m_y;
		v.dt = t - m_t;
		m_x = x;
		m_y = y;
		m_t = t;
		m_deque.addLast(v);
		m_dx += v.dx;
		m_dy += v.dy;
		m_dt += v.dt;
		// Always keeps at least one sample. For samples with dt 0.05, 0.04 and 0.03 (sum 0.12),
		// dropping the first would leave 0.07, which is not above 0.1, so all three stay.
		while (m_deque.size() > 1)
		{
			Velocity l = m_deque.peekFirst();
			if (m_dt - l.dt > MOVING_AVERAGE_INTERVAL)
			{
				m_dx -= l.dx;
				m_dy -= l.dy;
				m_dt -= l.dt;
				m_deque.removeFirst();
				s_pool.add(l);
			}
			else
			{
				break;
			}
		}
	}
	
	public void onTouchUp(double t, float x, float y)
	{
		onTouchMove(t, x, y);
		
		// For example, with m_dt 0.12 and an oldest dt of 0.05, the rest is 0.07. The oldest
		// sample is scaled by 0.03 / 0.05 = 0.6, and m_dt becomes 0.1.
		if (m_dt > MOVING_AVERAGE_INTERVAL)
		{
			Velocity l = m_deque.peekFirst();
			m_dx -= l.dx;
			m_dy -= l.dy;
			m_dt -= l.dt;
			
			double dt = MOVING_AVERAGE_INTERVAL - m_dt;
			double k = dt / l.dt;
			l.dx *= k;
			l.dy *= k;
			l.dt = dt;
			m_dx += l.dx;
			m_dy += l.dy;
			m_dt += l.dt;
		}
	}
	
	/**
	 * Shifts the last position by the given offset and clears the history, so the next move is
	 * measured from the shifted point.
	 */
	public void onTouchTransfer(double t, float dx, float dy)
	{
		reset();
		m_x += dx;
		m_y += dy;
		m_t = t;
	}
	
	public float getVelocityX()
	{
		// The division is done in double. If m_dt is 0 (no moves, or equal timestamps), the result
		// is NaN or infinity.
		return (float)(m_dx / m_dt);
	}
	
	public float getVelocityY()
	{
		return (float)(m_dy / m_dt);
	}
}
