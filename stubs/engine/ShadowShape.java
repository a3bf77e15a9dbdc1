// Stand-in for the native side of Shape: the engine keeps the points of a drawn shape (the points that
// an update sends are appended), whether it is filled and whether it is finished.
package engine;

import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Shape.class)
public class ShadowShape extends ShadowAbstractShape {
    final List<Point> mPoints = new ArrayList<>();
    boolean mFilled;
    boolean mFinished;

    @Implementation
    protected void nativeUpdatePoints(List<Point> points) {
        mPoints.addAll(points);
    }

    @Implementation
    protected List<Point> nativeGetShapePoints() {
        return new ArrayList<>(mPoints);
    }

    @Implementation
    protected List<Point> nativeGetShapeTranslatedPoints() {
        List<Point> translated = new ArrayList<>();
        for (Point point : mPoints) {
            translated.add(new Point(point.getX() + mTranslation.getX(), point.getY() + mTranslation.getY()));
        }
        return translated;
    }

    @Implementation
    protected void nativeFinishDrawing() {
        mFinished = true;
    }

    @Implementation
    protected boolean nativeIsFinished() {
        return mFinished;
    }

    @Implementation
    protected boolean nativeIsFilled() {
        return mFilled;
    }
}
