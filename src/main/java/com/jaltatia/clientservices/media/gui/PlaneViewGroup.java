/*
 * Hosts a GLSurfaceView driven by a PlaneRenderer and paces its frames from a background thread.
 * The constructors register a screen on/off receiver and start that thread. onStart builds the
 * surface only when the config chooser reports OpenGL ES 2 or higher, using render-when-dirty
 * mode, so frames appear only when requestRender is called. The thread, setFrameRate, setScreenOn
 * and stopThread share m_glFrameRate, m_isScreenOn and m_isRunning under the thread object's
 * monitor, and each setter notifies so that a pending wait ends early. destroy stops the thread,
 * removes the surface and unregisters the receiver, and after that onStart builds nothing.
 */
package com.jaltatia.clientservices.media.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jaltatia.clientservices.media.Logger;

/**
 * View that hosts an OpenGL ES GLSurfaceView rendering a Plane and handles its touch events.
 * A separate thread requests frames at the current frame rate; no frames are requested while
 * the screen is off or no plane is set.
 */
public class PlaneViewGroup extends ViewGroup implements Destroyable
{
	private static final Logger        mLog = Logger.getInstance(PlaneViewGroup.class);    
	
    private PlaneEGLConfigChooser      m_eglConfigChooser = new PlaneEGLConfigChooser();
    /**
     * Read once per instance from the chooser's static probe. A value below 2 means onStart never
     * creates a surface.
     */
    private final int                  m_eglContextClientVersion = m_eglConfigChooser.getEGLContextClientVersion();
    private GLSurfaceView              m_glSurfaceView;
    private int                        m_marginTop;
    private int                        m_marginLeft;
    private int                        m_marginRight;
    private int                        m_marginBottom;
    private Plane                      m_plane;
    private PlaneRenderer              m_planeRenderer;
    
    /**
     * Gives a frame interval of 1000 / 30 = 33 ms with integer division.
     */
    private final int                  MAX_FRAME_RATE = 30; //  Maximal frames per second
    /**
     * 0 means no frames are requested, and the thread then waits with no timeout until it is
     * notified.
     */
    protected int                      m_glFrameRate = 0;
    protected boolean                  m_isScreenOn = true;
    /**
     * Only stopThread sets this to false. destroy and onStart check it so that teardown happens
     * once and no surface is built afterwards.
     */
    protected boolean                  m_isRunning = true;

    public PlaneViewGroup(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public PlaneViewGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public PlaneViewGroup(Context context)
    {
        super(context);
        init();
    }
    
    private void init()
    {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_SCREEN_ON);
    	filter.addAction(Intent.ACTION_SCREEN_OFF);
    	// The receiver stays registered until destroy is called.
    	getContext().registerReceiver(m_screenReceiver, filter);
		
	    m_glThread.setPriority(Thread.MAX_PRIORITY);
	    m_glThread.start();
    }
    
	@Override
	public void destroy()
	{
		if (m_isRunning)
		{
			// The thread is stopped first so that it does not request frames while the surface is
			// being removed.
			stopThread();
			onStop();
			getContext().unregisterReceiver(m_screenReceiver);
		}
	}
    
    public void setMargins(int left, int top, int right, int bottom)
    {
        m_marginTop    = top;
        m_marginLeft   = left;
        m_marginRight  = right;
        m_marginBottom = bottom;
        requestLayout();
    }

    public Plane getPlane()
    {
        return m_plane;
    }

    public void setPlane(Plane plane)
    {
        // Locks the same monitor as onStart and onStop, so the renderer cannot be replaced or
        // cleared during this call.
        synchronized(this) {
    		if (m_planeRenderer != null)
    		{
    			m_planeRenderer.setPlane(plane);
    		}
        }    		
    	if (plane != null)
        {
            onResume();
        }
        else
        {
            // Pausing stops the paced frames, so one last frame is requested: with no plane,
            // onDrawFrame only clears to black, which removes the old image.
            onPause();
        	requestRender();
        }
        // Stored after the renderer is updated. onStart reads it to seed a newly built renderer.
        m_plane = plane;
    }
    
	protected void setFrameRate(int fps)
	{
		synchronized(m_glThread) {
			m_glFrameRate = fps;
			// Wakes the thread from its wait so that the new rate applies at once, for example
			// when leaving rate 0, where the wait has no timeout.
			m_glThread.notify();			
		}
	}
	
	protected void setScreenOn(boolean isScreenOn)
	{
		synchronized(m_glThread) {
			m_isScreenOn = isScreenOn;
			m_glThread.notify();			
		}
	}
	
	protected void stopThread()
	{
		synchronized(m_glThread) {
			m_isRunning = false;			
			m_glThread.notify();			
		}
	}

