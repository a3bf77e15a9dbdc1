// Stand-in for the native side of CollaborationServiceImpl: the engine creates a collaboration with its
// parts (standalone, from a web conference URI, or for a call) and answers with the creation callbacks. An
// empty URL, meeting code or URI is answered with the creation failure callback instead, and nothing is created.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.collaboration.Collaboration;
import com.jaltatia.clientservices.collaboration.CollaborationFailure;
import com.jaltatia.clientservices.collaboration.CreateCollaborationCompletionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowCollaborationServiceImpl.SERVICE_IMPL)
public class ShadowCollaborationServiceImpl {
    static final String SERVICE_IMPL = "com.jaltatia.clientservices.collaboration.CollaborationServiceImpl";

    @RealObject
    private Object mService;
    ShadowUserImpl mUser;
    private final List<Collaboration> mCollaborations = new ArrayList<>();

    @Implementation
    protected Collaboration nativeCreateStandaloneCollaboration(String collaborationURL, String collaborationCode,
            String passcode, String participantName, CreateCollaborationCompletionHandler completionHandler) {
        if (empty(collaborationURL, "collaboration URL", completionHandler)
                || empty(collaborationCode, "meeting code", completionHandler)) {
            return null;
        }
        return created(ShadowCollaborationImpl.create(mUser, 0, participantName, null), completionHandler);
    }

    @Implementation
    protected void nativeCreateStandaloneCollaborationFromURI(String webConferenceURI,
            CreateCollaborationCompletionHandler completionHandler) {
        if (!empty(webConferenceURI, "web conference URI", completionHandler)) {
            created(ShadowCollaborationImpl.create(mUser, 0, null, null), completionHandler);
        }
    }

    @Implementation
    protected Collaboration nativeCreateCollaborationForCall(Call call,
            CreateCollaborationCompletionHandler completionHandler) {
        return created(ShadowCollaborationImpl.create(mUser, call.getCallId(), null, call.getRemoteAddress()),
                completionHandler);
    }

    @Implementation
    protected boolean nativeHasActiveCollaboration() {
        for (Collaboration collaboration : mCollaborations) {
            if (((ShadowCollaborationImpl) Shadow.extract(collaboration)).isStarted()) {
                return true;
            }
        }
        return false;
    }

    private Collaboration created(Collaboration collaboration, CreateCollaborationCompletionHandler completionHandler) {
        mCollaborations.add(collaboration);
        Engine.callback(mService, "onCollaborationServiceCollaborationCreationSucceeded",
                from(Collaboration.class, collaboration),
                from(CreateCollaborationCompletionHandler.class, completionHandler));
        return collaboration;
    }

    /** Answers an empty value with the creation failure callback, naming what is missing. */
    private boolean empty(String value, String name, CreateCollaborationCompletionHandler completionHandler) {
        if (value != null && !value.isEmpty()) {
            return false;
        }
        Engine.callback(mService, "onCollaborationServiceCollaborationCreationFailed",
                from(CollaborationFailure.class, ShadowCollaborationImpl.failure("No " + name)),
                from(CreateCollaborationCompletionHandler.class, completionHandler));
        return true;
    }
}
