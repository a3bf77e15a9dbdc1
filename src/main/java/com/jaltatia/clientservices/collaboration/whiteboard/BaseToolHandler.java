/*
 * Shared base for drawing tools that stream one stroke to the listener while drawing it locally.
 * Each drawShape call renders the full point list in view coordinates. The first call with points
 * creates a remote shape through sendShape and keeps the returned reference. Later calls send only
 * the newest point as an update. endDrawingShape finishes that shape and clears the reference, so
 * the next stroke starts a new shape. Subclasses change a stroke's look by overriding isFilled,
 * isFinished, isPicked, getColor and getWidth.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;

import java.util.Collections;
import java.util.List;

/**
 * Base Tool Handler for View and Share
 *
 * @param <T> type of the underlying sharing view
 */
public abstract class BaseToolHandler<T extends View & ZoomableSharingView> implements DrawingHandler.ToolHandler {
    protected DrawingView<T> mDrawingView;
    private DrawingView.DrawingListener mDrawingListener;

    /**
     * The shape returned by the listener for the stroke in progress, or null between strokes; it
     * decides whether drawShape sends a new shape or updates the current one.
     */
    private Shape mSentShape;

    public BaseToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener) {
        mDrawingView = drawingView;
        mDrawingListener = drawingListener;
    }

    @Override
    public void drawShape(List<Point> points, int action) {
        // Copies the points into an array for getActualViewTouchPoints, which maps them to
        // on-screen coordinates before the drawable is built.
        Point[] pointsArray = new Point[points.size()];
        points.toArray(pointsArray);
        Drawable shapeDrawable = DrawableShapesFactory.createShapeDrawable(
                mDrawingView.getActualViewTouchPoints(pointsArray),
                isFilled(), isPicked(), getColor(), getWidth());
        // The first move of a stroke sends all points collected so far, and each later move adds
        // only the last point. For example, calls with 1, then 2, then 3 points give one send with
        // 1 point and then two updates.
        if (mSentShape == null) {
            sendShape(points);
        } else {
            updateShape(points.get(points.size() - 1));
        }
        mDrawingView.draw(shapeDrawable);
    }

    @Override
    public void endDrawingShape(List<Point> points) {
        // An empty list skips finishShape, which is the only place mSentShape is reset.
        if (points.size() > 0) {
            finishShape(points);
        }
    }

    @Override
    public void toolChanged(DrawingTool drawingTool) {
        // Do nothing.
    }

    protected void sendShape(List<Point> points) {
        if (points.size() > 0) {
            // If the list is empty, nothing is sent and mSentShape stays null, so the next
            // drawShape call tries to send again.
            mSentShape = mDrawingListener.sendShape(points, isFilled(), isFinished(), getColor(), getWidth());
        }
    }

    protected void updateShape(Point newPoint) {
        mDrawingListener.updateShape(mSentShape, Collections.singletonList(newPoint));
    }

    protected void finishShape(List<Point> points) {
        if (mSentShape != null) {
            mDrawingListener.finishShape(mSentShape);
            // Clearing the reference lets the next drawShape start a new shape instead of adding
            // to the finished one.
            mSentShape = null;
        }
    }

    protected boolean isFilled() {
        return false;
    }

    protected boolean isFinished() {
        return true;
    }

    protected boolean isPicked() {
        return false;
    }

    protected Color getColor() {
        return mDrawingView.getDrawingColor();
    }

    protected int getWidth() {
        return DrawingUtils.DEFAULT_LINE_WIDTH;
    }
}
