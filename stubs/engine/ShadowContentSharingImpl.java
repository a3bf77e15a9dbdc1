// Stand-in for the native side of ContentSharingImpl: the engine keeps the latest frame it received from
// the presenter, hands it to the registered renderers (RenderingBlock), and announces each frame through
// the content sharing's own onFrameReceived callback.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharing;
import com.jaltatia.clientservices.collaboration.drawing.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(className = "com.jaltatia.clientservices.collaboration.contentsharing.ContentSharingImpl")
public class ShadowContentSharingImpl {
    @RealObject
    private Object mContentSharing;
    private RenderingBlock mFrame;

    /** The engine receives a frame of the presenter's screen: pixels in ARGB_8888, width and height. */
    public static void receiveFrame(ContentSharing contentSharing, RenderingBlock frame) {
        ShadowContentSharingImpl shadow = Shadow.extract(contentSharing);
        shadow.mFrame = frame;
        Engine.callback(contentSharing, "onFrameReceived",
                from(Size.class, new Size(frame.getWidth(), frame.getHeight())));
    }

    RenderingBlock frame() {
        return mFrame;
    }

    @Implementation
    protected long nativeRegisterRenderer() {
        return ShadowClient.newHandle();
    }

    @Implementation
    protected RenderingBlock nativeGetImage() {
        return mFrame;
    }

    @Implementation
    protected RenderingBlock nativeGetImageToRender(long id) {
        return mFrame;
    }

    @Implementation
    protected void nativeEnd() {
        Engine.callback(mContentSharing, "onContentSharingEnded");
    }
}
