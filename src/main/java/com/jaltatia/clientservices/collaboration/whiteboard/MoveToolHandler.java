/*
 * Drags the user's own picked whiteboard shape by changing its translation as the touch moves. On
 * each drawShape call it takes the picked shape from the DrawingView. A move starts only when the
 * latest touch falls within a scale-adjusted range of that shape. After that, every further point
 * shifts the shape by the distance since the previous point and redraws all shapes.
 * endDrawingShape sends the final state to the listener, but only if a move took place, and then
 * resets all drag state.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawableHelper;
import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Tool Handler for move tool in View and Share.
 */
class MoveToolHandler<T extends View & ZoomableSharingView> implements DrawingHandler.ToolHandler {

    private final DrawingView mDrawingView;
    private DrawingView.DrawingListener mDrawingListener;
    /**
     * Picked shape, last anchor point and moving flag are shared between drawShape, updateShape
     * and endDrawingShape during a drag, and are reset at its end.
     */
    private AbstractShape mPickedShape;
    private Point mFirstTouch;
    private boolean isShapeMoved;
    private T mContainer;

    /**
     * Create a {@code MoveToolHandler}.
     *
     * @param drawingView     The {@link DrawingView} for rendering the whiteboard.
     * @param container The underlying container.
     * @param drawingListener The {@link DrawingView.DrawingListener}.
     */
    public MoveToolHandler(DrawingView drawingView, T container, DrawingView.DrawingListener drawingListener) {
        mDrawingView = drawingView;
        mContainer = container;
        mDrawingListener = drawingListener;
    }

    @Override
    public void drawShape(List<Point> points, int action) {
        if (points.size() > 0) {
            Point lastMoveCoords = points.get(points.size() - 1);
            float currentScale = mContainer.getCurrentScale();
            mPickedShape = mDrawingView.getPickedShape();
            if (mPickedShape != null) {
                float mTouchRangeMax;
                // When zoomed out, with a scale from 0 to 1, the hit range grows so it keeps the
                // same size on screen. For example, scale 0.5 doubles DEFAULT_CLICK_RANGE. A scale
                // above 1, or a scale of 0 or less, uses the default range.
                if (currentScale > 0.0f && currentScale <= 1.0f) {
                    mTouchRangeMax = DrawingView.DEFAULT_CLICK_RANGE / currentScale;
                } else {
                    mTouchRangeMax = DrawingView.DEFAULT_CLICK_RANGE;
                }
                // Only shapes owned by the local user can be moved. The hit test runs only until a
                // drag starts, so later points may leave the shape's outline without stopping the
                // drag.
                if (mPickedShape.isMine() && isShapeMoved == false &&
                        DrawableHelper.isTouchOnAbstractShape(
                                lastMoveCoords.getX(),
                                lastMoveCoords.getY(),
                                mTouchRangeMax,
                                mPickedShape)) {
                    // The touch that starts the drag becomes the anchor, so the first updateShape
                    // call moves the shape by zero.
                    mFirstTouch = lastMoveCoords;
                    isShapeMoved = true;
                }
                if (isShapeMoved) {
                    updateShape(lastMoveCoords);
                }
            }
        }
    }

    @Override
    public void endDrawingShape(List<Point> points) {
        if (mPickedShape != null) {
            if (isShapeMoved) {
                // Only a real drag is sent, so tapping without a hit sends no update.
                mDrawingListener.updateShape(mPickedShape);
            }
            isShapeMoved = false;
            mPickedShape = null;
            mFirstTouch = null;

        }
        // Empties the caller's list in place, so the next gesture starts with no leftover points.
        points.clear();
    }

    @Override
    public void toolChanged(DrawingTool currentTool) {
        // Do nothing.
    }

    private void updateShape(Point lastMoveCoords) {
        final Point lastTranslation = mPickedShape.getTranslation();
        // Moves by the change since the previous point, not since the gesture began. For example,
        // translation (10,0), anchor (100,100) and a touch at (104,97) give dx=4 and dy=-3, so the
        // new translation is (14,-3).
        final int dx = lastMoveCoords.getX() - mFirstTouch.getX();
        final int dy = lastMoveCoords.getY() - mFirstTouch.getY();
        mPickedShape.setTranslation(new Point(lastTranslation.getX() + dx, lastTranslation.getY() + dy));
        mFirstTouch = lastMoveCoords;
        // Redraws every shape from the listener's list so the moved shape shows in its new place.
        mDrawingView.redrawAll(mDrawingListener.getShapes());
    }
}
