package com.jaltatia.clientservices.collaboration.whiteboard;

import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Tool Handler for the delete tool. Touches draw nothing: the shape to delete is picked by a long
 * press, which {@link com.jaltatia.clientservices.collaboration.DrawingView#onLongPress} handles.
 */
class DeleteToolHandler implements DrawingHandler.ToolHandler {

    @Override
    public void drawShape(List<Point> points, int action) {
        // Do nothing.
    }

    @Override
    public void endDrawingShape(List<Point> points) {
        // Do nothing.
    }

    @Override
    public void toolChanged(DrawingTool currentTool) {
        // Do nothing.
    }
}
