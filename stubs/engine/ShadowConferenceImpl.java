// Stand-in for the native side of ConferenceImpl: the engine creates a call's conference with its chat,
// meeting minutes and mobile link, keeps the roster (participants it creates, with their handles, from the
// addresses it is given), the pending and dropped participants, the local user's hand and the settings it is
// given. The local user moderates the conference it makes by adding a participant to its call, or after asking
// to; what needs a moderator, an established call, a raised hand or a participant is refused otherwise (a
// missing input with INTERNAL_ERROR, a state that forbids it with CALL_STATE_MISMATCH), and each capability
// says so. Operations are answered with the conference's own callbacks (the change, then the request's
// result), or through the request's handler where the conference has no result callback for it.
package engine;

import static com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE;
import static com.jaltatia.clientservices.common.CapabilityDenialReason.NOT_SUPPORTED;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.CompletionHandlerWithResult;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.call.conference.ActiveParticipant;
import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.ConferenceRecordingStatus;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.call.conference.VideoLayout;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "ConferenceImpl")
public class ShadowConferenceImpl {
    static final String CONFERENCE_PACKAGE = ShadowCallServiceImpl.CALL_PACKAGE + "conference.";
    private static final Class<?> ACTIVE_PARTICIPANT_IMPL = ReflectionHelpers.loadClass(
            ShadowConferenceImpl.class.getClassLoader(), CONFERENCE_PACKAGE + "ActiveParticipantImpl");
    /** The engine's fixed configuration: the video layouts it offers; no slide viewer, admission or moderator PIN. */
    private static final List<VideoLayout> VIDEO_LAYOUTS = Arrays.asList(VideoLayout.NONE);
    private static final boolean SLIDE_VIEWER_SUPPORTED = false;
    private static final boolean EXTERNAL_ADMISSION_REQUIRED = false;
    private static final boolean MODERATOR_PIN_REQUIRED = false;

    @RealObject
    private Object mConference;
    private Call mCall;
    Object mChat;
    private final List<ShadowActiveParticipantImpl> mRoster = new ArrayList<>();
    private final List<ShadowActiveParticipantImpl> mRecentTalkers = new ArrayList<>();
    final List<ShadowPendingParticipantImpl> mPending = new ArrayList<>();
    final List<ShadowDroppedParticipantImpl> mDropped = new ArrayList<>();
    private boolean mModerator;
    private boolean mSignedIn;
    private boolean mHandRaised;
    private boolean mLocked;
    private boolean mMultiplePresenters;
    private String mPasscode;
    private ConferenceRecordingStatus mRecordingStatus = ConferenceRecordingStatus.OFF;
    private String mRecordingName;
    private String mRecordingDescription;
    private Date mEndTime;

    /** The conference of a new call of the user, with its chat, meeting minutes and mobile link. */
    static Object create(Call call, ShadowUserImpl user) {
        Object conference = ShadowUserImpl.backed(Engine.create(CONFERENCE_PACKAGE + "ConferenceImpl"));
        ShadowConferenceImpl shadow = Shadow.extract(conference);
        shadow.mCall = call;
        shadow.mChat = ShadowUserImpl.backed(Engine.create(ShadowCallServiceImpl.CALL_PACKAGE + "ChatImpl"));
        ((ShadowChatImpl) Shadow.extract(shadow.mChat)).mConference = shadow;
        ((ShadowChatImpl) Shadow.extract(shadow.mChat)).mUser = user;
        Engine.set(conference, "mChat", shadow.mChat);
        Engine.set(conference, "mMeetingMinutes",
                ShadowUserImpl.backed(Engine.create(ShadowCallServiceImpl.CALL_PACKAGE + "MeetingMinutesImpl")));
        Object link = ShadowUserImpl.backed(Engine.create(CONFERENCE_PACKAGE + "ConferenceMobileLinkImpl"));
        ((ShadowConferenceMobileLinkImpl) Shadow.extract(link)).mConference = shadow;
        Engine.set(conference, "mConferenceMobileLink", link);
        return conference;
    }

