/*
 * Connects a whiteboard session to two Android views: a zoomable container whose bitmap receives
 * added shapes, and a DrawingView for strokes in progress. Local drawing flows from the
 * DrawingView through RendererDrawingListener to the active surface. Events from that surface come
 * back through RendererWhiteboardSurfaceListener, which updates mShapes and the views. Session
 * events arrive through RendererWhiteboardListener, which sets mWhiteboard, mSurfaces and the
 * active surface and then notifies RendererPrivateListener instances. Both views are held weakly
 * and must be set through setSharingView and setDrawingView, or drawing calls throw or are
 * skipped.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.CollaborationException;
import com.jaltatia.clientservices.collaboration.CollaborationFailure;
import com.jaltatia.clientservices.collaboration.DrawableHelper;
import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.Whiteboard;
import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardListener;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.collaboration.WhiteboardSurfaceListener;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * T must be both a View and a ZoomableSharingView. This lets one container reference be
 * invalidated like any view, asked for its bitmap, and given this renderer as its action listener.
 * The renderer also handles raw touch events and passes them to the drawing view.
 */
public class WhiteboardRenderer<T extends View & ZoomableSharingView> implements
    ZoomableSharingView.ZoomableSharingViewActionListener, View.OnTouchListener
{

	private static final String TAG = WhiteboardRenderer.class.getSimpleName();
	
	/**
	 * Appended to TAG in the IllegalStateException that setDrawingColor and setDrawingTool throw
	 * when either weak view reference is empty.
	 */
	private static final String VIEWS_ARE_NOT_INITIALIZED = " views are not properly initialized.";
	
	/**
	 * Set only in onWhiteboardStarted and cleared in onWhiteboardEnded. While it is null,
	 * requestNewSurface and stopWhiteboardSharing do nothing and removeWhiteboardSurface throws.
	 */
	private Whiteboard mWhiteboard;

	/**
	 * Both views start as empty weak references, so until setSharingView and setDrawingView run,
	 * isInitializedInternal returns null and every drawing path is skipped. The weak references
	 * let the views be garbage collected while the renderer lives on.
	 */
	private WeakReference<T> mContainerWeak = new WeakReference<T>(null);
	private WeakReference<DrawingView> mDrawingViewWeak = new WeakReference<DrawingView>(null);
	
	/**
	 * The surface whose shapes are shown and which receives local drawing;
	 * mWhiteboardSurfaceListener is attached only to this surface. onTouch checks it for null,
	 * while the RendererDrawingListener methods require it to be set.
	 */
	private WhiteboardSurface mActiveSurface;
	private boolean mIsWhiteboardStarted = false;
	
	/**
	 * Passed to every request whose outcome this renderer does not handle directly. Both callbacks
	 * ignore their result, so view updates come from the surface and whiteboard listener callbacks
	 * instead. finishShape is the only request that supplies its own handler.
	 */
	private final WhiteboardCompletionHandler EMPTY_COMPLETION_HANDLER = new WhiteboardCompletionHandler()
	{

		@Override
        public void onSuccess()
        {
        }
		
		@Override
		public void onError(CollaborationException error)
		{
			
		}
	};
	
	/**
	 * A copy-on-write set lets a listener add or remove itself during the onWhiteboardStarted or
	 * onWhiteboardEnded loops without breaking the iteration. Adding the same listener twice keeps
	 * one entry.
	 */
	private final Set<RendererPrivateListener> mListeners = new CopyOnWriteArraySet<WhiteboardRenderer.RendererPrivateListener>();
	
	public interface RendererPrivateListener
	{
		void onWhiteboardStarted(Whiteboard whiteboard,
		                         WhiteboardSurface activeSurface);

		void onWhiteboardEnded(Whiteboard whiteboard);
	}
	
	/**
	 * Surfaces of the current session, refilled from the whiteboard when it starts.
	 * removeSurfaceAndAdd replaces an entry with the same surface id rather than adding a second
	 * one.
	 */
	private List<WhiteboardSurface> mSurfaces = new ArrayList<WhiteboardSurface>();
	/**
	 * Shapes of the active surface, as returned by its getShapes. The helpers below add to, remove
	 * from and clear this list in place, and several return early when it is null.
	 */
	private List<AbstractShape> mShapes = new ArrayList<AbstractShape>();

	/**
	 * Returned by getDrawingListener for the DrawingView; it turns local strokes into requests on
	 * the active surface.
	 */
	private DrawingView.DrawingListener mDrawingListener = new RendererDrawingListener();

	private final RendererWhiteboardSurfaceListener mWhiteboardSurfaceListener = new RendererWhiteboardSurfaceListener();
	private final RendererWhiteboardListener mWhiteboardListener = new RendererWhiteboardListener();

	public void addListener(RendererPrivateListener listener)
	{
		Log.d(TAG + ".addListener()");
		mListeners.add(listener);
	}
	
	public void removeListener(RendererPrivateListener listener)
	{
		Log.d(TAG + ".removeListener()");
		mListeners.remove(listener);
	}
	
	/**
	 * Use {@link #setSharingView} method instead
	 */
	@Deprecated
    public void setZoomableImageView(ZoomableImageView zoomableView)
	{
		if (zoomableView != null)
		{
			mContainerWeak = new WeakReference<T>((T) zoomableView);
			// Registering as action listener routes onSingleTap and onLongPress from the view to
			// this renderer.
			zoomableView.addActionListener(this);
		} 
		else
		{
			throw new IllegalArgumentException(TAG + " ZoomableImageView can't be null.");
		}
	}

	/**
	 * Replaces any earlier container reference. Registering as action listener here is what
	 * delivers the view's long presses to onLongPress.
	 */
	public void setSharingView(T zoomableView)
	{
		if (zoomableView != null) {
			mContainerWeak = new WeakReference<T>(zoomableView);
			zoomableView.addActionListener(this);
		} 
		else
		{
			throw new IllegalArgumentException(TAG + " SharingView can't be null.");
		}
	}
	
	public void setDrawingView(DrawingView drawingView)
	{
		if (drawingView != null)
		{
			mDrawingViewWeak = new WeakReference<DrawingView>(drawingView);
		} 
		else
		{
			throw new IllegalArgumentException(TAG + " DrawingView can't be null.");
		}
	}
	
	/**
	 * Updates the local display first, then asks the surface to become active, ignoring the
	 * result. If the whiteboard later reports onWhiteboardSurfaceSetActive for this surface,
	 * setAsActiveSurface runs a second time, detaching and reattaching the listener and redrawing.
	 */
	public void setActiveWhiteboardSurface(WhiteboardSurface newSurface)
	{
		if (newSurface != null)
		{
			setAsActiveSurface(newSurface);
			newSurface.setAsActive(EMPTY_COMPLETION_HANDLER);
		}
		else 
		{
			throw new IllegalArgumentException(TAG + " WhiteboardSurface can't be null.");
		}
	}
	
	public WhiteboardSurface getActiveWhiteboardSurface()
	{
		return mActiveSurface;
	}
	
	public void requestNewSurface()
	{
		if (mWhiteboard != null)
		{
			mWhiteboard.requestNewSurface(EMPTY_COMPLETION_HANDLER);
		}		
	}
	
	/**
	 * Throws if no session is running or the argument is null; the session check comes first in
	 * the message. Only surfaces already in mSurfaces are sent to the whiteboard. This method does
	 * not touch mSurfaces itself; removal from it happens in onWhiteboardSurfaceRemoved.
	 */
	public void removeWhiteboardSurface(WhiteboardSurface whiteboardSurface)
	{
		if (whiteboardSurface == null || mWhiteboard == null) 
		{
			String message = TAG + 
			                 ((mWhiteboard == null) ? " whiteboard session is ended or was not started." : 
			                 		 " WhiteboardSurface argument can't be null.");
			throw new IllegalArgumentException(message);
		}
		if (mSurfaces.contains(whiteboardSurface))
		{
			mWhiteboard.removeSurface(whiteboardSurface, EMPTY_COMPLETION_HANDLER);
		}
		else
		{
			Log.d(TAG + " - Trying to remove last whiteboard surface. Can't be done.");
		}
	}
	
	/**
	 * Re-runs setAsActiveSurface on the current surface. This is how the views receive the
	 * surface's shapes if they were attached after it became active. Does nothing when no surface
	 * is active.
	 */
	public void showActiveWhiteboardSurface()
	{
		setAsActiveSurface();
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later changes and any change they make
	 * alters the renderer's state.
	 */
	public List<WhiteboardSurface> getWhiteboardSurfaces()
	{
		return mSurfaces;
	}
	
	public void setDrawingColor(Color color)
	{
		if (color == null)
		{
			throw new IllegalArgumentException(TAG + " Color argument can't be null.");
		}
		// The holder keeps strong references for the rest of the call, so the drawing view cannot
		// be collected between the check and its use.
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences == null)
		{
			throw new IllegalStateException(TAG + VIEWS_ARE_NOT_INITIALIZED);
		}
		strongReferences.mDrawingView.setDrawingColor(color);
	}
	
	public void setDrawingTool(DrawingTool drawingTool)
	{
		if (drawingTool == null)
		{
			throw new IllegalArgumentException(TAG + " DrawingTool argument can't be null.");
		}
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences == null)
		{
			throw new IllegalStateException(TAG + VIEWS_ARE_NOT_INITIALIZED);
		}
		strongReferences.mDrawingView.setDrawingTool(drawingTool);
	}
	
	/**
	 * Sends the clear request only. mShapes and the drawing view are emptied in clearAndRedraw,
	 * which runs from onSurfaceCleared and onSurfaceClearSuccess.
	 */
	public void clearWhiteboard()
	{
		WhiteboardSurface activeSurface = getActiveWhiteboardSurface();
		if (activeSurface != null)
		{
			activeSurface.clearContent(EMPTY_COMPLETION_HANDLER);
		}
	}
	
	public void stopWhiteboardSharing()
	{
		if (mWhiteboard != null)
		{
			mWhiteboard.end(EMPTY_COMPLETION_HANDLER);
		}
	}
	
	/**
	 * True from onWhiteboardStarted until onWhiteboardEnded; stopWhiteboardSharing does not reset
	 * it by itself.
	 */
	public boolean isWhiteboardStarted()
	{
		return mIsWhiteboardStarted;
	}
	
	@Deprecated
	public boolean isInitialized()
	{
		return mContainerWeak.get() != null && mDrawingViewWeak.get() != null;
	}
	
	/**
	 * Returns the views rather than a boolean: a holder with both strong references, or null if
	 * either weak reference is empty. Callers keep the holder for the whole operation instead of
	 * calling get() again.
	 */
	private StrongViewReferenceHolder isInitializedInternal()
	{
		StrongViewReferenceHolder strongReference = new StrongViewReferenceHolder(mContainerWeak.get(), 
		                                                                          mDrawingViewWeak.get());
		return strongReference.isInitialized() ? strongReference : null;
	}
	
	/**
	 * A plain pair of strong references that lives only for one method call, so the views are not
	 * held beyond it.
	 */
	private class StrongViewReferenceHolder
	{
		T mContainer;
		DrawingView mDrawingView;
		
		StrongViewReferenceHolder(T strongContainer, DrawingView strongDrawingView)
		{
			mContainer = strongContainer;
			mDrawingView = strongDrawingView;
		}
		
		boolean isInitialized()
		{
			return mContainer != null && mDrawingView != null;
		}
	}
	
	public DrawingView.DrawingListener getDrawingListener()
	{
		return mDrawingListener;
	}

	public WhiteboardListener getWhiteboardListener()
	{
		return mWhiteboardListener;
	}

	private void setAsActiveSurface()
	{
		if (mActiveSurface != null)
		{
			setAsActiveSurface(mActiveSurface);
		}
	}
	
	/**
	 * The listener is detached from the old surface before the field changes, so events from the
	 * surface being left stop reaching this renderer. If the views are not ready, only
	 * mActiveSurface changes. In that case no listener is attached, mSurfaces is untouched, and
	 * mShapes keeps the old surface's shapes until showActiveWhiteboardSurface or another switch
	 * runs with the views present.
	 */
	private void setAsActiveSurface(WhiteboardSurface newSurface)
	{
		if (mActiveSurface != null)
		{
			mActiveSurface.removeListener(mWhiteboardSurfaceListener);
		}
		mActiveSurface = newSurface;
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			// Clears what the drawing view shows before the new surface's shapes are drawn.
			strongReferences.mDrawingView.draw((Drawable) null);

			// Replaces any entry with the same surface id, so switching back and forth does not
			// grow the list; the surface ends up last.
			removeSurfaceAndAdd(newSurface);
			mActiveSurface.addListener(mWhiteboardSurfaceListener);
			// mShapes now refers to whatever list getShapes returned, and the helpers below change
			// that list object in place.
			mShapes = mActiveSurface.getShapes();
			strongReferences.mDrawingView.redrawAll(mShapes);
		}
	}

	private void removeSurfaceAndAdd(WhiteboardSurface newSurface)
	{
		removeSurface(newSurface);
		mSurfaces.add(newSurface);
	}

	/**
	 * Matches by surface id, not equals, and removes only the first match. The break right after
	 * the removal is required, because advancing an ArrayList iterator after a direct remove
	 * throws ConcurrentModificationException.
	 */
	private void removeSurface(WhiteboardSurface newSurface)
	{
		for (WhiteboardSurface surface : mSurfaces)
		{
			if (surface.getSurfaceId().equals(newSurface.getSurfaceId()))
			{
				surface.removeListener(mWhiteboardSurfaceListener);
				mSurfaces.remove(surface);
				break;
			}
		}
	}

	/**
	 * Paints the shape into the container's bitmap through a Canvas that wraps it, then
	 * invalidates the container so it repaints; the drawing view is not touched. The bitmap must
	 * be mutable, or the Canvas constructor throws.
	 */
	private void drawShapeOnBitmap(AbstractShape shape)
	{
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			Bitmap sourceBitmap = strongReferences.mContainer.getImageBitmap();
			Canvas imageViewCanvas = new Canvas(sourceBitmap);
			DrawableHelper.drawShape(imageViewCanvas, shape, false);
			strongReferences.mContainer.invalidate();
		}
	}
	
	private void invalidateViews()
	{
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			strongReferences.mContainer.invalidate();
			strongReferences.mDrawingView.invalidate();
		}
	}
	
	/**
	 * Circles and text are redrawn from the full list; any other shape is drawn alone over what
	 * the drawing view already shows. Returns early if the active surface supplied no shape list.
	 */
	private void updateAndRedraw(AbstractShape shape)
	{
		if (mShapes == null)
		{
			return;
		}
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			if (shape instanceof Circle || shape instanceof Text)
			{
				strongReferences.mDrawingView.redrawAll(mShapes);
			}
			else
			{
				strongReferences.mDrawingView.drawShape(shape);
			}
		}
	}

	private void redraw()
	{
		if (mShapes == null)
		{
			return;
		}
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			strongReferences.mDrawingView.redrawAll(mShapes);
		}
	}

	/**
	 * Removes the shape with the list's equals, then redraws all remaining shapes on the drawing
	 * view; a null or empty list is left alone. The container bitmap is not changed here.
	 */
	private void removeAndRedraw(AbstractShape shape)
	{
		if (mShapes == null || mShapes.isEmpty())
		{
			return;
		}
		mShapes.remove(shape);
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			strongReferences.mDrawingView.redrawAll(mShapes);
		}
	}
	
	private void remove(AbstractShape shape)
	{
		for (AbstractShape shapeContained : mShapes)
		{
			if (shape.getId().equals(shapeContained.getId()))
			{
				mShapes.remove(shapeContained);
				break;
			}
		}
	}
	
	/**
	 * New shapes go into the container bitmap, not the drawing view; the add callbacks clear the
	 * drawing view afterwards.
	 */
	private void addAndRedraw(AbstractShape shape)
	{
		if (mShapes != null)
		{
			mShapes.add(shape);
			drawShapeOnBitmap(shape);
		}
	}

	private void clearAndRedraw()
	{
		mShapes.clear();
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			strongReferences.mDrawingView.redrawAll(null);
		}
	}
	
	/**
	 * Decides per shape type whether a position is worked out. A Shape needs at least one point
	 * and must pass needToShowPopup, while a Circle or Text always gets one.
	 */
	private void showPopup(AbstractShape shape)
	{
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			int loc[] = new int[2];
			strongReferences.mDrawingView.getLocationOnScreen(loc);
			if (shape instanceof Shape)
			{
				Shape lastShape = (Shape) shape;

				if (lastShape.getShapePoints().isEmpty())
				{
					return;
				}

				if (needToShowPopup(lastShape))
				{
					getShapePosition(lastShape);
				}
			}
			else if (shape instanceof Circle)
			{
				getCirclePosition((Circle) shape);
			}
			else if (shape instanceof Text)
			{
				getTextPosition((Text) shape);
			}
		}
	}
	
	/**
	 * Three cases return true, checked in order: an unfinished shape with points that is not yet
	 * in mShapes, a finished shape that DrawableHelper reports as moved, and a finished shape not
	 * yet in mShapes. For example, an unfinished stroke already in the list fails all three and
	 * returns false.
	 */
	private boolean needToShowPopup(Shape lastShape)
	{
		if (!lastShape.isFinished() && isNotOnShapeList(lastShape)
		        && !lastShape.getShapePoints().isEmpty())
		{
			return true;
		}
		if (lastShape.isFinished() && DrawableHelper.shapeWasMoved(lastShape))
		{
			return true;
		}
		if (lastShape.isFinished() && isNotOnShapeList(lastShape))
		{
			return true;
		}
		return false;
	}

	/**
	 * Compares ids rather than object identity, so a different object with a listed id counts as
	 * present. An empty list gives true.
	 */
	private boolean isNotOnShapeList(AbstractShape shapeToCompare)
	{
		for (AbstractShape shape : mShapes)
		{
			if (shape.getId().equals(shapeToCompare.getId()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The position plus the translation; for example, position (10, 20) with translation (5, -3)
	 * gives (15, 17).
	 */
	private Point getTextPosition(Text text)
	{
		Point pos = text.getPosition();
		Point translation = text.getTranslation();
		Point finalPos = new Point(pos.getX() + translation.getX(), pos.getY()
		        + translation.getY());
		return finalPos;
	}

	/**
	 * The same sum, applied to the circle's top-left corner.
	 */
	private Point getCirclePosition(Circle circle)
	{
		Point pos = circle.getTopLeft();
		Point translation = circle.getTranslation();
		Point finalPos = new Point(pos.getX() + translation.getX(), pos.getY()
		        + translation.getY());
		return finalPos;
	}

	/**
	 * Takes the first point: the untranslated one when both translation components are at most
	 * zero, otherwise the translated one. For translation (5, -3), x is positive, so the
	 * translated list is used; for (-2, 0), the untranslated list is used. Needs at least one
	 * point, which showPopup checks beforehand.
	 */
	private Point getShapePosition(Shape lastShape)
	{
		Point translation = lastShape.getTranslation();
		Point point = null;
		Point finalPos;
		if (translation.getX() <= 0 && translation.getY() <= 0)
		{
			point = lastShape.getShapePoints().get(0);
			finalPos = new Point(point.getX(), point.getY());
		}
		else
		{
			point = lastShape.getShapeTranslatedPoints().get(0);
			finalPos = new Point(point.getX(), point.getY());
		}

		return finalPos;
	}

	/**
	 * Each send or edit from the drawing view becomes a request on mActiveSurface, and the new
	 * shape object is the one the surface returns.
	 */
	private class RendererDrawingListener implements DrawingView.DrawingListener
	{
		@Override
        public Shape sendShape(List<Point> shapePoints, boolean filled,
                boolean finished, Color drawingColor, int pointRadius)
        {
			return mActiveSurface.addShape(shapePoints, filled,
			    finished, drawingColor, pointRadius, EMPTY_COMPLETION_HANDLER);
        }

		@Override
        public Circle sendCircle(Point topLeft, Point bottomRight, boolean filled,
                Color drawingColor, int pointRadius)
        {
			return mActiveSurface.addCircle(topLeft, bottomRight,
			    filled, drawingColor, pointRadius, EMPTY_COMPLETION_HANDLER);
        }

		@Override
        public Text sendText(Point position, String content,
                Color drawingColor, int fontSize)
        {
			return mActiveSurface.addText(position, content,
			    drawingColor, fontSize, EMPTY_COMPLETION_HANDLER);
        }

		@Override
        public void updateShape(AbstractShape shape)
        {
	        // Delegates with no new points, so only the surface update is sent.
	        updateShape(shape, null);
        }

		@Override
        public void updateShape(AbstractShape shape, List<Point> newShapePoints)
        {
			// New points are applied only to a Shape and only when given; a circle or text is sent
			// unchanged.
			if (shape instanceof Shape && newShapePoints != null)
			{
				Shape shapeObject = (Shape) shape;
				shapeObject.updatePoints(newShapePoints);
			}
			mActiveSurface.updateShape(shape, EMPTY_COMPLETION_HANDLER);
        }

		@Override
        public void deleteShape(AbstractShape shape)
        {
			mActiveSurface.deleteShape(shape,
			    EMPTY_COMPLETION_HANDLER);
        }
		
		@Override
		public void finishShape(AbstractShape shape)
		{
			// On success the shape is drawn by updateAndRedraw; on error the views are only
			// invalidated to repaint their current state. getClass() inside the anonymous handler
			// gives the handler's class name, not the renderer's.
			mActiveSurface.finishShape(shape, new WhiteboardCompletionHandler()
			{
				@Override
				public void onSuccess()
				{
					Log.d(TAG + ".finishShape()");
					Log.d(getClass().getSimpleName() + ".onSuccess()");
					updateAndRedraw(shape);
				}
				
				@Override
				public void onError(CollaborationException error)
				{
					Log.d(TAG + ".finishShape()");
					Log.d(getClass().getSimpleName() + ".onError()");
					invalidateViews();
				}
			});
		}
		
		/**
		 * Gives the drawing view the same list object the renderer edits, not a copy.
		 */
		@Override
		public List<AbstractShape> getShapes()
		{
			return mShapes;
		}
	}

	/**
	 * Receives events only from the surface it is attached to, which setAsActiveSurface keeps as
	 * the active one. Remote events and confirmations of local ones share helpers; for example,
	 * onShapeAdded and onShapeAddSuccess both call addAndRedraw.
	 */
	private class RendererWhiteboardSurfaceListener implements
	    WhiteboardSurfaceListener
	{
		@Override
        public void onShapeAdded(WhiteboardSurface surface,
                AbstractShape shape)
        {
			Log.d(TAG + ".onShapeAdded()");
			// addAndRedraw runs first. When mShapes is not null, the new shape's id is therefore
			// already listed by the time showPopup checks isNotOnShapeList, so only the
			// finished-and-moved case can return true.
			addAndRedraw(shape);
			StrongViewReferenceHolder strongReferences = isInitializedInternal();
			if (strongReferences != null)
			{
				showPopup(shape);
				strongReferences.mDrawingView.clearView();
			}
        }

		@Override
        public void onShapeAddSuccess(WhiteboardSurface surface, AbstractShape shape)
        {
			Log.d(TAG + ".onShapeAddSuccess()");
			addAndRedraw(shape);			
			StrongViewReferenceHolder strongReferences = isInitializedInternal();
			if (strongReferences != null)
			{
				strongReferences.mDrawingView.clearView();
			}
        }

		@Override
        public void onShapeAddFailed(WhiteboardSurface surface, AbstractShape shape,
                CollaborationFailure reason)
        {
			Log.d(TAG + ".onShapeAddFailed()");
			// A failed add removes the shape from mShapes and redraws the drawing view; the
			// container is also invalidated.
			removeAndRedraw(shape);
			StrongViewReferenceHolder strongReferences = isInitializedInternal();
			if (strongReferences != null)
			{
				invalidateViews();
				strongReferences.mDrawingView.clearView();
			}
        }

		@Override
        public void onShapeUpdated(WhiteboardSurface surface,
                AbstractShape newShape)
        {
			Log.d(TAG + ".onShapeUpdated()");
			updateAndRedraw(newShape);
			StrongViewReferenceHolder strongReferences = isInitializedInternal();
			if (strongReferences != null)
			{
				showPopup(newShape);
				strongReferences.mDrawingView.clearView();
			}
        }

		@Override
        public void onShapeUpdateSuccess(WhiteboardSurface surface, AbstractShape newShape)
        {
			Log.d(TAG + ".onShapeUpdateSuccess()");
			updateAndRedraw(newShape);			
			StrongViewReferenceHolder strongReferences = isInitializedInternal();
			if (strongReferences != null)
			{
				strongReferences.mDrawingView.clearView();
			}
        }

		/**
		 * Nothing in mShapes is rolled back; the views are only invalidated and the drawing view
		 * is cleared.
		 */
		@Override
        public void onShapeUpdateFailed(WhiteboardSurface surface,
                AbstractShape shape, CollaborationFailure reason)
        {
			Log.d(TAG + ".onShapeUpdateFailed()");
			StrongViewReferenceHolder strongReferences = isInitializedInternal();
			if (strongReferences != null)
			{
				invalidateViews();
				strongReferences.mDrawingView.clearView();
			}
        }

		@Override
        public void onShapeMoved(WhiteboardSurface surface,
                AbstractShape movedShape)
        {
			Log.d(TAG + ".onShapeMoved()");
			// Redraws the whole list on the drawing view rather than only the moved shape; the
			// container bitmap is not changed.
			redraw();	
			StrongViewReferenceHolder strongReferences = isInitializedInternal();
			if (strongReferences != null)
			{
				showPopup(movedShape);
				strongReferences.mDrawingView.clearView();
			}
        }

		@Override
        public void onShapeDeleted(WhiteboardSurface surface, AbstractShape shape)
        {
			Log.d(TAG + ".onShape()");
			removeAndRedraw(shape);			
        }

		@Override
        public void onShapeDeleteSuccess(WhiteboardSurface surface,
                AbstractShape shape)
        {
			Log.d(TAG + ".onShapeDeleteSuccess()");
			removeAndRedraw(shape);
        }

		@Override
        public void onShapeDeleteFailed(WhiteboardSurface surface,
                AbstractShape shape, CollaborationFailure reason)
        {
			Log.d(TAG + ".onShapeDeleteFailed()");
			invalidateViews();
        }

		@Override
        public void onSurfaceCleared(WhiteboardSurface surface)
        {
			Log.d(TAG + ".onSurfaceCleared()");
			clearAndRedraw();
        }

		@Override
        public void onSurfaceClearSuccess(WhiteboardSurface surface)
        {
			Log.d(TAG + ".onSurfaceClearSuccess()");
			clearAndRedraw();			
        }

		@Override
        public void onSurfaceClearFailed(WhiteboardSurface surface,
                CollaborationFailure reason)
        {
			Log.d(TAG + ".onSurfaceClearFailed()");
			invalidateViews();
        }

		@Override
		public void onEndDrawShape(WhiteboardSurface surface, AbstractShape shape)
		{
			Log.d(TAG + ".onEndDrawShape()");
			updateAndRedraw(shape);
		}
	}

	/**
	 * Handles session-level events: start, end, and surface add, set-active and remove. The
	 * failure callbacks only log.
	 */
	private class RendererWhiteboardListener implements WhiteboardListener
	{
		/**
		 * Shadows the outer TAG, so log lines from this class carry both class names.
		 */
		private final String TAG = WhiteboardRenderer.TAG + "." + RendererWhiteboardListener.class.getSimpleName();

		/**
		 * Requires a non-null participant.
		 */
		private String DumpParticipantId(Participant participant)
		{
			return "[Participant id: " + participant.getParticipantId() + "]";
		}
		
		@Override
        public void onWhiteboardStarted(Whiteboard whiteboard,
                WhiteboardSurface whiteboardSurface, Participant participant)
        {
			Log.d(TAG + ".onWhiteboardStarted(): " + DumpParticipantId(participant));

			// Fields are set and mSurfaces is refilled before setAsActiveSurface, whose
			// removeSurfaceAndAdd then replaces the starting surface's entry by id. Listeners are
			// notified last, once the renderer state is complete.
			mIsWhiteboardStarted = true;
			mWhiteboard = whiteboard;
			mSurfaces.clear();
			mSurfaces.addAll(whiteboard.getSurfaces());
			setAsActiveSurface(whiteboardSurface);
			for (RendererPrivateListener listener : mListeners)
			{
				listener.onWhiteboardStarted(whiteboard, whiteboardSurface);
			}
        }
		
		@Override
		public void onWhiteboardStartFailed(Whiteboard whiteboard, CollaborationFailure reason)
		{
			Log.d(TAG + ".onWhiteboardStartFailed()");
		}
		
		@Override
        public void onWhiteboardEnded(Whiteboard whiteboard)
        {
			Log.d(TAG + ".onWhiteboardEnded()");
			// Resets all session state, and the active surface's listener is removed so no further
			// shape events reach the renderer. mShapes is cleared in place, which empties the list
			// object that getShapes returned. The views are not redrawn here.
			mIsWhiteboardStarted = false;
			mShapes.clear();
			mSurfaces.clear();
			mWhiteboard = null;
			if (mActiveSurface != null)
			{
				mActiveSurface.removeListener(mWhiteboardSurfaceListener);
			}
			mActiveSurface = null;
			for (RendererPrivateListener listener : mListeners)
			{
				listener.onWhiteboardEnded(whiteboard);
			}
        }
		
		@Override
		public void onWhiteboardEndFailed(Whiteboard whiteboard, CollaborationFailure reason)
		{
			Log.d(TAG + ".onWhiteboardEndFailed()");
		}

		@Override
        public void onWhiteboardSurfaceAdded(Whiteboard whiteboard,
                WhiteboardSurface whiteboardSurface, Participant participant)
        {
			Log.d(TAG + ".onWhiteboardSurfaceAdded(): " + DumpParticipantId(participant));
			// A newly added surface, from any participant, becomes the displayed one.
			setAsActiveSurface(whiteboardSurface);
        }
		
		@Override
		public void onWhiteboardSurfaceAddFailed(Whiteboard whiteboard, CollaborationFailure failure)
		{
			Log.d(TAG + ".onWhiteboardSurfaceAddFailed()");
		}

		@Override
		public void onWhiteboardSurfaceSetActive(Whiteboard whiteboard,
		                                         WhiteboardSurface whiteboardSurface, Participant participant)
		{
			Log.d(TAG + ".onWhiteboardSurfaceSetActive(): " + DumpParticipantId(participant));
			// Follows the active surface chosen by any participant, including this one after
			// setActiveWhiteboardSurface.
			setAsActiveSurface(whiteboardSurface);
		}

		@Override
		public void onWhiteboardSurfaceSetActiveFailed(Whiteboard whiteboard,
		                                               WhiteboardSurface surface, CollaborationFailure reason)
		{
			Log.d(TAG + ".onWhiteboardSurfaceSetActiveFailed()");
		}

		@Override
        public void onWhiteboardSurfaceRemoved(Whiteboard whiteboard,
        		WhiteboardSurface whiteboardSurface, Participant participant)
        {
			Log.d(TAG + ".onWhiteboardSurfaceRemoved()");
			// indexOf uses equals while removeSurface matches by surface id. An entry that is not
			// found (-1) is not removed.
			int indexOfSurface = mSurfaces.indexOf(whiteboardSurface);
			if (indexOfSurface >= 0)
			{
				removeSurface(whiteboardSurface);
				
			}
        }

		@Override
		public void onWhiteboardSurfaceRemoveFailed(Whiteboard whiteboard, 
		                                            WhiteboardSurface whiteboardSurface, 
		                                            CollaborationFailure reason)
		{
			Log.d(TAG + ".onWhiteboardSurfaceRemoveFailed()");
		}
	}
	
	/**
	 * Taps are ignored; only long presses are forwarded.
	 */
	@Override
    public void onSingleTap(float x, float y)
    {
	}

	@Override
    public void onLongPress(float eventLocationX, float eventLocationY)
    {
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null)
		{
			// Forwards the press coordinates together with the current shape list to the drawing
			// view.
			strongReferences.mDrawingView.onLongPress(eventLocationX, eventLocationY, mShapes);
		}
    }
	
	/**
	 * When the views or the active surface are missing, returns true without forwarding, so the
	 * event is still consumed and the touched view does not handle it itself.
	 */
	@Override
    public boolean onTouch(View v, MotionEvent event)
    {
		StrongViewReferenceHolder strongReferences = isInitializedInternal();
		if (strongReferences != null && mActiveSurface != null)
		{
			return strongReferences.mDrawingView.onTouch(event);
		}
	    return true;
    }
}
