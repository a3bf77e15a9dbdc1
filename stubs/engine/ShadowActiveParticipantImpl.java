// Stand-in for the native side of ActiveParticipantImpl (a party in a conference's roster): the engine keeps
// when the participant entered and last spoke, its hand (raised and lowered times) and what a moderator made of
// it (muted, video blocked, moderator, presenter, lecturer). A moderator's request is answered with the
// participant's own callbacks (the change, with the conference's update of its roster, then the request's
// result); it is refused where the local user does not moderate or the participant already is as asked, and
// each capability says so. Its camera cannot be steered from afar.
package engine;

import static com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE;
import static com.jaltatia.clientservices.common.CapabilityDenialReason.NOT_SUPPORTED;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.conference.ActiveParticipant;
import com.jaltatia.clientservices.call.conference.CameraControl;
import com.jaltatia.clientservices.call.conference.ParticipantMediaStatus;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Date;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "ActiveParticipantImpl")
public class ShadowActiveParticipantImpl extends ShadowParticipantImpl {
    /** The engine's fixed configuration: the cameras of its participants are not remote-controllable. */
    private static final boolean REMOTE_CAMERA_CONTROL = false;

    Date mEntryTime;
    Date mLastSpokenTime;
    private Date mHandRaisedTime;
    private Date mHandLoweredTime;
    private boolean mHandRaised;
    private boolean mMuted;
    private boolean mVideoBlocked;
    private boolean mModerator;
    private boolean mPresenter;
    private boolean mLecturer;

    /** The participant raises its hand. */
    public static void handRaised(ActiveParticipant participant) {
        ShadowActiveParticipantImpl shadow = Shadow.extract(participant);
        shadow.mHandRaised = true;
        shadow.mHandRaisedTime = new Date();
        shadow.changed("onParticipantHandRaised");
    }

    /** Queues the participant's event, then the conference's update of it in the roster. */
    private void changed(String event, ClassParameter<?>... args) {
        Engine.callback(participant(), event, args);
        mConference.updated(this);
    }

    private void answer(String result, boolean given, boolean allowed, Runnable change,
            CallCompletionHandler completionHandler) {
        ShadowConferenceImpl.answer(participant(), result, ShadowConferenceImpl.refusal(given, allowed), change,
                completionHandler);
    }

    private static Capability capability(boolean allowed, CapabilityDenialReason reason) {
        return allowed ? new Capability() : new Capability(reason);
    }

    private boolean moderated() {
        return mConference.moderates();
    }

    /** Muted or not, as the conference's moderator made it. */
    void muted(boolean muted) {
        mMuted = muted;
        changed("onParticipantAudioStatusChanged", from(ParticipantMediaStatus.class,
                muted ? ParticipantMediaStatus.RECEIVE_ONLY : ParticipantMediaStatus.SEND_RECEIVE));
    }

    @Implementation
    protected void mute(CallCompletionHandler completionHandler) {
        answer("onParticipantMuteAudio", true, moderated() && !mMuted, () -> muted(true), completionHandler);
    }

    @Implementation
    protected void unmute(CallCompletionHandler completionHandler) {
        answer("onParticipantUnmuteAudio", true, moderated() && mMuted, () -> muted(false), completionHandler);
    }

    private void videoBlocked(boolean blocked) {
        mVideoBlocked = blocked;
        changed("onParticipantVideoStatusChanged", from(ParticipantMediaStatus.class,
                blocked ? ParticipantMediaStatus.RECEIVE_ONLY : ParticipantMediaStatus.SEND_RECEIVE));
    }

    @Implementation
    protected void blockVideo(CallCompletionHandler completionHandler) {
        answer("onParticipantBlockVideo", true, moderated() && !mVideoBlocked, () -> videoBlocked(true),
                completionHandler);
    }

    @Implementation
    protected void unblockVideo(CallCompletionHandler completionHandler) {
        answer("onParticipantUnblockVideo", true, moderated() && mVideoBlocked, () -> videoBlocked(false),
                completionHandler);
    }

    @Implementation
    protected void lowerHand(boolean unmuteAudio, CallCompletionHandler completionHandler) {
        answer("onParticipantLowerHand", true, moderated() && mHandRaised, () -> {
            mHandRaised = false;
            mHandLoweredTime = new Date();
            changed("onParticipantHandLowered");
            if (unmuteAudio && mMuted) {
                muted(false);
            }
        }, completionHandler);
    }

