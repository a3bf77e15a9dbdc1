package com.jaltatia.clientservices.collaboration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.collaboration.whiteboard.DrawingHandler;
import com.jaltatia.clientservices.collaboration.whiteboard.DrawingTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for drawing.
 */
public class DrawingView<T extends View & ZoomableSharingView> extends View
        implements ZoomableSharingView.ZoomableSharingViewStateListener {
    /**
     * Listener to get shapes control callbacks.
     */
    public interface DrawingListener {
        /**
         * Sends shape.
         *
         * @param shapePoints   shape points list.
         * @param isFilled      indicates is shape should be filled.
         * @param isFinished    indicates is shape is finished.
         * @param color         to draw shape.
         * @param width         of shape stroke.
         * @return              A new shape instance.
         */
        Shape sendShape(final List<Point> shapePoints, final boolean isFilled, final boolean isFinished, final Color color, int width);

        /**
         * Finishes drawing of shape.
         *
         * @param shape a shape which should be finished.
         */
        void finishShape(final AbstractShape shape);

        /**
         * Updates shape if shape identifiers are the same.
         *
         * @param shape A shape which should be used to update.
         */
        void updateShape(final AbstractShape shape);
        
        /**
         * Updates shape in case shape identifiers are the same.
         * If during source code invocation the ClientServices or any other service (feature provider)
         * convert the internal representation of the shape points,
         * these set of points will be supplied as the 2nd parameter.<br>
         * The loop must support the same behavior as in the
         * method {@code updateShape(final AbstractShape shape)}.
         *
         * @param shape A shape which should be used to update.
         * @param pointsList the set of points representing the shape as they were converted by the ClientServices
         */
        void updateShape(final AbstractShape shape, final List<Point> pointsList);


        /**
         * Sends circle.
         *
         * @param topLeft       circle top left point
         * @param bottomRight   circle bottom right point
         * @param isFilled      indicates is circle should be filled
         * @param color         of shape
         * @param strokeWidth   A circle stroke width
         */
        Circle sendCircle(final Point topLeft, final Point bottomRight, final boolean isFilled, final Color color, int strokeWidth);

        /**
         * Sends text.
         *
         * @param point     text position
         * @param text      text
         * @param color     A color of the text
         * @param textSize  A text size
         */
        Text sendText(final Point point, final String text, final Color color, int textSize);

        /**
         * Gets a shapes list.
         *
         * @return A list of shapes.
         */
        List<AbstractShape> getShapes();

        /**
         * Deletes shape.
         *
         * @param shape A shape which should be deleted.
         */
        void deleteShape(final AbstractShape shape);
    }

    /**
     * The current built containerScale.
     */
    private float mContainerScale;

    /**
     * The drawable object which is updated to be drawn.
     */
    private Drawable mDrawableShape;

    /**
     * The {@link DrawingTool}.
     */
    private DrawingTool mDrawingTool = DrawingTool.MOVE;

    /**
     * The color to draw graphics.
     */
    private Color mDrawingColor = new Color(0xff, 0xff, 0x00, 0x00);

    /**
     * The click range for pick and move, delete shape.
     */
    public static final int DEFAULT_CLICK_RANGE = 30;

    /**
     * The container which displays content.
     */
    private final T mContainer;

    /**
     * The drawing listener.
     */
    private final DrawingListener mDrawingListener;

    /**
     * The current picked shape to move or delete.
     */
    private AbstractShape mPickedShape;

    /**
     * The points that are currently collected for the current shape, being drawn.
     */
    private final List<Point> mPoints;

    /**
     * A drawing handler.
     */
    private final DrawingHandler mDrawingHandler;

    /**
     * Log tag.
     */
    public static final String TAG = DrawingView.class.getSimpleName();

    /**
     * Constructor.
     *
     * @param context         The application context.
     * @param container       The container which displays content.
     * @param drawingListener The drawing listener. Must not be null.
     */
    public DrawingView(final Context context, final T container,
                       final DrawingListener drawingListener) {
        super(context);

        // The container shows a blank white whiteboard from construction on. The listener is
        // shared with the drawing handler.
        mContainer = container;
        mContainer.addStateListener(this);
        mDrawingListener = drawingListener;
        mContainer.setImageBitmap(DrawableHelper.createWhiteboard(), true);
        mPoints = new ArrayList<Point>();
        mDrawingHandler = new DrawingHandler(this, container, drawingListener);

        init();
    }

    /**
     * 
     * Overloaded constructor for {@link ZoomableImageView}.
     * 
     * @deprecated this overloaded constructor is only kept for backward compatibility.
     * Use {@link #DrawingView(Context, View&ZoomableSharingView, com.jaltatia.clientservices.collaboration.DrawingView.DrawingListener)} instead. 
     */
    @Deprecated
    public DrawingView(final Context context, final ZoomableImageView container,
            final DrawingListener drawingListener) {
super(context);

this.mContainer = (T) container;
mContainer.addStateListener(this);
mDrawingListener = drawingListener;
mContainer.setImageBitmap(DrawableHelper.createWhiteboard(), true);
mPoints = new ArrayList<Point>();
mDrawingHandler = new DrawingHandler(this, container, drawingListener);

init();
    }
    
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        // A transparent background lets the container's image show through the overlay.
        this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        this.setVisibility(View.VISIBLE);

    }

    /**
     * Associates drawing tool with this image view.
     *
     * @param tool A tool which should be used for drawing.
     */
    public void setDrawingTool(final DrawingTool tool) {
        if (tool == null) {
            // A null tool is rejected with IllegalStateException, leaving the current tool
            // unchanged.
            throw new IllegalStateException(TAG + " DrawingTool argument can't be null.");
        }
        mDrawingTool = tool;

        // The handler is told first; collected points are then dropped so an unfinished stroke
        // does not continue with the new tool.
        mDrawingHandler.toolChanged(mDrawingTool);

        mPoints.clear();
    }

    /**
     * Redraws all shapes.
     * It should be invoked from UI thread.
     *
     * @param shapeList List of shapes.
     */
    public void redrawAll(final List<AbstractShape> shapeList) {
        // Keeps the currently picked shape highlighted.
        redrawAll(shapeList, mPickedShape);
    }

    /**
     * Redraws all shapes.
     * It should be invoked from UI thread.
     *
     * @param shapeList   List of shapes.
     * @param pickedShape A shape which should be drawn selected.
     */
    public void redrawAll(final List<AbstractShape> shapeList, final AbstractShape pickedShape) {
        // Constructing a whiteboard image
        final Bitmap wb = DrawableHelper.createWhiteboard();
        // A fresh whiteboard is built on every call, so nothing drawn earlier survives. Shapes are
        // painted in list order, so later ones cover earlier ones.
        final Canvas canvas = new Canvas(wb);
        

        // Drawing the shareable shapes
        if (shapeList != null) {
            for (AbstractShape sharesShape : shapeList) {
                boolean isPicked = false;
                // A shape is highlighted when its id equals the picked one's, even if it is a
                // different instance.
                if (pickedShape != null && pickedShape.getId().equals(sharesShape.getId()))
                    isPicked = true;
                
                DrawableHelper.drawShape(canvas, sharesShape, isPicked);
            }
        } 
        else {
            // A null list leaves the whiteboard blank and also drops the overlay drawable; a
            // non-null list keeps it.
            mDrawableShape = null;
        }

        mContainer.setImageBitmap(wb, false);
        invalidate();
    }

    /**
     * Draws a provided shape on top of bitmap in ZoomableImageVew
     *
     * @param shape to draw
     */
    public void drawShape(final AbstractShape shape) {
        if (shape != null) {
            // @formatter:off
            Bitmap imageBitmap = mContainer.getImageBitmap();
            
            // This paints onto the container's current bitmap, adding to what is already there.
            Canvas canvas = new Canvas(imageBitmap);
            DrawableHelper.drawShape(canvas, shape, false);
            // @formatter:on

            // updating a transparent overlay bitmap to draw on top of the parent Image View
            mContainer.setImageBitmap(imageBitmap, false);
            invalidate();
        }
    }

    public AbstractShape getPickedShape(){
        return mPickedShape;
    }

    /**
     * Sets the color to draw graphics.
     *
     * @param color The color to draw with.
     */
    public void setDrawingColor(final Color color) {
        if (color == null) {
            throw new IllegalStateException(TAG + " Color argument can't be null.");
        }
        mDrawingColor = color;
    }

    /**
     * Returns the color, that is currently used to draw graphics.
     *
     * @return The drawing color.
     */
    public Color getDrawingColor() {
        return mDrawingColor;
    }

    /**
     * Clears a drawing view.
     */
    public void clearView() {
        // Only the overlay drawable is dropped; the whiteboard bitmap is untouched.
        draw((Drawable) null);
    }

    /**
     * Draws drawable object.
     *
     * @param drawable The object to draw.
     */
    public void draw(final Drawable drawable) {
        mDrawableShape = drawable;
        invalidate();
    }

    /**
     * Gets transformed touch events using points collected by {@link DrawingHandler}.
     *
     * @param points A points which was collected from touchEvent.
     * @return Transformed points list.
     */
    public List<Point> getActualViewTouchPoints(final List<Point> points) {
        Point[] pointsArray = new Point[points.size()];
        // The list is converted to an array to reuse the varargs overload.
        return getActualViewTouchPoints(points.toArray(pointsArray));
    }

    /**
     * Gets transformed touch events using points collected by {@link DrawingHandler}.
     *
     * @param points A points which was collected from touchEvent.
     * @return Transformed points list.
     */
    public List<Point> getActualViewTouchPoints(final Point... points) {
        List<Point> resultList = new ArrayList<Point>();
        PointF imageTouch;

        for (Point point : points) {
            imageTouch = mContainer.getActualDisplayTouch(point.getPointF());
            // Points the container cannot map are skipped, so the result can be shorter than the
            // input. Example: a mapped point (200,100) at scale 2 becomes (100,50).
            if (imageTouch != null) {
                resultList.add(new Point((int) (imageTouch.x / mContainerScale), (int) (imageTouch.y / mContainerScale)));
            }
        }
        return resultList;
    }

    /**
     * Invalidate the view, causing drawing to be redone
     */
    @Override
    public void invalidate() {
        // This may be called off the UI thread; postInvalidate queues the redraw onto it.
        if (isUIThread()) {
            super.invalidate();
        }
        else {
            // Not on the UI thread, so the invalidation is posted
            super.postInvalidate();
        }
    }

    private boolean isUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /*
     * Draws the current drawable scaled by the container scale.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The overlay drawable is in whiteboard coordinates, so the canvas is scaled first to
        // match the container zoom.
        canvas.scale(mContainerScale, mContainerScale);

        if (mDrawableShape != null) {
            mDrawableShape.draw(canvas);
        }
        else {
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * Detects pick shape on long touch event.
     *
     * @param xEvent translation on x axis
     * @param yEvent translation on y axis
     */
    public void onLongPress(float xEvent, float yEvent, final List<AbstractShape> shapeList) {
        if (mDrawingTool == DrawingTool.MOVE) {
            // MOVE picks a shape and redraws; a miss sets null and clears the highlight.
            mPickedShape = pickAbstractShape(xEvent, yEvent, shapeList);
            redrawAll(shapeList, mPickedShape);
        }
        else if (mDrawingTool == DrawingTool.DELETE) {
            mPickedShape = pickAbstractShape(xEvent, yEvent, shapeList);
            // DELETE leaves mPickedShape set to the deleted shape.
            if (mPickedShape != null) {
                mDrawingListener.deleteShape(mPickedShape);
            }
        }
    }

    /**
     * Picks shape.
     *
     * @param xEvent translation on x axis
     * @param yEvent translation on y axis
     * @return Picked shape.
     */
    private AbstractShape pickAbstractShape(float xEvent, float yEvent, final List<AbstractShape> mShapeList) {
        final PointF point = mContainer.getActualBitmapTouch(new PointF(xEvent, yEvent));

        float containerScale = mContainer.getCurrentScale();
        float clickRange = DEFAULT_CLICK_RANGE;
        // Zooming out widens the pick range. Example: scale 0.5 gives 60. A scale above 1 or not
        // positive keeps 30.
        if (containerScale > 0.0f && containerScale <= 1.0f) {
            clickRange = DEFAULT_CLICK_RANGE / containerScale;
        }
        if (point != null) {
            for (int i = 0; i < mShapeList.size(); i++) {
                final AbstractShape currentShape = mShapeList.get(i);
                // Only the user's own shapes are picked, first match in list order. Touching
                // someone else's shape calls showSenderPopup and the search continues.
                if (currentShape.isMine() && DrawableHelper.isTouchOnAbstractShape((int) point.x, (int) point.y, clickRange, currentShape))
                    return currentShape;

                if (!currentShape.isMine() && DrawableHelper.isTouchOnAbstractShape((int) point.x, (int) point.y, clickRange, currentShape)) {
                    showSenderPopup((int) xEvent, (int) yEvent, currentShape);
                }
            }
        }
        return null;
    }

    private void showSenderPopup(int xEvent, int yEvent, AbstractShape currentShape) {
    }

    /**
     * Handles touch event.
     *
     * @param event The touch event.
     * @return Whether the touch event has been consumed
     */
    public boolean onTouch(final MotionEvent event) {
        if (mContainer.getImageBitmap() == null) {
            // With no bitmap, no event is handled. Drawing tools report the event consumed; MOVE
            // and DELETE do not.
            return !moveOrDeleteToolIsSelected();
        }

        final int action = event.getAction();
        
        // getAction() is not masked, so secondary-pointer actions carry index bits and fall to the
        // default branch.
        int index = event.getActionIndex();
        final float drawingX = event.getX(index);
        final float drawingY = event.getY(index);

        // If the container has no bounds rectangle, every touch counts as inside the image.
        boolean isDrawing = true;
        if (mContainer.getImageBoundsRect() != null) {
            isDrawing = mContainer.getImageBoundsRect().contains(drawingX, drawingY);

        }
        
        if (mDrawingTool == DrawingTool.MOVE || mDrawingTool == DrawingTool.DELETE) {
            // MOVE and DELETE keep no stroke history, so each event passes only the latest point.
            mPoints.clear();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) {
                    final PointF actualBitmapTouch = mContainer.getActualBitmapTouch(new Point((int) drawingX,
                            (int) drawingY).getPointF());
                    if (actualBitmapTouch != null) {
                        // Points are stored in bitmap coordinates, truncated to int.
                        mPoints.add(new Point((int) actualBitmapTouch.x, (int) actualBitmapTouch.y));
                        mDrawingHandler.drawShape(mDrawingTool, mPoints, action);

                        invalidate();

                        // Once a shape is picked, the event is reported consumed even for MOVE.
                        if (shapeWasPicked()) {
                            return true;
                        }

                    }
                    // The break is reached only inside the bounds; outside them, DOWN and MOVE
                    // fall through to end the shape.
                    break;
                }
                // the touch left the image bounds, so the shape is ended
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a shape also clears the pick and the collected points, so the next
                // gesture starts empty.
                mDrawingHandler.endDrawingShape(mDrawingTool, mPoints);
                mPickedShape = null;
                mPoints.clear();
                break;
            default:
                // Other actions end the shape only when the touch is outside the image bounds.
                if (!isDrawing) {
                    mDrawingHandler.endDrawingShape(mDrawingTool, mPoints);
                    mPickedShape = null;
                    mPoints.clear();
                }
                break;
        }

        // Drawing tools consume the event; MOVE and DELETE return false unless a pick returned
        // earlier.
        return !moveOrDeleteToolIsSelected();
    }

    private boolean shapeWasPicked() {
        return mPickedShape != null;
    }

    private boolean moveOrDeleteToolIsSelected() {
        return mDrawingTool == DrawingTool.MOVE || mDrawingTool == DrawingTool.DELETE;
    }

    @Override
    public void onBitmapChanged(final Bitmap newBitmap) {
    }

    @Override
    public void onScaleOrPositionChanged(float newScale, final PointF newPosition, final RectF imageBoundsRect) {
        // The stored scale is used by onDraw and by the touch point conversion. The constructor
        // registers this view with the container, which calls this on every scale or position change.
        mContainerScale = newScale;

        invalidate();
    }
}
