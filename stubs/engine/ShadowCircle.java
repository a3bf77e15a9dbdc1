// Stand-in for the native side of Circle: the engine keeps the bounding box a circle was created with
// and whether it is filled.
package engine;

import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Circle.class)
public class ShadowCircle extends ShadowAbstractShape {
    Point mTopLeft;
    Point mBottomRight;
    boolean mFilled;

    @Implementation
    protected Point nativeGetTopLeft() {
        return mTopLeft;
    }

    @Implementation
    protected Point nativeGetBottomRight() {
        return mBottomRight;
    }

    @Implementation
    protected boolean nativeIsFilled() {
        return mFilled;
    }
}
