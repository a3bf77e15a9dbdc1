// Stand-in for the native side of ConferenceImpl: the engine creates a call's conference with its chat,
// meeting minutes and mobile link, keeps the roster (participants it creates from the addresses it is
// given), and answers roster changes and moderation with the conference's own callbacks.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.conference.ActiveParticipant;
import com.jaltatia.clientservices.call.conference.ConferenceRecordingStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "ConferenceImpl")
public class ShadowConferenceImpl {
    static final String CONFERENCE_PACKAGE = ShadowCallServiceImpl.CALL_PACKAGE + "conference.";
    private static final Class<?> ACTIVE_PARTICIPANT_IMPL = type("ActiveParticipantImpl");
    private static final Class<?> DROPPED_PARTICIPANT_IMPL = type("DroppedParticipantImpl");

    @RealObject
    private Object mConference;
    private Call mCall;
    private final List<Object> mRoster = new ArrayList<>();
    private String mRecordingName;

    private static Class<?> type(String name) {
        try {
            return Class.forName(CONFERENCE_PACKAGE + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The conference of a new call, with its chat, meeting minutes and mobile link. */
    static Object create(Call call) {
        Object conference = ShadowUserImpl.backed(Engine.create(CONFERENCE_PACKAGE + "ConferenceImpl"));
        ((ShadowConferenceImpl) Shadow.extract(conference)).mCall = call;
        Engine.set(conference, "mChat", ShadowUserImpl.backed(Engine.create(ShadowCallServiceImpl.CALL_PACKAGE + "ChatImpl")));
        Engine.set(conference, "mMeetingMinutes",
                ShadowUserImpl.backed(Engine.create(ShadowCallServiceImpl.CALL_PACKAGE + "MeetingMinutesImpl")));
        Engine.set(conference, "mConferenceMobileLink",
                ShadowUserImpl.backed(Engine.create(CONFERENCE_PACKAGE + "ConferenceMobileLinkImpl")));
        return conference;
    }

    private void callback(String method, ClassParameter<?>... args) {
        Engine.callback(mConference, method, args);
    }

    private static ClassParameter<CallCompletionHandler> handler(CallCompletionHandler completionHandler) {
        return from(CallCompletionHandler.class, completionHandler);
    }

    private void added(String address, CallCompletionHandler completionHandler) {
        Object participant = Engine.create(ACTIVE_PARTICIPANT_IMPL);
        Engine.set(participant, "mAddress", address);
        Engine.set(participant, "mDisplayName", address);
        Engine.set(participant, "mParticipantId", String.valueOf(ShadowClient.newHandle()));
        mRoster.add(participant);
        if (mRoster.size() == 1) {
            ((ShadowCallImpl) Shadow.extract(mCall)).conferenceStatus(true);
        }
        callback("onConferenceParticipantAdded", new ClassParameter(ACTIVE_PARTICIPANT_IMPL, participant));
        callback("onConferenceAddParticipantSuccessful", handler(completionHandler));
    }

    private void dropped(Object participant, CallCompletionHandler completionHandler) {
        mRoster.remove(participant);
        Object droppedParticipant = Engine.create(DROPPED_PARTICIPANT_IMPL);
        Engine.set(droppedParticipant, "mAddress", Engine.get(participant, "mAddress"));
        Engine.set(droppedParticipant, "mDisplayName", Engine.get(participant, "mDisplayName"));
        Engine.set(droppedParticipant, "mParticipantId", Engine.get(participant, "mParticipantId"));
        callback("onConferenceParticipantRemoved", new ClassParameter(ACTIVE_PARTICIPANT_IMPL, participant));
        callback("onConferenceDroppedParticipantAdded", new ClassParameter(DROPPED_PARTICIPANT_IMPL, droppedParticipant));
        callback("onConferenceRemoveParticipantSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void addParticipant(String participant, CallCompletionHandler completionHandler) {
        added(participant, completionHandler);
    }

    @Implementation
    protected void addParticipantFromCall(Call call, CallCompletionHandler completionHandler) {
        added(call.getRemoteAddress(), completionHandler);
    }

    @Implementation
    protected void removeParticipant(ActiveParticipant participantToRemove, CallCompletionHandler completionHandler) {
        dropped(participantToRemove, completionHandler);
    }

    @Implementation
    protected void removeLastParticipant(CallCompletionHandler completionHandler) {
        dropped(mRoster.get(mRoster.size() - 1), completionHandler);
    }

    @Implementation
    protected void endConference(CallCompletionHandler completionHandler) {
        callback("onConferenceTerminateConferenceSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void setLocked(boolean lockConference, CallCompletionHandler completionHandler) {
        callback("onConferenceLockStatusChanged", from(boolean.class, lockConference));
        callback("onConferenceLockStatusChangeSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void setContinuation(boolean enabled, CallCompletionHandler completionHandler) {
        callback("onConferenceContinuationStatusChanged", from(boolean.class, enabled));
        callback("onConferenceContinuationStatusChangeSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void setVideoAllowed(boolean allowed, CallCompletionHandler completionHandler) {
        callback("onConferenceVideoStatusChanged", from(boolean.class, allowed));
        callback("onConferenceVideoStatusChangeSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void setLectureMode(boolean enabled, CallCompletionHandler completionHandler) {
        callback("onConferenceLectureModeStatusChanged", from(boolean.class, enabled));
        callback("onConferenceLectureModeStatusChangeSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void setEntryExitTone(boolean enabled, CallCompletionHandler completionHandler) {
        callback("onConferenceEntryExitToneStatusChanged", from(boolean.class, enabled));
        callback("onConferenceEntryExitToneStatusChangeSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void startRecording(String recordingName, String consentDescription, CallCompletionHandler completionHandler) {
        mRecordingName = recordingName;
        startRecording(completionHandler);
    }

    @Implementation
    protected void startRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.ON, completionHandler);
    }

    @Implementation
    protected void stopRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.OFF, completionHandler);
    }

    @Implementation
    protected void pauseRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.PAUSED, completionHandler);
    }

    @Implementation
    protected void resumeRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.ON, completionHandler);
    }

    private void recording(ConferenceRecordingStatus status, CallCompletionHandler completionHandler) {
        callback("onConferenceRecordingStatusChanged", from(ConferenceRecordingStatus.class, status));
        callback("onConferenceRecordingStatusChangeSuccessful", handler(completionHandler));
    }

    @Implementation
    protected String getRecordingName() {
        return mRecordingName;
    }

    @Implementation
    protected void raiseHand(CallCompletionHandler completionHandler) {
        callback("onConferenceHandRaised");
        callback("onConferenceRaiseHandSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void lowerHand(CallCompletionHandler completionHandler) {
        callback("onConferenceHandLowered");
        callback("onConferenceLowerHandSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void muteAllParticipants(CallCompletionHandler completionHandler) {
        callback("onConferenceMuteAllSuccessful", handler(completionHandler));
    }

    @Implementation
    protected void unmuteAllParticipants(CallCompletionHandler completionHandler) {
        callback("onConferenceUnmuteAllSuccessful", handler(completionHandler));
    }
}
