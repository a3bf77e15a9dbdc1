// Stand-in for the native side of DrawableHelper: the updated points of a remote participant's unfinished
// shape are the points the engine has received for it so far.
package engine;

import com.jaltatia.clientservices.collaboration.DrawableHelper;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@Implements(DrawableHelper.class)
public class ShadowDrawableHelper {
    @Implementation
    protected static List<Point> nativeGetShapeUpdatedPoints(Shape shape) {
        return ((ShadowShape) Shadow.extract(shape)).nativeGetShapePoints();
    }
}
