// Stand-in for the native GL layer of ContentSharingLayer: on a frame request it takes the content
// sharing's latest frame (for a registered renderer, or the cached one) and reports its size through the
// layer's own onSizeChanged callback; it keeps the bounds and position the plane gives it.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.collaboration.RenderingBlock;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(className = "com.jaltatia.clientservices.collaboration.contentsharing.ContentSharingLayer")
public class ShadowContentSharingLayer {
    private static final String CONTENT_SHARING_IMPL =
            "com.jaltatia.clientservices.collaboration.contentsharing.ContentSharingImpl";
    @RealObject
    private Object mLayer;
    private RenderingBlock mFrame;
    /** The bounds the plane gave the layer last: left, top, width, height. */
    public final int[] mBounds = new int[4];

    private void takeFrame(RenderingBlock frame) {
        if (frame != null && (mFrame == null || mFrame.getWidth() != frame.getWidth()
                || mFrame.getHeight() != frame.getHeight())) {
            Engine.callback(mLayer, "onSizeChanged", from(int.class, frame.getWidth()),
                    from(int.class, frame.getHeight()));
        }
        if (frame != null) {
            mFrame = frame;
        }
    }

    @Implementation
    protected void requestBitmap(long rendererId, @ClassName(CONTENT_SHARING_IMPL) Object contentSharing) {
        takeFrame(((ShadowContentSharingImpl) Shadow.extract(contentSharing)).frame(rendererId));
    }

    @Implementation
    protected void requestCachedFrame(@ClassName(CONTENT_SHARING_IMPL) Object contentSharing) {
        takeFrame(((ShadowContentSharingImpl) Shadow.extract(contentSharing)).frame());
    }

    @Implementation
    public boolean isBitmapSet() {
        return mFrame != null;
    }

    @Implementation
    public void setBounds(int l, int t, int r, int b) {
        mBounds[0] = l;
        mBounds[1] = t;
        mBounds[2] = r;
        mBounds[3] = b;
    }

    @Implementation
    public void setPosition(int x, int y) {
        mBounds[0] = x;
        mBounds[1] = y;
    }
}