    /** A moderator assigns or unassigns a role: "Moderator", "Presenter" or "Lecturer". */
    private void role(String role, boolean held, boolean assign, Runnable kept,
            CallCompletionHandler completionHandler) {
        String change = "onParticipant" + (assign ? "SetAs" : "UnsetAs") + role;
        answer(change, true, moderated() && held != assign, () -> {
            kept.run();
            changed(change);
        }, completionHandler);
    }

    @Implementation
    protected void assignAsModerator(CallCompletionHandler completionHandler) {
        role("Moderator", mModerator, true, () -> mModerator = true, completionHandler);
    }

    @Implementation
    protected void unassignAsModerator(CallCompletionHandler completionHandler) {
        role("Moderator", mModerator, false, () -> mModerator = false, completionHandler);
    }

    @Implementation
    protected void assignAsPresenter(CallCompletionHandler completionHandler) {
        role("Presenter", mPresenter, true, () -> mPresenter = true, completionHandler);
    }

    @Implementation
    protected void unassignAsPresenter(CallCompletionHandler completionHandler) {
        role("Presenter", mPresenter, false, () -> mPresenter = false, completionHandler);
    }

    @Implementation
    protected void assignAsLecturer(CallCompletionHandler completionHandler) {
        role("Lecturer", mLecturer, true, () -> mLecturer = true, completionHandler);
    }

    @Implementation
    protected void unassignAsLecturer(CallCompletionHandler completionHandler) {
        role("Lecturer", mLecturer, false, () -> mLecturer = false, completionHandler);
    }

    @Implementation
    protected void controlRemoteCamera(CameraControl cameraMove, CallCompletionHandler completionHandler) {
        answer("onParticipantRemoteCameraControl", cameraMove != null, REMOTE_CAMERA_CONTROL, () -> { },
                completionHandler);
    }

    @Implementation
    protected void pinVideo(float xPosition, float yPosition, CallCompletionHandler completionHandler) {
        answer("onParticipantPinVideo", true, mConference.getVideoPinCapability().isAllowed(), () -> { },
                completionHandler);
    }

    @Implementation
    protected Date getEntryTime() {
        return mEntryTime;
    }

    @Implementation
    protected Date getLastSpokenTime() {
        return mLastSpokenTime;
    }

    @Implementation
    protected Date getHandRaisedTime() {
        return mHandRaisedTime;
    }

    @Implementation
    protected Date getHandLoweredTime() {
        return mHandLoweredTime;
    }

    @Implementation
    protected boolean isHandRaised() {
        return mHandRaised;
    }

    @Implementation
    protected Capability getBlockVideoCapability() {
        return capability(moderated() && !mVideoBlocked, INVALID_STATE);
    }

    @Implementation
    protected Capability getUnblockVideoCapability() {
        return capability(moderated() && mVideoBlocked, INVALID_STATE);
    }

    @Implementation
    protected Capability getMuteAudioCapability() {
        return capability(moderated() && !mMuted, INVALID_STATE);
    }

    @Implementation
    protected Capability getUnmuteAudioCapability() {
        return capability(moderated() && mMuted, INVALID_STATE);
    }

    @Implementation
    protected Capability getLowerHandCapability() {
        return capability(moderated() && mHandRaised, INVALID_STATE);
    }

    @Implementation
    protected Capability getLowerHandAndUnmuteAudioCapability() {
        return capability(moderated() && mHandRaised && mMuted, INVALID_STATE);
    }

    @Implementation
    protected Capability getAssignAsModeratorCapability() {
        return capability(moderated() && !mModerator, INVALID_STATE);
    }

    @Implementation
    protected Capability getAssignAsPresenterCapability() {
        return capability(moderated() && !mPresenter, INVALID_STATE);
    }

    @Implementation
    protected Capability getUnassignAsPresenterCapability() {
        return capability(moderated() && mPresenter, INVALID_STATE);
    }

    @Implementation
    protected Capability getAssignAsLecturerCapability() {
        return capability(moderated() && !mLecturer, INVALID_STATE);
    }

    @Implementation
    protected Capability getUnassignAsLecturerCapability() {
        return capability(moderated() && mLecturer, INVALID_STATE);
    }

    @Implementation
    protected Capability getVideoPinCapability() {
        return mConference.getVideoPinCapability();
    }

    @Implementation
    protected Capability getInConferencePrivateChatCapability() {
        return capability(mConference.established(), INVALID_STATE);
    }

    @Implementation
    protected Capability getCameraRemoteControlCapability() {
        return capability(REMOTE_CAMERA_CONTROL, NOT_SUPPORTED);
    }
}
