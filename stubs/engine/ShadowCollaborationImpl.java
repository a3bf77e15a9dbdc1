// Stand-in for the native side of CollaborationImpl: the engine creates the collaboration with its parts (its
// own chat and meeting minutes among them) and its participants, answers start, end, the participant list and
// the read of its details through the collaboration's own callbacks, and reports the capabilities of its state
// (allowed once started). Pausing and resuming the reception of shared content is kept and answered through
// the request's handler (the collaboration has no callback of its own for it), queued as the engine's
// callbacks are; like reading the details it fails while the collaboration is not started. The local
// participant moderates a collaboration made for its own call (a meeting joined with a code is moderated by
// its host elsewhere), may present while it is started and no other participant presents (the collaboration is
// told each change of that, by start, end, eject or content sharing), and is ejected when the moderator ejects
// it. It has the user's own address, and the user's own name where it joins under none given.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.Collaboration;
import com.jaltatia.clientservices.collaboration.CollaborationCompletionHandler;
import com.jaltatia.clientservices.collaboration.CollaborationDetails;
import com.jaltatia.clientservices.collaboration.CollaborationError;
import com.jaltatia.clientservices.collaboration.CollaborationException;
import com.jaltatia.clientservices.collaboration.CollaborationFailure;
import com.jaltatia.clientservices.collaboration.CollaborationReadDetailsCompletionHandler;
import com.jaltatia.clientservices.collaboration.CollaborationRenderType;
import com.jaltatia.clientservices.collaboration.ParticipantsCompletionHandler;
import com.jaltatia.clientservices.collaboration.ReceivingSharingControlCompletionHandler;
import com.jaltatia.clientservices.collaboration.librarysharing.LibraryManager;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowCollaborationImpl.COLLABORATION_IMPL)
public class ShadowCollaborationImpl {
    private static final String PACKAGE = "com.jaltatia.clientservices.collaboration.";
    static final String COLLABORATION_IMPL = PACKAGE + "CollaborationImpl";
    static final String NOT_STARTED = "Collaboration not started";

    @RealObject
    private Object mCollaboration;
    private int mCallId;
    private int mCollaborationId;
    private boolean mStarted;
    private boolean mReceivingSharingPaused;
    private boolean mEjected;
    private final List<Participant> mParticipants = new ArrayList<>();
    private Participant mLocalParticipant;
    private ShadowContentSharingImpl mContentSharing;
    private CollaborationDetails mDetails;
    private LibraryManager mLibraryManager;

    /** Creates a collaboration of the user with its parts; the local participant joins under the given name. */
    static Collaboration create(ShadowUserImpl user, int callId, String participantName, String remoteAddress) {
        Collaboration collaboration = (Collaboration) ShadowUserImpl.backed(Engine.create(COLLABORATION_IMPL));
        ShadowCollaborationImpl shadow = Shadow.extract(collaboration);
        shadow.mCallId = callId;
        shadow.mCollaborationId = (int) ShadowClient.newHandle();
        Object chat = ShadowUserImpl.backed(Engine.create(ShadowCallServiceImpl.CALL_PACKAGE + "ChatImpl"));
        ShadowChatImpl chatShadow = Shadow.extract(chat);
        Participant local = participant(ShadowParticipantImpl.selfAddress(user),
                participantName != null ? participantName : ShadowParticipantImpl.selfName(user), true, chat);
        shadow.mLocalParticipant = local;
        shadow.mParticipants.add(local);
        shadow.mDetails = Engine.create(CollaborationDetails.class);
        shadow.mLibraryManager = Engine.create(LibraryManager.class);
        if (remoteAddress != null) {
            shadow.mParticipants.add(participant(remoteAddress, null, false, chat));
        }
        chatShadow.mCollaboration = shadow;
        chatShadow.mLocalUser = local;
        Engine.set(collaboration, "mChat", chat);
        Engine.set(collaboration, "mMeetingMinutes",
                ShadowUserImpl.backed(Engine.create(ShadowCallServiceImpl.CALL_PACKAGE + "MeetingMinutesImpl")));
        Object whiteboard = ShadowUserImpl.backed(Engine.create(PACKAGE + "WhiteboardImpl"));
        ShadowWhiteboardImpl whiteboardShadow = Shadow.extract(whiteboard);
        whiteboardShadow.mLocalParticipant = local;
        whiteboardShadow.mCollaboration = shadow;
        Engine.set(collaboration, "mWhiteboard", whiteboard);
        Object contentSharing = ShadowUserImpl.backed(Engine.create(PACKAGE + "contentsharing.ContentSharingImpl"));
        shadow.mContentSharing = Shadow.extract(contentSharing);
        shadow.mContentSharing.mCollaboration = shadow;
        Engine.set(collaboration, "mContentSharing", contentSharing);
        Engine.set(collaboration, "mSlider", ShadowUserImpl.backed(Engine.create(PACKAGE + "slider.SliderImpl")));
        Engine.set(collaboration, "mLibrarySharing",
                ShadowUserImpl.backed(Engine.create(PACKAGE + "librarysharing.LibrarySharingImpl")));
        return collaboration;
    }

    private static Participant participant(String address, String displayName, boolean local, Object chat) {
        ShadowParticipantImpl participant = ShadowParticipantImpl.create("ParticipantImpl", address, displayName,
                local, null);
        participant.mChat = chat;
        return participant.participant();
    }

