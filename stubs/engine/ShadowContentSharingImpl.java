// Stand-in for the native side of ContentSharingImpl: the engine keeps the latest frame it received from
// the presenter, hands it to the registered renderers (RenderingBlock) until they are unregistered, and
// announces each frame through the content sharing's own onFrameReceived callback. The presenter is the
// participant of the collaboration who started sharing, until the sharing ends; the collaboration is told
// where that changes the local participant's presenter privilege.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharing;
import com.jaltatia.clientservices.collaboration.drawing.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.HashSet;
import java.util.Set;

@Implements(className = "com.jaltatia.clientservices.collaboration.contentsharing.ContentSharingImpl")
public class ShadowContentSharingImpl {
    @RealObject
    private Object mContentSharing;
    private RenderingBlock mFrame;
    ShadowCollaborationImpl mCollaboration;
    private Participant mPresenter;
    private final Set<Long> mRenderers = new HashSet<>();

    /** A participant of the collaboration starts sharing its screen: the engine makes it the presenter. */
    public static void sharingStarted(ContentSharing contentSharing, Participant presenter) {
        ShadowContentSharingImpl shadow = Shadow.extract(contentSharing);
        if (!shadow.mCollaboration.participants().contains(presenter)) {
            throw new IllegalArgumentException("Not a participant of the collaboration: " + presenter);
        }
        shadow.mCollaboration.presenterChanged(() -> shadow.mPresenter = presenter);
        Engine.callback(contentSharing, "onContentSharingStarted", from(Participant.class, presenter));
    }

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

    /** The latest frame for a renderer, none for one that is not registered. */
    RenderingBlock frame(long rendererId) {
        return mRenderers.contains(rendererId) ? mFrame : null;
    }

    Participant presenter() {
        return mPresenter;
    }

    @Implementation
    protected long nativeRegisterRenderer() {
        long id = ShadowClient.newHandle();
        mRenderers.add(id);
        return id;
    }

    @Implementation
    protected void nativeUnregisterRenderer(long id) {
        mRenderers.remove(id);
    }

    @Implementation
    protected RenderingBlock nativeGetImage() {
        return mFrame;
    }

    @Implementation
    protected RenderingBlock nativeGetImageToRender(long id) {
        return frame(id);
    }

    @Implementation
    protected Participant nativeGetCurrentPresenter() {
        return mPresenter;
    }

    @Implementation
    protected void nativeEnd() {
        mCollaboration.presenterChanged(() -> mPresenter = null);
        Engine.callback(mContentSharing, "onContentSharingEnded");
    }
}
