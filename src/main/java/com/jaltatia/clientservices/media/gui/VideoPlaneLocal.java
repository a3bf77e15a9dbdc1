package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.jaltatia.clientservices.media.Logger;

/**
 * This class implements a video plane that renders an optional plane "beneath"
 * the video layers and the local video as a picture in picture (pip) layer on top of it.
 * 
 * The pip layer uses a VideoLayerLocal for displaying the local video source.
 * An optional bitmap plane is rendered "above" the pip layer with the same size.
 */
public class VideoPlaneLocal extends PipPlane
{
    private static final Logger mLog = Logger.getInstance(VideoPlaneLocal.class);
    
	/*
	 * The Plane that is rendered "beneath" the video layers. This
     * may be null.
     */
	private Plane m_plane;

	/*
	 * The Touchable that we receive touch events first. 
	 * This is the surface plane or the pip plane, unless something else 
	 * claims the focus.
	 */
	private Touchable m_touchable = null;
	
	// The bitmap plane is always rendered "above" the video planes
	// and has the same size as the pip layer
	protected BitmapPlane m_localBitmapPlane;
	protected BitmapLayer m_localBitmapLayer;

	protected Handler m_mainHandler = new Handler(Looper.getMainLooper());
	protected VideoLayerListener m_localVideoLayerListener =
	new VideoLayerListener() {
		@Override
		public void onVideoFrameSizeChanged(final int width, final int height) {
			// The frame size callback may arrive on any thread, so the resize is posted and always
			// runs on the main looper. It also takes this object's lock there.
			m_mainHandler.post(new Runnable() {
	            @Override
	            public void run() {
			        mLog.logD("m_mainHandler.run", ": onVideoFrameSizeChanged({0}, {1})", width, height);
	                                
                    setLocalVideoSize(width, height);
	            }
	        });
		}
	};

	protected VideoLayerLocal m_localVideoLayer;
	protected boolean m_localVideoHidden = true;
	/**
	 * Default is 16:9 (16 / 9 = 1.7777778) until the first frame size arrives.
	 */
	protected float m_localVideoAspectRatio = 1.7777778f;
	
	protected boolean m_runningOnTablet = false;
    protected int m_pipAbsWidth = 0;
	protected float m_displayDensity;
	
	public VideoPlaneLocal(Context context) {
	    super();
	    m_displayDensity = context.getResources().getDisplayMetrics().density;
	}
	
	public void setRunningOnTablet(boolean tablet) {
	    m_runningOnTablet = tablet;
	}
	
	@Override
	public synchronized void onSurfaceCreated() {

	}

	@Override
	public synchronized void onSurfaceChanged(int width, int height) {

	}
	
	@Override
	public synchronized void onDrawFrame(double timestamp) {
		// The pip animation is advanced before anything is drawn, so this frame uses the current
		// pip state.
		updatePipAnimation(timestamp);
	    
		// Draw the plane behind the video layers
		if (null != m_plane) {
			m_plane.onDrawFrame(timestamp);
		}
		
		// The local video is drawn after the underlying plane, so it appears on top of it.
		if (null != m_localVideoLayer) {
		    m_localVideoLayer.onDrawFrame(timestamp);
		}
	}
	
	@Override
	public boolean onTouchEvent(double timestamp, 
			MotionEvent event, int surfaceHeight) {
		
		boolean handled = false;
		int motionAction = event.getActionMasked();
		
		// Only ACTION_DOWN picks the touch target. All later events of the gesture go to that
		// target, or are dropped if there is none.
		if (motionAction == MotionEvent.ACTION_DOWN) {

			// The pip gets the first chance at a touch only while it is shown. A hidden pip never
			// claims a gesture.
			if (!m_localVideoHidden) {
				// Find out whether we should send events to the local video plane first
			    m_touchable = onPipTouchEvent(timestamp, event, surfaceHeight);

				// We should send events to the local plane first
				if (m_touchable != null) {
					// The pip claimed the gesture, so the underlying plane never sees this touch.
					return true;
				}
			}

			// Find out whether we should send events to the underlying plane
			if (m_plane != null) {
				handled = m_plane.onTouchEvent(timestamp, event, surfaceHeight);
				if (handled) {
					m_touchable = m_plane;
				}
				else {
					m_touchable = null;
				}
				
				return handled;
			}
			
			// With no underlying plane, clear the target so later events of this gesture are not
			// handled.
			m_touchable = null;
		}
		else {
			// Get here for all non-ACTION_DOWN events. The motion event
			// must be sent to the same plane as the ACTION_DOWN event.
   			if (m_touchable != null) {
				handled = m_touchable.onTouchEvent(timestamp, event, surfaceHeight);
			}
		}
		
		return handled;
	}
	
