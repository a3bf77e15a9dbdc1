package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.jaltatia.clientservices.media.Logger;

/**
 * This class is designed to implement video plane for rendering the remote
 * video source and it uses a VideoLayerRemote for rendering the remote video.
 *
 * The remote video is fitted into the plane bounds keeping its aspect ratio
 * and is resized whenever the size of the video frames changes.
 */
public class VideoPlaneRemote extends Plane {
    private static final Logger mLog = Logger.getInstance(VideoPlaneRemote.class);
    
   /* The Touchable that we receive touch events first.
    * This is the surface plane unless something else claims the focus.
    */
    private Touchable m_touchable = null;

    private PlaneGestureDetector m_planeGestureDetector;

    private PlaneGestureListener m_planeGestureListener = new PlaneGestureAdapter() {
        /**
         * Return a normalized (meaning coordinates from 0 to 100) screen
         * point that corresponds to the position of the motion event. The point
         * is normalized with regard to the rectangle of the remote video, with
         * the y axis pointing upwards.
         * @param event		The motion event.
         * @return	A normalized screen point, or null if the event happened
         * outside the remote video rectangle.
         */
        private Point getNormalizedPoint(MotionEvent event)
        {
            Point point = null;
            // Before the first rect is computed, width and height are 0. Skipping then avoids a
            // division by zero.
            if (m_remoteVideoWidth > 0 && m_remoteVideoHeight > 0) {
                // Example: with the rect at x = 100 and width 800, a touch at x = 500 maps to 50.
                int x = Math.round(((event.getX() - m_remoteVideoX) * 100f) / m_remoteVideoWidth);
                int y = Math.round(((event.getY() - m_remoteVideoY) * 100f) / m_remoteVideoHeight);
                if ((x >= 0 && x <= 100) &&
                    (y >= 0 && y <= 100)) {
                    // Screen y grows downwards, so it is flipped. A touch on the top edge of the
                    // video gives 100.
                    y = 100 - y;
                    point = new Point(x, y);
                }
            }
            return point;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Return true to indicate that we've consumed the event.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {

            if (m_videoPlaneListener != null) {
                m_videoPlaneListener.onVideoPlaneSingleTap();
            }

            // Return true to indicate that we've consumed the event.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (m_videoPlaneListener != null) {
                m_videoPlaneListener.onVideoPlaneLongPress();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (m_videoPlaneListener != null) {
                Point point = getNormalizedPoint(event);
                if (point != null) {
                    m_videoPlaneListener.onVideoPlaneDoubleTap(point);
                }
            }
            
            // Return true to indicate that we've consumed the event.
            return true;
        }
        
        @Override
        public void onScrollEnded(MotionEvent startEvent, MotionEvent endEvent) {
            // A drag is reported only when both its start and its end lie inside the remote video
            // rect.
            Point startPoint = getNormalizedPoint(startEvent);
            if (startPoint != null) {
                Point endPoint = getNormalizedPoint(endEvent);
                if (endPoint != null && m_videoPlaneListener != null) {
                    m_videoPlaneListener.onVideoPlaneDragAndDrop(startPoint, endPoint);
                }
            }
        }
    };

    public VideoPlaneRemote(Context context) {
        m_planeGestureDetector = new PlaneGestureDetector(context, m_planeGestureListener);
    }

    protected VideoPlaneListener m_videoPlaneListener;
    
    public synchronized void setVideoPlaneListener(VideoPlaneListener videoPlaneListener) {
        m_videoPlaneListener = videoPlaneListener;      
    }
    
    protected Handler m_mainHandler = new Handler(Looper.getMainLooper());
    protected VideoLayerListener m_remoteVideoLayerListener =
	new VideoLayerListener() {
		@Override
		public void onVideoFrameSizeChanged(final int width, final int height) {
			// Resizing is posted so it always runs on the main looper, whatever thread reports the
			// frame size.
			m_mainHandler.post(new Runnable() {
	            @Override
	            public void run() {
			        mLog.logD("m_mainHandler.run", ": onVideoFrameSizeChanged({0}, {1})", width, height);
	                                
                    setRemoteVideoSize(width, height);
	            }
	        });
		}
	};

	protected VideoLayerRemote m_remoteVideoLayer;
	
	// The remote video aspect ratio received via onVideoFrameSizeChanged
	protected float m_remoteVideoAspectRatio = 1.7777778f;

	// The bounds of the remote video
	protected int m_remoteVideoX = 0;
	protected int m_remoteVideoY = 0;
	protected int m_remoteVideoWidth = 0;
	protected int m_remoteVideoHeight = 0;
	
	@Override
	public synchronized void onSurfaceCreated() {

	}
	
