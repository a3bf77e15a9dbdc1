/*
 * Freehand pen and marker strokes on top of BaseToolHandler's send, update and finish flow. The
 * tool given to the constructor fixes the stroke: the pen uses the small line thickness, and the
 * marker uses the big thickness and a fixed translucent alpha. mFinished is false while points
 * stream in, so the shape first sent by the base class is marked unfinished, and it is set to true
 * once endDrawingShape begins.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Tool Handler for Pen and Marker tools.
 */
class PenToolHandler<T extends View & ZoomableSharingView> extends BaseToolHandler<T> implements DrawingHandler.ToolHandler {
    /**
     * Fixed alpha out of 255 for marker strokes, so content underneath shows through.
     */
    private static final int ALPHA_CHANNEL_FOR_MARKER = 158;
    private DrawingTool mDrawingTool;
    private boolean mFinished;
    private final int mLineWidth;

    /**
     * Create a {@code PenToolHandler}.
     *
     * @param drawingView     The {@link DrawingView} to handle drawing callbacks
     * @param drawingListener The {@link com.jaltatia.clientservices.collaboration.DrawingView.DrawingListener}
     * @param drawingTool     Determines the {@link DrawingTool} to use
     */
    public PenToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener, DrawingTool drawingTool) {
        super(drawingView, drawingListener);
        mDrawingTool = drawingTool;

        // Any tool other than PEN is treated as a marker when choosing the width.
        if (mDrawingTool == DrawingTool.PEN) {
            mLineWidth = DrawingUtils.getLineThickness(DrawingUtils.LineWidth.SMALL);
        } else {
            mLineWidth = DrawingUtils.getLineThickness(DrawingUtils.LineWidth.BIG);
        }
    }

    @Override
    public void drawShape(List<Point> points, int action) {
        // Set before super.drawShape because the base class reads isFinished when it sends the
        // first shape of a stroke.
        mFinished = false;
        super.drawShape(points, action);
    }

    @Override
    public void endDrawingShape(List<Point> points) {
        mFinished = true;
        super.endDrawingShape(points);
    }

    @Override
    protected boolean isFinished() {
        return mFinished;
    }

    @Override
    protected int getWidth() {
        return mLineWidth;
    }

    @Override
    protected Color getColor() {
        Color color = super.getColor();
        int alpha = color.getAlpha();
        // The marker replaces the drawing color's alpha, while the pen keeps it. A new Color is
        // returned on each call, so the view's color is never changed.
        if (mDrawingTool.equals(DrawingTool.MARKER)) {
            alpha = ALPHA_CHANNEL_FOR_MARKER;
        }
        return new Color(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

}
