// Stand-in for the native side of WhiteboardImpl: the engine keeps the whiteboard's surfaces, creates
// them through WhiteboardSurfaceImpl's own constructor, and answers start, end, new surface, removal and
// activation through the whiteboard's own callbacks, naming the local participant as their author. A new
// surface needs a started whiteboard, and removal and activation a surface of the whiteboard; otherwise
// the whiteboard's failure callback answers, and its capabilities say the same. Start needs a started
// collaboration, as the collaboration's whiteboard capability says.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.CollaborationFailure;
import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.collaboration.WhiteboardImpl")
public class ShadowWhiteboardImpl {
    static final String NOT_A_SURFACE = "Not a surface of the whiteboard";

    @RealObject
    private Object mWhiteboard;
    Participant mLocalParticipant;
    ShadowCollaborationImpl mCollaboration;
    private boolean mStarted;
    private final List<WhiteboardSurface> mSurfaces = new ArrayList<>();
    private WhiteboardSurface mActiveSurface;

    private WhiteboardSurface newSurface() {
        WhiteboardSurface surface = (WhiteboardSurface) ShadowUserImpl.backed(
                Engine.create("com.jaltatia.clientservices.collaboration.WhiteboardSurfaceImpl"));
        ShadowWhiteboardSurfaceImpl shadow = Shadow.extract(surface);
        shadow.mWhiteboard = this;
        shadow.mSurfaceId = String.valueOf(ShadowClient.newHandle());
        mSurfaces.add(surface);
        return surface;
    }

    Participant localParticipant() {
        return mLocalParticipant;
    }

    boolean has(WhiteboardSurface surface) {
        return mSurfaces.contains(surface);
    }

    Capability capability(boolean allowed) {
        return allowed ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    /** Answers a request on a surface that is not the whiteboard's with the given failure callback. */
    private void failed(String callback, WhiteboardSurface surface, WhiteboardCompletionHandler completionHandler) {
        Engine.callback(mWhiteboard, callback, from(WhiteboardSurface.class, surface),
                from(CollaborationFailure.class, ShadowCollaborationImpl.failure(NOT_A_SURFACE)),
                from(WhiteboardCompletionHandler.class, completionHandler));
    }

    void setActive(WhiteboardSurface surface, WhiteboardCompletionHandler completionHandler) {
        if (!has(surface)) {
            failed("onWhiteboardSurfaceSetActiveFailed", surface, completionHandler);
            return;
        }
        mActiveSurface = surface;
        Engine.callback(mWhiteboard, "onWhiteboardSurfaceSetActive", from(WhiteboardSurface.class, surface),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    public void nativeStart(WhiteboardCompletionHandler completionHandler) {
        if (!mCollaboration.isStarted()) {
            Engine.callback(mWhiteboard, "onWhiteboardStartFailed", from(CollaborationFailure.class,
                    ShadowCollaborationImpl.failure(ShadowCollaborationImpl.NOT_STARTED)),
                    from(WhiteboardCompletionHandler.class, completionHandler));
            return;
        }
        mStarted = true;
        if (mSurfaces.isEmpty()) {
            mActiveSurface = newSurface();
        }
        Engine.callback(mWhiteboard, "onWhiteboardStarted", from(WhiteboardSurface.class, mActiveSurface),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    public void nativeEnd(WhiteboardCompletionHandler completionHandler) {
        mStarted = false;
        mSurfaces.clear();
        mActiveSurface = null;
        Engine.callback(mWhiteboard, "onWhiteboardEnded", from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    public WhiteboardSurface nativeGetActiveSurface() {
        return mActiveSurface;
    }

    @Implementation
    public List<WhiteboardSurface> nativeGetSurfaces() {
        return new ArrayList<>(mSurfaces);
    }

    @Implementation
    public void nativeRequestNewSurface(WhiteboardCompletionHandler completionHandler) {
        if (!mStarted) {
            Engine.callback(mWhiteboard, "onWhiteboardSurfaceAddFailed",
                    from(CollaborationFailure.class, ShadowCollaborationImpl.failure("Whiteboard not started")),
                    from(WhiteboardCompletionHandler.class, completionHandler));
            return;
        }
        mActiveSurface = newSurface();
        Engine.callback(mWhiteboard, "onWhiteboardSurfaceAdded", from(WhiteboardSurface.class, mActiveSurface),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    public void nativeRemoveSurface(WhiteboardSurface surfaceToRemove, WhiteboardCompletionHandler completionHandler) {
        if (!mSurfaces.remove(surfaceToRemove)) {
            failed("onWhiteboardSurfaceRemoveFailed", surfaceToRemove, completionHandler);
            return;
        }
        if (surfaceToRemove == mActiveSurface) {
            mActiveSurface = mSurfaces.isEmpty() ? null : mSurfaces.get(mSurfaces.size() - 1);
        }
        Engine.callback(mWhiteboard, "onWhiteboardSurfaceRemoved", from(WhiteboardSurface.class, surfaceToRemove),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected Capability nativeGetAddSurfaceCapability() {
        return capability(mStarted);
    }

    @Implementation
    protected Capability nativeGetRemoveSurfaceCapability() {
        return capability(!mSurfaces.isEmpty());
    }
}
