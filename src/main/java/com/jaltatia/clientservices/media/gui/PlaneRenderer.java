/*
 * Connects GLSurfaceView renderer callbacks and view touch events to a Plane and to a list of
 * Renderable objects. onSurfaceChanged records the surface size. That size is used to give the
 * plane its bounds, to bring late-added renderables up to date, and to pass the surface height
 * along with each touch. Renderables only get surface created and changed callbacks. Drawing each
 * frame goes to the plane alone, after the buffer is cleared to opaque black. Access to the plane
 * is synchronized, and the size fields are volatile, because the GL render thread writes them and
 * the UI thread reads them for touches.
 */
package com.jaltatia.clientservices.media.gui;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlaneRenderer implements GLSurfaceView.Renderer, View.OnTouchListener
{
    /**
     * A copy-on-write list lets the render thread iterate it while other threads add or remove
     * entries without locking.
     */
    private List<Renderable>    m_renderables    = new CopyOnWriteArrayList<Renderable>();
    private Plane               m_plane          = null;
    /**
     * Stays 0 until onSurfaceChanged runs, and 0 is read as "no surface size known yet".
     */
    private volatile int        m_surfaceWidth   = 0;
    private volatile int        m_surfaceHeight  = 0;
    
    public synchronized Plane getPlane()
    {
        return m_plane;
    }

    public synchronized void setPlane(Plane plane)
    {
        // If the surface is already sized, the plane gets its bounds now, because onSurfaceChanged
        // will not run again until the surface changes.
        if (plane != null) {
            plane.setRenderer(this);
            if (m_surfaceWidth > 0 && m_surfaceHeight > 0)
            {
                plane.setBounds(0, 0, m_surfaceWidth, m_surfaceHeight);
            }
        }
        m_plane = plane;
    }
    
    public void addRenderable(Renderable renderable)
    {
    	// Null and duplicate entries are ignored. If a surface already exists, the new renderable
    	// replays the created and changed callbacks so it catches up with the current surface.
    	if (renderable != null && !m_renderables.contains(renderable)) 
	    {
	    	m_renderables.add(renderable);
	    	if (m_surfaceWidth > 0 && m_surfaceHeight > 0) {
	    		renderable.onSurfaceCreated();
	    		renderable.onSurfaceChanged(m_surfaceWidth, m_surfaceHeight);
	    	}
	    }
    }
    
    public void removeRenderable(Renderable renderable)
    {
    	m_renderables.remove(renderable);
    }

    public void removeAllRenderables()
    {
    	m_renderables.clear();
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	for (Renderable renderable: m_renderables) {
    		renderable.onSurfaceCreated();
    	}
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        gl.glViewport(0, 0, width, height);
        m_surfaceWidth  = width;
        m_surfaceHeight = height;
    	for (Renderable renderable: m_renderables) {
    		renderable.onSurfaceChanged(width, height);
    	}
        Plane plane = getPlane();
        if (plane != null)
        {
            plane.setBounds(0, 0, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // The time is sampled once, so the whole frame uses the same value.
        double time = Plane.time();
        Plane plane = getPlane();
        if (plane != null)
        {
            plane.onDrawFrame(time);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        double time = Plane.time();
        Plane plane = getPlane();
        if (plane != null)
        {
            // m_surfaceHeight is still 0 if a touch arrives before the surface has been sized.
            return plane.onTouchEvent(time, event, m_surfaceHeight);
        }
        else
        {
        	return false;
        }
    }
}