	@Override
	public synchronized void onSurfaceChanged(int width, int height) {

	}
	
	@Override
	public synchronized void onDrawFrame(double timestamp) {
				
		if (null != m_remoteVideoLayer) {
			m_remoteVideoLayer.onDrawFrame(timestamp);
		}
	}
		
	@Override
	public boolean onTouchEvent(double timestamp, MotionEvent event, int surfaceHeight) {
		int motionAction = event.getActionMasked();

        // Only ACTION_DOWN decides whether this plane takes the gesture. The detector then gets
        // every later event of it.
        if (motionAction == MotionEvent.ACTION_DOWN) {
        	// Check if the inital touch is on us.
            if (m_planeGestureDetector.onTouchEvent(timestamp, event, surfaceHeight)) {
            	// We will receive all following touch event down to the point 
            	// where the last point of touch has left the screen.
                m_touchable = m_planeGestureDetector;
                return true;
            }
            
            m_touchable = null;
            return false;
        }
	      
       	// Later events go to the detector only if it claimed the ACTION_DOWN. Otherwise they are
       	// not handled.
       	if ((m_touchable != null) && 
       		(m_touchable.onTouchEvent(timestamp, event, surfaceHeight))) {
       		return true;
       	}
       	
      	return false;
	}
	
	public synchronized void setRemoteVideoLayer(VideoLayerRemote videoLayer) {
		
		if (null != m_remoteVideoLayer) {
			// Stop listening for video size changes
			m_remoteVideoLayer.setListener(null);
		}
		
		if (null != videoLayer) {
			if (null != m_renderer) {
		        m_renderer.addRenderable(videoLayer);
			}
			
			// Start listening for video size changes
			videoLayer.setListener(m_remoteVideoLayerListener);
		}
				
		m_remoteVideoLayer = videoLayer;
	}
	
	/**
	 * Specifies the size of the video frames to be rendered.
	 * @param width		The width in pixels.
	 * @param height	The height in pixels.
	 */
	public synchronized void setRemoteVideoSize(int width, int height) {
		
		m_remoteVideoAspectRatio = (float)width / (float)height;
		
		// Example: 176x144 has ratio 11:9. Width becomes 176 * 12 / 11 = 192, and 192x144 is 4:3.
		// Multiplying before dividing keeps the integer result exact.
		if (m_remoteVideoAspectRatio == 11f / 9f) {
			// Video frames with an aspect ratio of 11:9 are displayed as 4:3
			width *= 12; width /= 11;
			m_remoteVideoAspectRatio = 4f / 3f;
		}
		
		// The listener receives the adjusted width, not the raw frame width.
		if (m_videoPlaneListener != null) {
		    m_videoPlaneListener.onVideoPlaneSize(width, height);
		}
		
		setRemoteVideoRect();
	}
	
	@Override
	protected synchronized void onBoundsChanged() {
		setRemoteVideoRect();
	}
	
	@Override
	protected synchronized void onPositionChanged() {
		setRemoteVideoRect();
	}
		
	@Override
	protected synchronized void onRendererChanged() {
		if (null != m_renderer) {
			// Add the new remote layer
			m_renderer.addRenderable(m_remoteVideoLayer);
		}
	}
	
	/**
	 * Calculates and updates the remote video rectangle
	 */
	protected synchronized void setRemoteVideoRect() {
		
		m_remoteVideoWidth = m_boundsWidth;
		m_remoteVideoHeight = m_boundsHeight;
		
		// Example: bounds 1920x1080 with 4:3 video gives width round(1080 * 1.3333) = 1440,
		// centered at x = 240.
		if (m_remoteVideoAspectRatio < m_boundsAspectRatio) {
			// The video is drawn in full height
			m_remoteVideoWidth = Math.round(m_remoteVideoHeight * m_remoteVideoAspectRatio);
		}
		else {
			// The video is drawn in full width
			m_remoteVideoHeight = Math.round(m_remoteVideoWidth / m_remoteVideoAspectRatio);
		}
		
		// Center the remote video rect (which doesn't have to occupy 
		// the whole view)
		m_remoteVideoX = m_boundsX + (m_boundsWidth - m_remoteVideoWidth)/2;
		m_remoteVideoY = m_boundsY + (m_boundsHeight - m_remoteVideoHeight)/2;
		
		// The rect is kept even without a layer, since touch coordinates are mapped against it.
		if (null != m_remoteVideoLayer) {
			// Update the remote video plane bounds
			m_remoteVideoLayer.setBounds(m_remoteVideoX, m_remoteVideoY, 
					m_remoteVideoWidth, m_remoteVideoHeight); 
		}
	}
}