	/**
	 * Hide/show video
	 * @param hide	True if the video should be hidden, false otherwise.
	 */
	public synchronized void setLocalVideoHidden(boolean hide) {
		// Default animation duration is half a second.
		setLocalVideoHidden(hide, 0.5);
	}

	/**
	 * Hide/show video
	 * @param hide					True if the video should be hidden, false otherwise.
	 * @param animationDuration  	The animation duration in seconds.
	 */
	public synchronized void setLocalVideoHidden(boolean hide, double animationDuration) {
		// The flag is stored even without a layer, so touch routing follows it right away.
		m_localVideoHidden = hide;
		
		if (null != m_localVideoLayer) {
            // Show/hide the video plane with animation
			m_localVideoLayer.setHidden(hide, animationDuration, time());
		}
	}
		
	/**
	 * Set the local video layer
	 * @param videoLayer the local video layer
	 */
	public synchronized void setLocalVideoLayer(VideoLayerLocal videoLayer) {
		
		// Detach the old layer so its frame size changes no longer resize the pip.
		if (null != m_localVideoLayer) {
			// Stop listening for video size changes
			m_localVideoLayer.setListener(null);
		}
		
		if (null != videoLayer) {
			if (null != m_renderer) {
		        m_renderer.addRenderable(videoLayer);
			}
			
			// Start listening for video size changes
			videoLayer.setListener(m_localVideoLayerListener);
			// The new layer gets the current bitmap layer, which may be null.
			videoLayer.setBitmapLayer(m_localBitmapLayer);
		}
				
		// This must be assigned before setPip and updatePipBounds, which act on the new layer.
		m_localVideoLayer = videoLayer;
        
        // Set the video layer as the pip layer
        setPip(videoLayer);
        
        // Update the pip and bitmap plane bounds
        updatePipBounds();
	}

	/**
	 * Specifies the size of the video frames to be rendered.
	 * @param width		The width in pixels.
	 * @param height	The height in pixels.
	 */
	public synchronized void setLocalVideoSize(int width, int height) {
		// For example, 1280x720 gives 1.7777778.
		m_localVideoAspectRatio = (float)width / (float)height;
		
		// setPipBounds computes the pip size and position. updatePipBounds then applies them and
		// resizes the bitmap plane.
		setPipBounds();
        updatePipBounds();
	}

	public void setPipAbsWidth(int absWidth) {
	    m_pipAbsWidth = absWidth;
	}
	
	/**
	 * Specify the plane that is rendered *beneath* the video layers.
	 * @param plane The Plane to be rendered. This may be null.
	 */
	public synchronized void setPlane(Plane plane) {
		if (plane != null) {
			plane.setRenderer(m_renderer);
			// Bounds are forwarded only once they are known. Otherwise the plane gets them later
			// in onBoundsChanged.
			if (m_boundsWidth > 0 && m_boundsHeight > 0) {
				plane.setBounds(m_boundsX, m_boundsY, m_boundsWidth, m_boundsHeight);
			}
		}
		m_plane = plane;
	}
	
