/*
 * Declares one surface of a whiteboard: its id and shapes, its listeners, and requests that make
 * it active, clear it, or add, update, finish and delete shapes. Each request reports its outcome
 * through a WhiteboardCompletionHandler, and the three add methods also return the new shape
 * object.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * One surface of a {@link Whiteboard}: its shapes and the requests that add, change or delete them.
 */
public interface WhiteboardSurface {
    void addListener(WhiteboardSurfaceListener listener);
    void removeListener(WhiteboardSurfaceListener listener);
    String getSurfaceId();
    List<AbstractShape> getShapes();
    void setAsActive(WhiteboardCompletionHandler completionHandler);
    void clearContent(WhiteboardCompletionHandler completionHandler);
    /**
     * Adds a shape from a point list; unlike addCircle and addText it takes a finished flag, and
     * finishShape exists for shapes passed here.
     */
    Shape addShape(List<Point> points, boolean filled, boolean finished, Color color, int width,
                   WhiteboardCompletionHandler completionHandler);
    /**
     * Takes the two corners of the bounding box, the same pair that Circle returns from getTopLeft
     * and getBottomRight.
     */
    Circle addCircle(Point topLeft, Point bottomRight, boolean filled, Color color, int width,
                     WhiteboardCompletionHandler completionHandler);
    /**
     * Text takes a font size where the other add methods take a line width.
     */
    Text addText(Point position, String content, Color color, int fontSize,
                 WhiteboardCompletionHandler completionHandler);
    void updateShape(AbstractShape abstractShape, WhiteboardCompletionHandler completionHandler);
    void finishShape(AbstractShape abstractShape, WhiteboardCompletionHandler completionHandler);
    void deleteShape(AbstractShape abstractShape, WhiteboardCompletionHandler completionHandler);
    Capability getSetAsActiveCapability();
}