    /** A party asks to enter the conference and waits for a moderator to admit it. */
    public static void participantWaiting(Conference conference, String address) {
        ShadowConferenceImpl shadow = Shadow.extract(conference);
        ShadowPendingParticipantImpl pending = ShadowParticipantImpl.create("PendingParticipantImpl", address, address,
                false, shadow);
        pending.mAdmissionTime = new Date();
        shadow.mPending.add(pending);
        shadow.callback("onConferencePendingParticipant", pending.parameter());
    }

    /** The given participants speak: they are the active talkers now, and the latest of the recent ones. */
    public static void talking(Conference conference, ActiveParticipant... talkers) {
        ShadowConferenceImpl shadow = Shadow.extract(conference);
        Date now = new Date();
        List<ShadowActiveParticipantImpl> active = new ArrayList<>();
        for (ActiveParticipant talker : talkers) {
            ShadowActiveParticipantImpl participant = Shadow.extract(talker);
            participant.mLastSpokenTime = now;
            active.add(participant);
        }
        shadow.mRecentTalkers.removeAll(active);
        shadow.mRecentTalkers.addAll(0, active);
        shadow.callback("onConferenceActiveTalkersChanged", participants(active));
        shadow.callback("onConferenceRecentTalkersChanged", participants(shadow.mRecentTalkers));
    }

    /** The participants as the argument of a callback that takes an ActiveParticipantImpl[]. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ClassParameter<?> participants(List<ShadowActiveParticipantImpl> participants) {
        Object array = Array.newInstance(ACTIVE_PARTICIPANT_IMPL, participants.size());
        for (int i = 0; i < participants.size(); i++) {
            Array.set(array, i, participants.get(i).participant());
        }
        return new ClassParameter(array.getClass(), array);
    }

    /** The conference asks the local user for its passcode. */
    public static void passcodeRequested(Conference conference, String passcode) {
        ShadowConferenceImpl shadow = Shadow.extract(conference);
        shadow.mPasscode = passcode;
        shadow.callback("onConferencePasscodeRequired", from(boolean.class, false));
    }

    void callback(String method, ClassParameter<?>... args) {
        Engine.callback(mConference, method, args);
    }

    private static ClassParameter<CallCompletionHandler> handler(CallCompletionHandler completionHandler) {
        return from(CallCompletionHandler.class, completionHandler);
    }

    /** The error a request is refused with: its input missing, or the state forbidding it; null where it may go on. */
    static CallError refusal(boolean given, boolean allowed) {
        return !given ? CallError.INTERNAL_ERROR : allowed ? null : CallError.CALL_STATE_MISMATCH;
    }

    /**
     * Answers a request on the target's own callbacks: where it is not refused, makes the change (which queues its
     * events) and queues result + "Successful"; else queues result + "Failed" with the error.
     */
    static void answer(Object target, String result, CallError error, Runnable change,
            CallCompletionHandler completionHandler) {
        if (error == null) {
            change.run();
            Engine.callback(target, result + "Successful", handler(completionHandler));
        } else {
            Engine.callback(target, result + "Failed", from(CallError.class, error), from(int.class, 0),
                    from(String.class, null), handler(completionHandler));
        }
    }

    private void answer(String result, boolean given, boolean allowed, Runnable change,
            CallCompletionHandler completionHandler) {
        answer(mConference, result, refusal(given, allowed), change, completionHandler);
    }

    private static boolean given(String input) {
        return input != null && !input.isEmpty();
    }

    private static Capability capability(boolean allowed, CapabilityDenialReason reason) {
        return allowed ? new Capability() : new Capability(reason);
    }

    boolean established() {
        return ((ShadowCallImpl) Shadow.extract(mCall)).mState == CallState.ESTABLISHED;
    }

    boolean moderates() {
        return mModerator && established();
    }

    /** The local user may add a party where it moderates, or where its call is not a conference yet. */
    boolean canAdd() {
        return established() && (mModerator || mRoster.isEmpty());
    }

    private boolean moderatesParticipants() {
        return moderates() && !mRoster.isEmpty();
    }

    private boolean videoPinnable() {
        return established() && mCall.getVideoMode() != VideoMode.NONE;
    }

    List<Participant> roster() {
        List<Participant> participants = new ArrayList<>();
        for (ShadowActiveParticipantImpl participant : mRoster) {
            participants.add(participant.participant());
        }
        return participants;
    }

