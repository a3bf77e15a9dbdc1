package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool Handler for the straight line tools: a line from the first touch to the latest one.
 */
class LineToolHandler<T extends View & ZoomableSharingView> extends BaseToolHandler<T> implements DrawingHandler.ToolHandler {

    /**
     * Kept here because the base class field is private.
     */
    private final DrawingView.DrawingListener mDrawingListener;
    private final int mLineWidth;

    /**
     * Create a {@code LineToolHandler}.
     *
     * @param drawingView     The {@link DrawingView} to handle drawing callbacks
     * @param drawingListener The {@link com.jaltatia.clientservices.collaboration.DrawingView.DrawingListener}
     * @param lineWidth       The width of the line
     */
    public LineToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener,
                           DrawingUtils.LineWidth lineWidth) {
        super(drawingView, drawingListener);
        mDrawingListener = drawingListener;
        mLineWidth = DrawingUtils.getLineThickness(lineWidth);
    }

    @Override
    public void drawShape(List<Point> points, int action) {
        // Only a local preview. The line is sent when the stroke ends.
        if (points.size() > 0) {
            Drawable shapeDrawable = DrawableShapesFactory.createShapeDrawable(
                    mDrawingView.getActualViewTouchPoints(getLinePoints(points)),
                    isFilled(), isPicked(), getColor(), getWidth());
            mDrawingView.draw(shapeDrawable);
        }
    }

    @Override
    public void finishShape(List<Point> points) {
        mDrawingListener.sendShape(getLinePoints(points), isFilled(), isFinished(), getColor(), getWidth());
    }

    private List<Point> getLinePoints(List<Point> points) {
        final List<Point> linePoints = new ArrayList<>(2);
        linePoints.add(points.get(0));
        linePoints.add(points.get(points.size() - 1));
        return linePoints;
    }

    @Override
    protected int getWidth() {
        return mLineWidth;
    }
}