	/**
	 * Set the bitmap plane rendered *above* the video layers. The bitmap 
	 * plane automatically adjust its size to the local video pip size.
	 * @param plane	The bitmap plane to use.
	 */
	public synchronized void setLocalBitmapPlane(BitmapPlane plane) {
		m_localBitmapPlane = plane;
		// Clearing the plane also clears the bitmap layer handed to the video layer.
		m_localBitmapLayer = (null != m_localBitmapPlane) ? m_localBitmapPlane.getBitmapLayer() : null;

		if (null != m_renderer) {
			// Add the new bitmap layer
			m_renderer.addRenderable(m_localBitmapLayer);
		}
		
		if (null != m_localVideoLayer) {
			m_localVideoLayer.setBitmapLayer(m_localBitmapLayer);
		}
		
		updateBitmapPlaneBounds();
	}
	
	@Override
	protected synchronized void onBoundsChanged() {
		
		if (m_plane != null) {
			m_plane.setBounds(m_boundsX, m_boundsY, m_boundsWidth, m_boundsHeight);
		}
		
		setPipBounds();
		updatePipBounds();
	}
	
	@Override
	protected synchronized void onPositionChanged() {
		
		if (m_plane != null) {
			m_plane.setPosition(m_boundsX, m_boundsY);
		}
		
		setPipPosition();
		updatePipPosition();
	}
	
	@Override
	protected synchronized void onRendererChanged() {
		if (m_plane != null) {
			m_plane.setRenderer(m_renderer);
		}
		
		if (null != m_renderer) {
			// Add/update the video layers that we manage
	        m_renderer.addRenderable(m_localVideoLayer);
	        m_renderer.addRenderable(m_localBitmapLayer);
		}
	}

	/**
	 * Set the position and size of the pip layer based on the plane bounds
	 * and the local video aspect ratio.
	 */
	protected synchronized void setPipBounds()
	{
	    int pipSize = 0;
	    int borderWidth = 4;
	    int margin = 16;
	    
        // Tablet example: width 1280 gives pipSize 256 and margin 16. Width 440 gives pipSize 128
        // (the minimum) and margin 4 + round(0.5 * 12) = 10.
        if (m_runningOnTablet) {
            pipSize = Math.max(128, m_boundsWidth / 5);
            // The margin grows from the border width up to the full margin as the plane gets wider
            margin = borderWidth + Math.round(Math.max(0.0f, Math.min(1.0f, (m_boundsWidth - 256) / 368.0f)) * (margin - borderWidth));
            
        }
        else {
	        // A positive absolute width replaces the one-third split for both limits, giving a
	        // square box. A value of 0 uses a third of the bounds.
	        int pipWidth = m_pipAbsWidth > 0 ? m_pipAbsWidth : m_boundsWidth / 3;
	        int pipHeight = m_pipAbsWidth > 0 ? m_pipAbsWidth : m_boundsHeight / 3;
	       
	        // This fits the video into the box. Bounds 1920x1080 with 9:16 video: pipWidth 640
	        // gives height 1138, which exceeds 360, so width becomes round(360 * 0.5625) = 203.
	        int height = Math.round(pipWidth / m_localVideoAspectRatio);
	       
	        if (height > pipHeight) {
	            pipWidth = Math.round(pipHeight * m_localVideoAspectRatio);
	        }
	        
	       pipSize = pipWidth;
	    
	    }
        
        // Both size arguments get pipSize. The last argument is border plus margin, which is 20 on
        // phones.
        setPipSize(m_localVideoAspectRatio, pipSize, pipSize, borderWidth+margin);
        setPipPosition();
	}
	
	@Override
	//Override function to set bounds on LocalBitmapPlane in addition to PipLayer.
	protected synchronized void updatePipBounds() {
	    // The base class runs first so m_pipWidth and m_pipHeight are current before the bitmap
	    // plane is sized.
	    super.updatePipBounds();
	    updateBitmapPlaneBounds();
	}

    //Function to set bounds for local bitmap plane based on pip bounds. 
    protected synchronized void updateBitmapPlaneBounds() {
        //Update local bitmap plane if it exists
        if (null != m_localBitmapPlane) {
            // The bitmap plane takes the pip size, placed at 0, 0 in its own coordinates.
            m_localBitmapPlane.setBounds(0, 0, m_pipWidth, m_pipHeight);
        }
    }
}