    /** Adds a party to the roster; the local user moderates the conference its call becomes. */
    void added(String address) {
        ShadowActiveParticipantImpl participant = ShadowParticipantImpl.create("ActiveParticipantImpl", address,
                address, false, this);
        participant.mEntryTime = new Date();
        mRoster.add(participant);
        if (mRoster.size() == 1 && !mModerator) {
            mModerator = true;
            ((ShadowCallImpl) Shadow.extract(mCall)).conferenceStatus(true);
        }
        callback("onConferenceParticipantAdded", participant.parameter());
    }

    void updated(ShadowActiveParticipantImpl participant) {
        callback("onConferenceParticipantUpdated", participant.parameter());
    }

    private void dropped(ShadowActiveParticipantImpl participant) {
        mRoster.remove(participant);
        ShadowDroppedParticipantImpl droppedParticipant = ShadowParticipantImpl.create("DroppedParticipantImpl",
                participant.mAddress, participant.mDisplayName, false, this);
        droppedParticipant.identify(participant.mParticipantId);
        droppedParticipant.mEntryTime = participant.mEntryTime;
        droppedParticipant.mExitTime = new Date();
        mDropped.add(droppedParticipant);
        callback("onConferenceParticipantRemoved", participant.parameter());
        callback("onConferenceDroppedParticipantAdded", droppedParticipant.parameter());
    }

    @Implementation
    protected void addParticipant(String participant, CallCompletionHandler completionHandler) {
        answer("onConferenceAddParticipant", given(participant), canAdd(), () -> added(participant), completionHandler);
    }

    @Implementation
    protected void addParticipantFromCall(Call call, CallCompletionHandler completionHandler) {
        answer("onConferenceAddParticipant", call != null && call != mCall && given(call.getRemoteAddress()), canAdd(),
                () -> added(call.getRemoteAddress()), completionHandler);
    }

    @Implementation
    protected void addTerminal(String terminalIpAddress, CallCompletionHandler completionHandler) {
        answer("onConferenceAddTerminal", given(terminalIpAddress), canAdd(), () -> added(terminalIpAddress),
                completionHandler);
    }

    @Implementation
    protected void removeParticipant(ActiveParticipant participantToRemove, CallCompletionHandler completionHandler) {
        Object participant = participantToRemove == null ? null : Shadow.extract(participantToRemove);
        answer("onConferenceRemoveParticipant", mRoster.contains(participant), moderates(),
                () -> dropped((ShadowActiveParticipantImpl) participant), completionHandler);
    }

    @Implementation
    protected void removeLastParticipant(CallCompletionHandler completionHandler) {
        answer("onConferenceRemoveParticipant", true, moderatesParticipants(),
                () -> dropped(mRoster.get(mRoster.size() - 1)), completionHandler);
    }

    @Implementation
    protected void endConference(CallCompletionHandler completionHandler) {
        answer("onConferenceTerminateConference", true, moderates(), () -> {
            for (ShadowActiveParticipantImpl participant : mRoster) {
                callback("onConferenceParticipantRemoved", participant.parameter());
            }
            mRoster.clear();
            mModerator = false;
            ((ShadowCallImpl) Shadow.extract(mCall)).conferenceStatus(false);
            callback("onConferenceCapabilitiesChanged");
        }, completionHandler);
    }

    /** A moderator's change of a setting: the conference's change event, then the request's result. */
    private void setting(String changed, boolean value, String result, CallCompletionHandler completionHandler) {
        answer(result, true, moderates(), () -> callback(changed, from(boolean.class, value)), completionHandler);
    }

    @Implementation
    protected void setLocked(boolean lockConference, CallCompletionHandler completionHandler) {
        if (moderates()) {
            mLocked = lockConference;
        }
        setting("onConferenceLockStatusChanged", lockConference, "onConferenceLockStatusChange", completionHandler);
    }

    @Implementation
    protected boolean isPermissionRequiredToEnterLockedConference() {
        return mLocked && !mModerator;
    }

    /** Where permission is needed, the request waits for a moderator of the conference. */
    @Implementation
    protected void sendRequestToEnterLockedConference(CallCompletionHandler completionHandler) {
        if (isPermissionRequiredToEnterLockedConference()) {
            callback("onConferenceRequestToEnterLockedConferencePending", handler(completionHandler));
        } else {
            answer("onConferenceRequestToEnterLockedConference", true, false, null, completionHandler);
        }
    }

