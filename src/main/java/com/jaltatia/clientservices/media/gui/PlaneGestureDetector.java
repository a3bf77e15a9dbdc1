package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
Handles interpreting Android touch events as gestures. This class wraps the Android GestureDetector
class and in addition makes sure that onScrollEnded() is called when the finger is lifted from
the screen, unless the scroll was ended by a consumed fling gesture or the touch was cancelled.
*/
public class PlaneGestureDetector implements GestureDetector.OnGestureListener, Touchable
{
	/**
	 * Holds copies of the scroll events. It is non-null only while a scroll is in progress and is
	 * cleared on up, on cancel or by a consumed fling.
	 */
	volatile ScrollingInfo		     scrollingInfo;
	final GestureDetector    detector;
	final PlaneGestureListener listener;

	public PlaneGestureDetector(Context context, PlaneGestureListener listener)
	{
		detector = new GestureDetector(context, this);
		detector.setOnDoubleTapListener(listener);
		this.listener = listener;
	}

	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		detector.setIsLongpressEnabled(isLongpressEnabled);
	}

	public boolean isLongpressEnabled() {
		return detector.isLongpressEnabled();
	}

	@Override
	public boolean	onTouchEvent(double time, MotionEvent event, int surfaceHeight)
	{
		float x = event.getX();
		float y = event.getY();

		// The detector sees y measured from the bottom, matching GL coordinates: with height 800,
		// y 100 becomes 700. The caller's event is restored afterwards.
		event.setLocation(x, surfaceHeight-y); // Normalize the y coordinate.
		boolean consumed = detector.onTouchEvent(event);
		event.setLocation(x, y); // Revert y coordinate.

		// A scroll still in progress ends when the finger is lifted and is dropped when the touch is cancelled.
		if (scrollingInfo != null)
		{
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP)
			{
				listener.onScrollEnded(scrollingInfo.event1, scrollingInfo.event2);
				scrollingInfo.recycle();
				scrollingInfo = null;
			}
			else if (action == MotionEvent.ACTION_CANCEL)
			{
				scrollingInfo.recycle();
				scrollingInfo = null;
			}
		}

		return consumed;
	}

	@Override
	public boolean	onDown(MotionEvent e)
	{
		return listener.onDown(e);
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		listener.onShowPress(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return listener.onSingleTapUp(e);
	}

	@Override
	public boolean	onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
	{
		if (scrollingInfo == null)
		{
			// Copies are taken because the detector's events may be reused. event1 is kept for the
			// whole scroll; only event2 is replaced.
			scrollingInfo = new ScrollingInfo(event1, event2);
		}
		else
		{
			scrollingInfo.update(event2);
		}
		return listener.onScroll(event1, event2, distanceX, distanceY);
	}

	@Override
	public void	onLongPress(MotionEvent e)
	{
		listener.onLongPress(e);
	}

	@Override
	public boolean	onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
	{
		boolean consumed = listener.onFling(event1, event2, velocityX, velocityY);

		// A consumed fling ends the scroll without an onScrollEnded() notification.
		if (consumed && (scrollingInfo != null))
		{
			scrollingInfo.recycle();
			scrollingInfo = null;
		}

		return consumed;
	}

	class ScrollingInfo
	{
		MotionEvent event1;
		MotionEvent event2;

		/**
		 * Every obtained copy must be recycled exactly once, through update() or recycle().
		 */
		ScrollingInfo(MotionEvent event1, MotionEvent event2)
		{
			this.event1 = MotionEvent.obtain(event1);
			this.event2 = MotionEvent.obtain(event2);
		}

		void update(MotionEvent event2)
		{
			// The previous copy is returned to the pool before it is replaced.
			this.event2.recycle();
			this.event2 = MotionEvent.obtain(event2);
		}

		void recycle()
		{
			event1.recycle(); 
			event2.recycle();
		}
	}
};
