package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool Handler for the rectangle tools: a rectangle with the first and the latest touch as
 * opposite corners, outlined or filled.
 */
class RectangleToolHandler<T extends View & ZoomableSharingView> extends BaseToolHandler<T> implements DrawingHandler.ToolHandler {

    /**
     * Kept here because the base class field is private.
     */
    private final DrawingView.DrawingListener mDrawingListener;
    private final boolean mFilled;

    /**
     * Create a {@code RectangleToolHandler}.
     *
     * @param drawingView     The {@link DrawingView} to handle drawing callbacks
     * @param drawingListener The {@link com.jaltatia.clientservices.collaboration.DrawingView.DrawingListener}
     * @param filled          Whether the rectangle is filled
     */
    public RectangleToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener,
                                boolean filled) {
        super(drawingView, drawingListener);
        mDrawingListener = drawingListener;
        mFilled = filled;
    }

    @Override
    public void drawShape(List<Point> points, int action) {
        // Only a local preview. The rectangle is sent when the stroke ends.
        if (points.size() > 0) {
            Drawable shapeDrawable = DrawableShapesFactory.createShapeDrawable(
                    mDrawingView.getActualViewTouchPoints(getRectanglePoints(points)),
                    isFilled(), isPicked(), getColor(), getWidth());
            mDrawingView.draw(shapeDrawable);
        }
    }

    @Override
    public void finishShape(List<Point> points) {
        mDrawingListener.sendShape(getRectanglePoints(points), isFilled(), isFinished(), getColor(), getWidth());
    }

    private List<Point> getRectanglePoints(List<Point> points) {
        // Five points with the last equal to the first, closing the outline.
        final Point first = points.get(0);
        final Point last = points.get(points.size() - 1);
        final List<Point> rectanglePoints = new ArrayList<>(5);
        rectanglePoints.add(new Point(first.getX(), first.getY()));
        rectanglePoints.add(new Point(last.getX(), first.getY()));
        rectanglePoints.add(new Point(last.getX(), last.getY()));
        rectanglePoints.add(new Point(first.getX(), last.getY()));
        rectanglePoints.add(new Point(first.getX(), first.getY()));
        return rectanglePoints;
    }

    @Override
    protected boolean isFilled() {
        return mFilled;
    }
}