	/**
	 * Render loop that requests a frame at the current frame rate and logs the achieved fps periodically
	 */
	protected Thread m_glThread = new Thread(new Runnable() {

		private long m_timestamp = System.currentTimeMillis();
		private int m_counter = 0;
		
		// Called once per loop pass, so passes woken early by notify are counted too. After a
		// window of at least 20000 ms it logs the count divided by 20 and restarts counting.
		private void logfps() {
			long now = System.currentTimeMillis();
			long logTimeout = 20000;

			long d = now - m_timestamp;
			if (d >= logTimeout)
			{
				mLog.logI("m_glThread.logfps", ": fps: {0}", m_counter / (logTimeout / 1000));

				// Keeps the window aligned to 20 s steps: for example, d = 25000 moves the
				// timestamp to now - 5000.
				m_timestamp = now - d % logTimeout;
				m_counter = 0;
			}

			m_counter++;
		}
			
		@Override
		public void run()
		{
			while(m_isRunning)
			{
				long t1 = System.currentTimeMillis();

				if(m_isScreenOn && m_glFrameRate > 0) requestRender();

				long t2 = System.currentTimeMillis();

				synchronized(m_glThread) {
					// Rechecked under the lock: stopThread sets the flag while holding this lock,
					// so the thread cannot start a wait after a stop request and miss its notify.
					if(m_isRunning)
					{
						long glFrameInterval = 0;

						// When the screen is off or the rate is 0, the interval stays 0 and
						// wait(0) blocks until the next notify.
						if (m_isScreenOn && m_glFrameRate > 0)
						{
							glFrameInterval = 1000 / m_glFrameRate;
						}

						try {
							m_glThread.wait(glFrameInterval);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}	

				}

				long t3 = System.currentTimeMillis();
				long t21 = t2 - t1;
				long t32 = t3 - t2;
				// 132 ms is about four 33 ms frame intervals.
				if (t21 + t32 >= 132)
				{
						mLog.logE("m_glThread.run", ": PlaneViewGroup: Render time {0} + wait time {1} > 132 ms, "
								+ "more than 4 frame times", t21, t32);
				}
				
				logfps();
			}
		}
	});
	
	/**
	 * Synchronized with onStart and onStop, so m_glSurfaceView cannot be cleared between the null
	 * check and the call.
	 */
	protected synchronized void requestRender()
	{
		if(m_glSurfaceView != null)
	        m_glSurfaceView.requestRender();
	}
	
	
    public synchronized void onStart()
    {
        // Does nothing if a surface already exists, so repeated calls are harmless.
        if (m_glSurfaceView==null) {
            if (m_eglContextClientVersion >= 2 && m_isRunning) {
                m_planeRenderer = new PlaneRenderer();
                m_planeRenderer.setPlane(m_plane);
                m_glSurfaceView = new GLSurfaceView(getContext());
                // RGB_888 matches the chooser's first choice of 8-bit red, green and blue with no
                // alpha.
                m_glSurfaceView.getHolder().setFormat(PixelFormat.RGB_888);
                m_glSurfaceView.setEGLContextClientVersion(m_eglContextClientVersion);
                m_glSurfaceView.setEGLConfigChooser(m_eglConfigChooser);
                m_glSurfaceView.setRenderer(m_planeRenderer);
                m_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                m_glSurfaceView.setOnTouchListener(m_planeRenderer);
	   			setFrameRate(MAX_FRAME_RATE); // Enable drawing 30 frames per second (if needed)
                // Index 0 places the surface at the bottom of the child list, below any other
                // children.
                addView(m_glSurfaceView, 0);// Always add at bottom so that we can add other views on top of it
                requestLayout();
            }
        }
    }

    public synchronized void onStop()
    {
        if (m_glSurfaceView!=null) {
            // Dropping the renderer here means setPlane has no renderer to update until the next
            // onStart.
            removeView(m_glSurfaceView);
            m_glSurfaceView = null;
            m_planeRenderer = null;
        }
    }

    protected void onPause()
    {
		setFrameRate(0); // Disable drawing
    }

    protected void onResume()
    {
		setFrameRate(MAX_FRAME_RATE); // Enable drawing 30 frames per second (if needed)
    }
    
    protected BroadcastReceiver m_screenReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();

	        // Only the screen-on flag is changed here. The frame rate set by setPlane, onPause or
	        // onResume is kept.
	        if(action.equals(Intent.ACTION_SCREEN_OFF)) 
	        {
	            // screen is turned off. Disable drawing
	        	setScreenOn(false);
	        } 
	        else if(action.equals(Intent.ACTION_SCREEN_ON)) 
	        {
	            // screen is turned on. Enable drawing 30 frames per second (if needed)
	        	setScreenOn(true);
	        }
	    }
    };
    
	@Override protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Only the GLSurfaceView is laid out, inset by the margins
		if (m_glSurfaceView != null)
		{
			// Child coordinates are relative to this view, hence right - left: a width of 1000
			// with a left margin of 10 and a right margin of 20 spans 10 to 980.
			m_glSurfaceView.layout(m_marginLeft, m_marginTop, right - left - m_marginRight, bottom - top - m_marginBottom);
		}
	}
}
