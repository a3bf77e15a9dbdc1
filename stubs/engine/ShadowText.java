// Stand-in for the native side of Text: the engine keeps the position and content a text was created
// with (its font size is the shape's width).
package engine;

import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Text;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Text.class)
public class ShadowText extends ShadowAbstractShape {
    Point mPosition;
    String mContent;

    @Implementation
    protected Point nativeGetPosition() {
        return mPosition;
    }

    @Implementation
    protected String nativeGetContent() {
        return mContent;
    }
}
