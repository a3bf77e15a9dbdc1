// Stand-in for the native side of AbstractShape: the engine keeps what a whiteboard shape was created
// with (id, colour, width, owner) and the translation that moving it sets.
package engine;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AbstractShape.class)
public class ShadowAbstractShape {
    String mId;
    Color mColor;
    int mWidth;
    String mOwnerDisplayName;
    boolean mMine;
    AbstractShape.ShapeStatus mStatus;
    Point mTranslation = new Point(0, 0);

    @Implementation
    protected String nativeGetId() {
        return mId;
    }

    @Implementation
    protected AbstractShape.ShapeStatus nativeGetStatus() {
        return mStatus;
    }

    @Implementation
    protected Point nativeGetTranslation() {
        return mTranslation;
    }

    @Implementation
    protected void nativeSetTranslation(Point point) {
        mTranslation = point;
    }

    @Implementation
    protected Color nativeGetColor() {
        return mColor;
    }

    @Implementation
    protected int nativeGetWidth() {
        return mWidth;
    }

    @Implementation
    protected String nativeGetOwnerDisplayName() {
        return mOwnerDisplayName;
    }

    @Implementation
    protected boolean nativeIsMine() {
        return mMine;
    }
}
