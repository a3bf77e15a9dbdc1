// Stand-in for the native side of WhiteboardImpl: the engine keeps the whiteboard's surfaces, creates
// them through WhiteboardSurfaceImpl's own constructor, and answers start, end, new surface, removal and
// activation through the whiteboard's own callbacks, naming the local participant as their author.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.collaboration.WhiteboardImpl")
public class ShadowWhiteboardImpl {
    @RealObject
    private Object mWhiteboard;
    Participant mLocalParticipant;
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

    void setActive(WhiteboardSurface surface, WhiteboardCompletionHandler completionHandler) {
        mActiveSurface = surface;
        Engine.callback(mWhiteboard, "onWhiteboardSurfaceSetActive", from(WhiteboardSurface.class, surface),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    public void nativeStart(WhiteboardCompletionHandler completionHandler) {
        if (mSurfaces.isEmpty()) {
            mActiveSurface = newSurface();
        }
        Engine.callback(mWhiteboard, "onWhiteboardStarted", from(WhiteboardSurface.class, mActiveSurface),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    public void nativeEnd(WhiteboardCompletionHandler completionHandler) {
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
        mActiveSurface = newSurface();
        Engine.callback(mWhiteboard, "onWhiteboardSurfaceAdded", from(WhiteboardSurface.class, mActiveSurface),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }

    @Implementation
    public void nativeRemoveSurface(WhiteboardSurface surfaceToRemove, WhiteboardCompletionHandler completionHandler) {
        mSurfaces.remove(surfaceToRemove);
        if (surfaceToRemove == mActiveSurface) {
            mActiveSurface = mSurfaces.isEmpty() ? null : mSurfaces.get(mSurfaces.size() - 1);
        }
        Engine.callback(mWhiteboard, "onWhiteboardSurfaceRemoved", from(WhiteboardSurface.class, surfaceToRemove),
                from(Participant.class, mLocalParticipant), from(WhiteboardCompletionHandler.class, completionHandler));
    }
}
