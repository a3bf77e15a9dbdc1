package com.jaltatia.clientservices.collaboration.whiteboard;

import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Handles drawings from local user. This applies to View and Share tools.
 *
 */
public class DrawingHandler<T extends View & ZoomableSharingView> {
    private static final String TAG = "DrawingHandler";

    private final DrawingView<T> mDrawingView;
    private final DrawingView.DrawingListener mDrawingListener;
    private final T mContainer;

    /**
     * One handler per tool, created once in the constructor. Handlers keep their state across
     * calls, so they are reused rather than recreated.
     */
    private final Map<DrawingTool, ToolHandler> mDrawingHandlers = new EnumMap<>(DrawingTool.class);

    /**
     * Interface which defines handler of DrawingTool.
     */
    public interface ToolHandler {
        /**
         * Draws shape.
         *
         * @param points Array of Points.
         * @param action Possible values: MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN,
         *               MotionEvent.ACTION_UP.
         */
        void drawShape(List<Point> points, int action);

        /**
         * Ends drawing shape.
         *
         * @param points Array of Points.
         */
        void endDrawingShape(List<Point> points);

        /**
         * Notifies that active DrawingTool has changed. Used to set up the tool handler state.
         */
        void toolChanged(DrawingTool currentTool);
    }

    /**
     * Create an {@code DrawingHandler} with given DrawingView.
     *
     * @param drawingView The {@link DrawingView} to use
     * @param container The underlying container
     * @param drawingListener The {@link DrawingView.DrawingListener} to handle drawing callbacks
     */
    public DrawingHandler(DrawingView<T> drawingView, T container, DrawingView.DrawingListener drawingListener) {
        mDrawingView = drawingView;
        mContainer = container;
        mDrawingListener = drawingListener;
        initDrawingHandlers();
    }

    /**
     * Create an {@code DrawingHandler} with given DrawingView.
     *
     * @param drawingView The {@link DrawingView} to use
     * @param container The underlying container
     * @param drawingListener The {@link DrawingView.DrawingListener} to handle drawing callbacks
     *
     * @deprecated Use {@link #DrawingHandler(DrawingView, View, DrawingView.DrawingListener)}
     */
    @Deprecated
    public DrawingHandler(DrawingView drawingView, ZoomableImageView container, DrawingView.DrawingListener drawingListener) {
        mDrawingView = drawingView;
        mContainer = (T)container;
        mDrawingListener = drawingListener;
        initDrawingHandlers();
    }

    /**
     * Every tool passed to drawShape or endDrawingShape must be registered here. Otherwise the
     * lookup returns null and the call throws NullPointerException.
     */
    private void initDrawingHandlers() {
        mDrawingHandlers.put(DrawingTool.MOVE, new MoveToolHandler<T>(mDrawingView, mContainer, mDrawingListener));
        // PEN and MARKER share a class. The tool argument selects the width and alpha.
        mDrawingHandlers.put(DrawingTool.PEN, new PenToolHandler<T>(mDrawingView, mDrawingListener, DrawingTool.PEN));
        mDrawingHandlers.put(DrawingTool.MARKER, new PenToolHandler<T>(mDrawingView, mDrawingListener, DrawingTool.MARKER));
        // Small, medium and big variants differ only in the size passed in.
        mDrawingHandlers.put(DrawingTool.LINE_SMALL, new LineToolHandler<T>(mDrawingView, mDrawingListener, DrawingUtils.LineWidth.SMALL));
        mDrawingHandlers.put(DrawingTool.LINE_MEDIUM, new LineToolHandler<T>(mDrawingView, mDrawingListener, DrawingUtils.LineWidth.MEDIUM));
        mDrawingHandlers.put(DrawingTool.LINE_BIG, new LineToolHandler<T>(mDrawingView, mDrawingListener, DrawingUtils.LineWidth.BIG));
        mDrawingHandlers.put(DrawingTool.RECTANGLE, new RectangleToolHandler<T>(mDrawingView, mDrawingListener, false));
        mDrawingHandlers.put(DrawingTool.RECTANGLE_FILLED, new RectangleToolHandler<T>(mDrawingView, mDrawingListener, true));
        mDrawingHandlers.put(DrawingTool.ELLIPSE, new EllipseToolHandler<T>(mDrawingView, mDrawingListener, false));
        mDrawingHandlers.put(DrawingTool.ELLIPSE_FILLED, new EllipseToolHandler<T>(mDrawingView, mDrawingListener, true));
        mDrawingHandlers.put(DrawingTool.STAMP, new StampToolHandler<T>(mDrawingView, mDrawingListener));
        mDrawingHandlers.put(DrawingTool.TEXT_SMALL, new TextToolHandler<T>(mDrawingView, mDrawingListener, DrawingUtils.FontSize.SMALL));
        mDrawingHandlers.put(DrawingTool.TEXT_MEDIUM, new TextToolHandler<T>(mDrawingView, mDrawingListener, DrawingUtils.FontSize.MEDIUM));
        mDrawingHandlers.put(DrawingTool.TEXT_BIG, new TextToolHandler<T>(mDrawingView, mDrawingListener, DrawingUtils.FontSize.BIG));
        mDrawingHandlers.put(DrawingTool.DELETE, new DeleteToolHandler());
    }

    /**
     * Draw the shape described by the specified Points and select tool.
     *
     * @param drawingTool The selected drawing tool.
     * @param points      Array of Points
     * @param action      Possible values: MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN,
     *                    MotionEvent.ACTION_UP
     */
    public void drawShape(DrawingTool drawingTool, List<Point> points, int action) {
        // A null or unregistered tool throws NullPointerException here.
        mDrawingHandlers.get(drawingTool).drawShape(points, action);
    }

    /**
     * Ends drawing shape described by the specified DrawingTool and Points.
     *
     * @param drawingTool The selected drawing tool.
     * @param points      Array of Points
     */
    public void endDrawingShape(DrawingTool drawingTool, List<Point> points) {
        mDrawingHandlers.get(drawingTool).endDrawingShape(points);
    }

    /**
     * Notifies that the DrawingTool has changed. Used to update state of tool handlers.
     */
    public void toolChanged(DrawingTool current) {
        // Every handler is notified, not only the selected one, so each can update its state when
        // it is deselected.
        for (ToolHandler toolHandler : mDrawingHandlers.values()) {
            toolHandler.toolChanged(current);
        }
    }
}