    @Implementation
    protected void setContinuation(boolean enabled, CallCompletionHandler completionHandler) {
        setting("onConferenceContinuationStatusChanged", enabled, "onConferenceContinuationStatusChange",
                completionHandler);
    }

    @Implementation
    protected void setVideoAllowed(boolean allowed, CallCompletionHandler completionHandler) {
        setting("onConferenceVideoStatusChanged", allowed, "onConferenceVideoStatusChange", completionHandler);
    }

    @Implementation
    protected void setLectureMode(boolean enabled, CallCompletionHandler completionHandler) {
        setting("onConferenceLectureModeStatusChanged", enabled, "onConferenceLectureModeStatusChange",
                completionHandler);
    }

    @Implementation
    protected void setEntryExitTone(boolean enabled, CallCompletionHandler completionHandler) {
        setting("onConferenceEntryExitToneStatusChanged", enabled, "onConferenceEntryExitToneStatusChange",
                completionHandler);
    }

    /** A setting the conference has no result callback for: the change event, then the request's handler. */
    private void handlerSetting(String changed, boolean value, CallCompletionHandler completionHandler) {
        CallError error = refusal(true, moderates());
        if (error == null) {
            callback(changed, from(boolean.class, value));
        }
        if (completionHandler != null) {
            Engine.post(() -> {
                if (error == null) {
                    completionHandler.onSuccess();
                } else {
                    completionHandler.onError(new CallException(error));
                }
            });
        }
    }

    @Implementation
    protected void setVideoSelfSee(boolean enabled, CallCompletionHandler completionHandler) {
        handlerSetting("onConferenceVideoSelfSeeChanged", enabled, completionHandler);
    }

    @Implementation
    protected void setDisplayVideoParticipantName(boolean enabled, CallCompletionHandler completionHandler) {
        handlerSetting("onConferenceDisplayVideoParticipantNameChanged", enabled, completionHandler);
    }

    @Implementation
    protected void setMultiplePresentersAllowed(boolean isMultiplePresentersAllowed,
            CallCompletionHandler completionHandler) {
        answer("onConferenceMultiplePresentersModeStatusChange", true, moderates(),
                () -> mMultiplePresenters = isMultiplePresentersAllowed, completionHandler);
    }

    @Implementation
    protected boolean areMultiplePresentersAllowed() {
        return mMultiplePresenters;
    }

    @Implementation
    protected void setVideoLayout(VideoLayout newLayout, CallCompletionHandler completionHandler) {
        answer("onConferenceVideoLayoutChange", newLayout != null, moderates() && VIDEO_LAYOUTS.contains(newLayout),
                () -> callback("onConferenceVideoLayoutChanged", from(VideoLayout.class, newLayout)),
                completionHandler);
    }