    /** The moderator ejects the local participant: the engine warns the collaboration, then ends it. */
    public static void eject(Collaboration collaboration) {
        ShadowCollaborationImpl shadow = Shadow.extract(collaboration);
        shadow.mEjected = true;
        Engine.callback(collaboration, "onCollaborationNearEndByEject");
        shadow.presenterChanged(() -> {
            shadow.mStarted = false;
            Engine.callback(collaboration, "onCollaborationEnded");
        });
        Engine.callback(collaboration, "onCollaborationCapabilitiesChanged");
    }

    /** The failure the engine reports for an operation that the collaboration's state (or input) forbids. */
    static CollaborationFailure failure(String reason) {
        return new CollaborationFailure(reason, 0, CollaborationError.FAILED);
    }

    boolean isStarted() {
        return mStarted;
    }

    List<Participant> participants() {
        return mParticipants;
    }

    /** Makes a change of the presenter, and tells the collaboration where it changed the presenter privilege. */
    void presenterChanged(Runnable change) {
        boolean before = nativeHasPresenterPrivilege();
        change.run();
        if (nativeHasPresenterPrivilege() != before) {
            Engine.callback(mCollaboration, "onCollaborationPresenterPrivilageChanged");
        }
    }

    @Implementation
    protected void nativeStart(CollaborationCompletionHandler completionHandler) {
        presenterChanged(() -> {
            mStarted = true;
            Engine.callback(mCollaboration, "onCollaborationStarted");
        });
        Engine.callback(mCollaboration, "onCollaborationStartSucceeded",
                from(CollaborationCompletionHandler.class, completionHandler));
        Engine.callback(mCollaboration, "onCollaborationCapabilitiesChanged");
    }

    @Implementation
    protected void nativeEnd(CollaborationCompletionHandler completionHandler) {
        presenterChanged(() -> {
            mStarted = false;
            Engine.callback(mCollaboration, "onCollaborationEnded");
        });
        Engine.callback(mCollaboration, "onCollaborationEndSucceeded",
                from(CollaborationCompletionHandler.class, completionHandler));
        Engine.callback(mCollaboration, "onCollaborationCapabilitiesChanged");
    }

    @Implementation
    protected boolean nativeInitialized() {
        return mStarted;
    }

    @Implementation
    protected int nativeGetCallId() {
        return mCallId;
    }

    @Implementation
    protected int nativeGetCollaborationId() {
        return mCollaborationId;
    }

    @Implementation
    protected void nativeGetParticipants(ParticipantsCompletionHandler handler) {
        Engine.callback(mCollaboration, "onCollaborationGetParticipantsSucceeded",
                from(List.class, new ArrayList<>(mParticipants)),
                from(ParticipantsCompletionHandler.class, handler));
    }

    @Implementation
    protected void nativePauseReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler) {
        receivingSharing(true, completionHandler);
    }

    @Implementation
    protected void nativeResumeReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler) {
        receivingSharing(false, completionHandler);
    }

    private void receivingSharing(boolean paused, ReceivingSharingControlCompletionHandler completionHandler) {
        if (mStarted) {
            mReceivingSharingPaused = paused;
        }
        if (completionHandler != null) {
            Engine.post(mStarted ? completionHandler::onSuccess
                    : () -> completionHandler.onError(new CollaborationException(failure(NOT_STARTED))));
        }
    }

    @Implementation
    protected void nativeReadCollaborationDetails(CollaborationReadDetailsCompletionHandler completionHandler) {
        if (mStarted) {
            Engine.callback(mCollaboration, "onCollaborationReadDetailsSucceeded",
                    from(CollaborationDetails.class, mDetails),
                    from(CollaborationReadDetailsCompletionHandler.class, completionHandler));
        } else {
            Engine.callback(mCollaboration, "onCollaborationReadDetailsFailed",
                    from(CollaborationFailure.class, failure(NOT_STARTED)),
                    from(CollaborationReadDetailsCompletionHandler.class, completionHandler));
        }
    }

    @Implementation
    protected boolean nativeHasModeratorPrivilege() {
        return mStarted && mCallId != 0;
    }

    @Implementation
    protected boolean nativeHasPresenterPrivilege() {
        Participant presenter = mContentSharing.presenter();
        return mStarted && (presenter == null || presenter == mLocalParticipant);
    }

    @Implementation
    protected boolean nativeIsParticipantEjected() {
        return mEjected;
    }

    /** CollaborationRenderType names no render type (it has no constants), so the engine has none to give. */
    @Implementation
    public CollaborationRenderType getCollaborationRenderType() {
        return null;
    }

    @Implementation
    protected LibraryManager nativeGetLibraryManager() {
        return mLibraryManager;
    }

    @Implementation
    protected boolean nativeIsReceivingSharingPaused() {
        return mReceivingSharingPaused;
    }

    private Capability capability() {
        return mStarted ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetContentSharingCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetChatCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetMeetingMinutesCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetNetworkLibraryCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetLibrarySharingCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetWhiteboardCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetSliderCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetRetrieveParticipantListCapability() {
        return capability();
    }

    @Implementation
    protected Capability nativeGetReceivingSharingControlCapability() {
        return capability();
    }
}
