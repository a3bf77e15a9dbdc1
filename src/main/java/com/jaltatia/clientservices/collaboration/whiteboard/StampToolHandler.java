/*
 * Places a fixed arrow stamp whose tip sits at the last touch point. While the finger moves,
 * drawShape only previews the stamp locally. Nothing goes to the listener until the gesture ends:
 * then the base class's endDrawingShape calls the overridden finishShape, which sends one complete
 * filled shape. Because this drawShape never calls sendShape, the base class's stored shape stays
 * null and no updates are sent.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool Handler for Stamp tool in View and Share.
 */
class StampToolHandler<T extends View & ZoomableSharingView> extends BaseToolHandler<T> implements DrawingHandler.ToolHandler {

    /**
     * Keeps its own reference because the base class's listener field is private.
     */
    private final DrawingView.DrawingListener mDrawingListener;

    /**
     * Stamp size in pixels: the arrow reaches 44 to the left of the tip, and its tail is 20 high,
     * 10 above and 10 below the tip.
     */
    private static final int STAMP_WIDTH = 44;
    private static final int STAMP_HALF_OF_HEIGHT = 10;

    /**
     * Create a {@code StampToolHandler}.
     *
     * @param drawingView     The {@link DrawingView} to handle drawing callbacks
     * @param drawingListener The {@link com.jaltatia.clientservices.collaboration.DrawingView.DrawingListener}
     */
    public StampToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener) {
        super(drawingView, drawingListener);
        mDrawingListener = drawingListener;
    }

    @Override
    public void drawShape(List<Point> points, int action) {
        // Only the last touch point matters, so the preview follows the finger.
        if (points.size() > 0) {
            Point lastTouchPoint = points.get(points.size() - 1);
            List<Point> stampPoints = getStampPoints(lastTouchPoint);
            // The preview is built with the filled flag, in view coordinates, and is not sent.
            Drawable shapeDrawable = DrawableShapesFactory.createShapeDrawable(
                    mDrawingView.getActualViewTouchPoints(stampPoints)
                    , isFilled(), isPicked(), getColor(), getWidth());
            mDrawingView.draw(shapeDrawable);
        }
    }

    @Override
    public void finishShape(List<Point> points) {
        // Reached only through endDrawingShape in the base class, which skips empty lists, so the
        // last element exists.
        Point lastTouchPoint = points.get(points.size() - 1);
        final List<Point> stampPoints = getStampPoints(lastTouchPoint);
        // The stamp is sent as one finished shape in whiteboard coordinates; the returned shape is
        // not kept, because nothing updates it later.
        mDrawingListener.sendShape(stampPoints, isFilled(), isFinished(), getColor(), getWidth());
    }

    private List<Point> getStampPoints(Point lastTouchPoint) {
        final List<Point> stampPoints = new ArrayList<>(6);
        // Six points trace a closed arrow pointing right, ending where it began. For example, a
        // tip at (100,50) gives (56,40), (90,40), (100,50), (90,60), (56,60) and back to (56,40).
        stampPoints.add(new Point(lastTouchPoint.getX() - STAMP_WIDTH, lastTouchPoint.getY() - STAMP_HALF_OF_HEIGHT));
        stampPoints.add(new Point(lastTouchPoint.getX() - STAMP_HALF_OF_HEIGHT, lastTouchPoint.getY() - STAMP_HALF_OF_HEIGHT));
        stampPoints.add(new Point(lastTouchPoint.getX(), lastTouchPoint.getY()));
        stampPoints.add(new Point(lastTouchPoint.getX() - STAMP_HALF_OF_HEIGHT, lastTouchPoint.getY() + STAMP_HALF_OF_HEIGHT));
        stampPoints.add(new Point(lastTouchPoint.getX() - STAMP_WIDTH, lastTouchPoint.getY() + STAMP_HALF_OF_HEIGHT));
        stampPoints.add(new Point(lastTouchPoint.getX() - STAMP_WIDTH, lastTouchPoint.getY() - STAMP_HALF_OF_HEIGHT));
        return stampPoints;
    }

    /**
     * The stamp is always filled, for both the local preview and the shape sent to the listener.
     */
    @Override
    protected boolean isFilled() {
        return true;
    }

}