    @Implementation
    protected void startRecording(String recordingName, String consentDescription, CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.ON, mRecordingStatus == ConferenceRecordingStatus.OFF, () -> {
            mRecordingName = recordingName;
            mRecordingDescription = consentDescription;
        }, completionHandler);
    }

    @Implementation
    protected void startRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.ON, mRecordingStatus == ConferenceRecordingStatus.OFF, () -> { },
                completionHandler);
    }

    @Implementation
    protected void stopRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.OFF, mRecordingStatus != ConferenceRecordingStatus.OFF, () -> { },
                completionHandler);
    }

    @Implementation
    protected void pauseRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.PAUSED, mRecordingStatus == ConferenceRecordingStatus.ON, () -> { },
                completionHandler);
    }

    @Implementation
    protected void resumeRecording(CallCompletionHandler completionHandler) {
        recording(ConferenceRecordingStatus.ON, mRecordingStatus == ConferenceRecordingStatus.PAUSED, () -> { },
                completionHandler);
    }

    private void recording(ConferenceRecordingStatus status, boolean allowed, Runnable kept,
            CallCompletionHandler completionHandler) {
        answer("onConferenceRecordingStatusChange", true, moderates() && allowed, () -> {
            kept.run();
            mRecordingStatus = status;
            callback("onConferenceRecordingStatusChanged", from(ConferenceRecordingStatus.class, status));
        }, completionHandler);
    }

    @Implementation
    protected String getRecordingName() {
        return mRecordingName;
    }

    @Implementation
    protected String getRecordingDescription() {
        return mRecordingDescription;
    }

    @Implementation
    protected void raiseHand(CallCompletionHandler completionHandler) {
        answer("onConferenceRaiseHand", true, established() && !mHandRaised, () -> {
            mHandRaised = true;
            callback("onConferenceHandRaised");
        }, completionHandler);
    }

    @Implementation
    protected void lowerHand(CallCompletionHandler completionHandler) {
        answer("onConferenceLowerHand", true, mHandRaised, () -> {
            mHandRaised = false;
            callback("onConferenceHandLowered");
        }, completionHandler);
    }

    @Implementation
    protected void muteAllParticipants(CallCompletionHandler completionHandler) {
        answer("onConferenceMuteAll", true, moderatesParticipants(), () -> {
            for (ShadowActiveParticipantImpl participant : mRoster) {
                participant.muted(true);
            }
        }, completionHandler);
    }

    @Implementation
    protected void unmuteAllParticipants(CallCompletionHandler completionHandler) {
        answer("onConferenceUnmuteAll", true, moderatesParticipants(), () -> {
            for (ShadowActiveParticipantImpl participant : mRoster) {
                participant.muted(false);
            }
        }, completionHandler);
    }

    @Implementation
    protected boolean isPasscodeRequiredToEnterConference() {
        return mPasscode != null;
    }

    @Implementation
    protected boolean isExternalAdmissionRequiredToEnterConference() {
        return EXTERNAL_ADMISSION_REQUIRED;
    }

    @Implementation
    protected void sendPasscode(String passcode, CallCompletionHandler completionHandler) {
        answer("onConferenceSendPasscode", given(passcode), mPasscode != null && mPasscode.equals(passcode),
                () -> mPasscode = null, completionHandler);
    }

    @Implementation
    protected boolean isPinRequiredToBecomeModerator() {
        return MODERATOR_PIN_REQUIRED;
    }

    @Implementation
    protected void requestToBecomeModerator(String subject, CallCompletionHandler completionHandler) {
        answer("onConferenceBecomeModerator", true, established() && !mModerator, () -> {
            mModerator = true;
            callback("onConferenceCapabilitiesChanged");
        }, completionHandler);
    }

    @Implementation
    protected void signIn(String title, CallCompletionHandler completionHandler) {
        answer("OnConferenceSignIn", true, established() && !mSignedIn, () -> mSignedIn = true, completionHandler);
    }

    @Implementation
    protected void pinVideo(float azimuth, float elevation, float horizontalFov, float verticalFov,
            CallCompletionHandler completionHandler) {
        answer("OnConferencePinVideo", horizontalFov > 0 && verticalFov > 0, videoPinnable(), () -> { },
                completionHandler);
    }

    /** The dial-in information of a conference is the address its call reaches it at. */
    @Implementation
    protected void retrieveDialInInformation(CompletionHandlerWithResult<String> completionHandler) {
        String dialInInformation = mCall.getRemoteAddress();
        CallError error = refusal(true, established() && dialInInformation != null);
        if (error == null) {
            callback("OnConferenceRetrieveDialInInformationSuccessful",
                    from(CompletionHandlerWithResult.class, completionHandler), from(String.class, dialInInformation));
        } else {
            callback("OnConferenceRetrieveDialInInformationFailed", from(CallError.class, error), from(int.class, 0),
                    from(String.class, null), from(CompletionHandlerWithResult.class, completionHandler));
        }
    }

    /** Extends the meeting beyond its end, or beyond now where no end was set. */
    @Implementation
    protected void extendMeeting(int desiredAdditionalMinutes, CallCompletionHandler completionHandler) {
        answer("onConferenceExtendMeeting", desiredAdditionalMinutes > 0, moderates(), () -> {
            long end = mEndTime != null ? mEndTime.getTime() : System.currentTimeMillis();
            mEndTime = new Date(end + TimeUnit.MINUTES.toMillis(desiredAdditionalMinutes));
            callback("onConferenceEndTimeChanged", from(Date.class, new Date(mEndTime.getTime())));
        }, completionHandler);
    }

    @Implementation
    protected Capability getLowerHandCapability() {
        return capability(mHandRaised, INVALID_STATE);
    }

    @Implementation
    protected Capability getRaiseHandCapability() {
        return capability(established() && !mHandRaised, INVALID_STATE);
    }

    @Implementation
    protected Capability getSignInCapability() {
        return capability(established() && !mSignedIn, INVALID_STATE);
    }

    @Implementation
    protected Capability getModerateConferenceCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getMuteAllParticipantsCapability() {
        return capability(moderatesParticipants(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUnmuteAllParticipantsCapability() {
        return capability(moderatesParticipants(), INVALID_STATE);
    }

    @Implementation
    protected Capability getInConferenceChatCapability() {
        return capability(established(), INVALID_STATE);
    }

    @Implementation
    protected Capability getMeetingMinutesCapability() {
        return capability(established(), INVALID_STATE);
    }

    @Implementation
    protected Capability getMobileLinkCapability() {
        return capability(established(), INVALID_STATE);
    }

    @Implementation
    protected Capability getContentSlideViewerCapability() {
        return capability(SLIDE_VIEWER_SUPPORTED, NOT_SUPPORTED);
    }

    @Implementation
    protected Capability getUpdateLockStatusCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateContinuationStatusCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getStartRecordingCapability() {
        return capability(moderates() && mRecordingStatus == ConferenceRecordingStatus.OFF, INVALID_STATE);
    }

    @Implementation
    protected Capability getStopRecordingCapability() {
        return capability(moderates() && mRecordingStatus != ConferenceRecordingStatus.OFF, INVALID_STATE);
    }

    @Implementation
    protected Capability getPauseRecordingCapability() {
        return capability(moderates() && mRecordingStatus == ConferenceRecordingStatus.ON, INVALID_STATE);
    }

    @Implementation
    protected Capability getResumeRecordingCapability() {
        return capability(moderates() && mRecordingStatus == ConferenceRecordingStatus.PAUSED, INVALID_STATE);
    }

    /** A recording is named as it starts. */
    @Implementation
    protected Capability getAssignRecordingNameCapability() {
        return getStartRecordingCapability();
    }

    @Implementation
    protected Capability getActiveTalkerCapability() {
        return capability(established() && !mRoster.isEmpty(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateVideoAllowedStatusCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateEntryExitToneStatusCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateLectureModeStatusCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateVideoSelfSeeCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateDisplayVideoParticipantNameCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateVideoLayoutCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateMultiplePresentersCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getAddParticipantFromCallCapability(Call call) {
        return capability(call != null && call != mCall && canAdd(), INVALID_STATE);
    }

    @Implementation
    protected Capability getAddParticipantViaDialoutCapability() {
        return capability(canAdd(), INVALID_STATE);
    }

    @Implementation
    protected Capability getAddTerminalIPAddressViaDialoutCapability() {
        return capability(canAdd(), INVALID_STATE);
    }

    @Implementation
    protected Capability getRemoveSelectParticipantCapability() {
        return capability(moderatesParticipants(), INVALID_STATE);
    }

    @Implementation
    protected Capability getRemoveLastParticipantCapability() {
        return capability(moderatesParticipants(), INVALID_STATE);
    }

    @Implementation
    protected Capability getAcceptDenyPendingParticipantCapability() {
        return capability(moderates() && !mPending.isEmpty(), INVALID_STATE);
    }

    @Implementation
    protected Capability getEndConferenceCapability() {
        return capability(moderates(), INVALID_STATE);
    }

    @Implementation
    protected Capability getRetrieveParticipantListCapability() {
        return capability(established(), INVALID_STATE);
    }

    @Implementation
    protected Capability getRequestToBecomeModeratorCapability() {
        return capability(established() && !mModerator, INVALID_STATE);
    }

    @Implementation
    protected Capability getVideoPinCapability() {
        return capability(videoPinnable(), INVALID_STATE);
    }

    @Implementation
    protected Capability getRetrieveDialInInformationCapability() {
        return capability(established() && mCall.getRemoteAddress() != null, INVALID_STATE);
    }

    @Implementation
    protected Capability getExtendMeetingCapability() {
        return capability(moderates(), INVALID_STATE);
    }
}
