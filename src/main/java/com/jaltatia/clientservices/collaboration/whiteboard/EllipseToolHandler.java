package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Tool Handler for the ellipse tools: an ellipse in the box that has the first and the latest
 * touch as opposite corners, outlined or filled.
 */
class EllipseToolHandler<T extends View & ZoomableSharingView> extends BaseToolHandler<T> implements DrawingHandler.ToolHandler {

    /**
     * Kept here because the base class field is private.
     */
    private final DrawingView.DrawingListener mDrawingListener;
    private final boolean mFilled;

    /**
     * Create an {@code EllipseToolHandler}.
     *
     * @param drawingView     The {@link DrawingView} to handle drawing callbacks
     * @param drawingListener The {@link com.jaltatia.clientservices.collaboration.DrawingView.DrawingListener}
     * @param filled          Whether the ellipse is filled
     */
    public EllipseToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener,
                              boolean filled) {
        super(drawingView, drawingListener);
        mDrawingListener = drawingListener;
        mFilled = filled;
    }

    @Override
    public void drawShape(List<Point> points, int action) {
        // Only a local preview. The ellipse is sent when the stroke ends.
        if (points.size() > 0) {
            List<Point> corners = mDrawingView.getActualViewTouchPoints(getTopLeft(points), getBottomRight(points));
            if (corners.size() == 2) {
                Drawable circleDrawable = DrawableShapesFactory.createCircleDrawable(corners.get(0), corners.get(1),
                        isFilled(), isPicked(), getColor(), getWidth());
                mDrawingView.draw(circleDrawable);
            }
        }
    }

    @Override
    public void finishShape(List<Point> points) {
        mDrawingListener.sendCircle(getTopLeft(points), getBottomRight(points), isFilled(), getColor(), getWidth());
    }

    private Point getTopLeft(List<Point> points) {
        final Point first = points.get(0);
        final Point last = points.get(points.size() - 1);
        return new Point(Math.min(first.getX(), last.getX()), Math.min(first.getY(), last.getY()));
    }

    private Point getBottomRight(List<Point> points) {
        final Point first = points.get(0);
        final Point last = points.get(points.size() - 1);
        return new Point(Math.max(first.getX(), last.getX()), Math.max(first.getY(), last.getY()));
    }

    @Override
    protected boolean isFilled() {
        return mFilled;
    }
}
