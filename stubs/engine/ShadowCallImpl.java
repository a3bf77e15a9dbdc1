// Stand-in for the native side of CallImpl: the engine answers each call operation with the call's own
// callbacks, moving the call's state as it goes, and keeps what the call was given (remote address, call
// type, mute, video mode, DTMF digits sent) for the getters that read it back. The remote's offer of video
// (see videoOffered) waits for acceptVideo, which adds a video channel in the accepted mode, or denyVideo;
// with none pending both fail, as hold and unhold do in a state that forbids them. Answered, missed (an
// incoming call that ended unanswered), the remote participant and number, and each capability (allowed in the
// call states where the operation succeeds) follow from the call's state. After each state change it has the
// service check whether the active call changed.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.AudioDetails;
import com.jaltatia.clientservices.call.AudioDetailsCompletionHandler;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallCreationInfo;
import com.jaltatia.clientservices.call.CallEndReason;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallForwardingInformation;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.CallType;
import com.jaltatia.clientservices.call.DTMFType;
import com.jaltatia.clientservices.call.LineAppearance;
import com.jaltatia.clientservices.call.MediaDirection;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.clientservices.call.VideoDetails;
import com.jaltatia.clientservices.call.VideoDetailsCompletionHandler;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.call.VideoResolutionPreference;
import com.jaltatia.clientservices.call.VideoResolutionPreferenceForMainVideoStreaming;
import com.jaltatia.clientservices.call.VideoResolutionPreferenceForMultiVideoStreaming;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Answers the call's native operations by queuing the matching callbacks on the engine, so the
 * call's state, answered flag and timestamps change only when that queued work runs, not when the
 * operation is invoked. Starting queues the initiating, remote-alerting and established steps in
 * that order, while deny and end queue their callback but have the service remove the call at
 * once, ahead of it. Hold, unhold and accepting or denying video check their precondition when
 * called and queue a state-mismatch failure instead of acting. The service set by init supplies
 * the emergency numbers and the auto-answer setting and is told of state changes, so these need
 * init to have run first. The call id is read from the call's native storage field, which delete
 * sets to zero.
 */
@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "CallImpl")
public class ShadowCallImpl {
    /** The characters of the AddressDigit constants, in their order. */
    private static final String ADDRESS_DIGITS = "0123456789*#";
    /** The engine's setting for abbreviating the delayed ring of a call: not abbreviated. */
    private static final int ABBREVIATED_DELAYED_RING_CYCLES = 0;

    @RealObject
    private Object mCall;
    private Object mService;

    CallState mState = CallState.IDLE;
    private boolean mIncoming;
    private boolean mAnswered;
    boolean mPickupCall;
    boolean mTeamButtonCall;
    String mRemoteAddress;
    String mRemoteDisplayName;
    private CallType mCallType;
    private boolean mPresentationOnlyMode;
    private int mLineAppearanceId;
    private String mLineAppearanceOwner;
    private boolean mAudioMuted;
    private boolean mSpeakerSilenced;
    private boolean mConference;
    private VideoMode mVideoMode = VideoMode.NONE;
    private long mEstablishedTime;
    private long mHeldTime;
    private final List<DTMFType> mDigitsSent = new ArrayList<>();
    private boolean mVideoOfferPending;
    private final List<VideoChannel> mVideoChannels = new ArrayList<>();
    private boolean mCollaborationAdded;
    private Participant mRemoteParticipant;

    void init(Object service, boolean incoming, String remoteAddress, CallCreationInfo info) {
        mService = service;
        mIncoming = incoming;
        mRemoteAddress = remoteAddress;
        mCallType = info.getCallType();
        mPresentationOnlyMode = info.isPresentationOnlyMode();
        mLineAppearanceId = info.getLineAppearanceId();
        mLineAppearanceOwner = info.getLineAppearanceOwner();
    }

    /** The DTMF digits the call has sent, in order. */
    public static List<DTMFType> digitsSent(Call call) {
        return ((ShadowCallImpl) Shadow.extract(call)).mDigitsSent;
    }

    /** Queues a callback of the call, the call having reached the given state when it runs. */
    private void event(CallState state, String method, ClassParameter<?>... args) {
        Engine.post(() -> {
            if (state != null) {
                mState = state;
            }
            ReflectionHelpers.callInstanceMethod(mCall, method, args);
            activeCallMayHaveChanged();
        });
    }

    void established(String method) {
        Engine.post(() -> {
            mState = CallState.ESTABLISHED;
            mAnswered = true;
            mEstablishedTime = System.currentTimeMillis();
            ReflectionHelpers.callInstanceMethod(mCall, method);
            activeCallMayHaveChanged();
        });
    }

    private void activeCallMayHaveChanged() {
        ShadowCallServiceImpl service = Shadow.extract(mService);
        service.activeCallMayHaveChanged();
    }

    private void removed() {
        ShadowCallServiceImpl service = Shadow.extract(mService);
        service.removed((Call) mCall);
    }

    @Implementation
    protected void nativeStart() {
        event(CallState.INITIATING, "onCallStarted");
        event(CallState.REMOTE_ALERTING, "onCallRemoteAlerting", from(boolean.class, false));
        established("onCallEstablished");
    }

    @Implementation
    protected void nativeAccept() {
        established("onCallEstablished");
    }

    @Implementation
    protected void nativeDeny(int denialReason) {
        event(CallState.ENDED, "onCallDenied");
        removed();
    }

    @Implementation
    protected void nativeIgnore() {
        event(CallState.IGNORED, "onCallIgnored");
    }

    @Implementation
    protected void nativeEnd() {
        event(CallState.ENDED, "onCallEnded", from(CallEndReason.class, CallEndReason.CALL_ENDED_LOCALLY));
        removed();
    }

    /** Queues the failure of an operation that the call's state forbids. */
    private void failed(String method) {
        Engine.callback(mCall, method, from(CallError.class, CallError.CALL_STATE_MISMATCH), from(int.class, 0),
                from(String.class, null));
    }

    private boolean connected() {
        return mState == CallState.ESTABLISHED || mState == CallState.HELD;
    }

    @Implementation
    protected void nativeHold() {
        if (mState != CallState.ESTABLISHED) {
            failed("onCallHoldFailed");
            return;
        }
        Engine.post(() -> {
            mState = CallState.HELD;
            mHeldTime = System.currentTimeMillis();
            ReflectionHelpers.callInstanceMethod(mCall, "onCallHeld");
            activeCallMayHaveChanged();
        });
    }

    @Implementation
    protected void nativeUnhold() {
        if (mState != CallState.HELD) {
            failed("onCallUnholdFailed");
            return;
        }
        event(CallState.ESTABLISHED, "onCallUnheld");
    }

    @Implementation
    protected void nativeJoin() {
        established("onCallJoined");
    }

    @Implementation
    protected void nativeMuteAudio(boolean mute) {
        Engine.post(() -> {
            mAudioMuted = mute;
            ReflectionHelpers.callInstanceMethod(mCall, "onCallAudioMuteStatusChanged", from(boolean.class, mute));
        });
    }

    @Implementation
    protected void nativeSilenceSpeaker(boolean silence) {
        Engine.post(() -> {
            mSpeakerSilenced = silence;
            ReflectionHelpers.callInstanceMethod(mCall, "onCallSpeakerSilenceStatusChanged",
                    from(boolean.class, silence));
        });
    }

    @Implementation
    protected void nativeSendDigit(int digit) {
        mDigitsSent.add(DTMFType.values()[digit]);
    }

    @Implementation
    protected void nativeUnattendedTransfer(String remoteAddress, boolean applyDialingRules) {
        event(null, "onCallTransferSuccessful");
    }

    @Implementation
    protected void nativeAttendedTransfer(Call call) {
        event(null, "onCallTransferSuccessful");
    }

    @Implementation
    protected void nativeTransferToVoicemail(String remoteVoicemailAddress, boolean applyDialingRules) {
        event(null, "onCallTransferSuccessful");
    }

    @Implementation
    protected void nativeSetVideoMode(VideoMode videoMode) {
        Engine.post(() -> {
            mVideoMode = videoMode;
            ReflectionHelpers.callInstanceMethod(mCall, "onCallVideoModeSet", from(VideoMode.class, videoMode));
        });
    }

    /** The remote party offers video: the engine tells the call, and the offer waits for acceptVideo or denyVideo. */
    public static void videoOffered(Call call) {
        ((ShadowCallImpl) Shadow.extract(call)).mVideoOfferPending = true;
        Engine.callback(call, "onCallIncomingVideoAddRequestReceived");
    }

    @Implementation
    protected void nativeAcceptVideo(VideoMode videoMode) {
        if (!mVideoOfferPending) {
            failed("onCallAcceptVideoFailed");
            return;
        }
        mVideoOfferPending = false;
        mVideoMode = videoMode;
        VideoChannel channel = new VideoChannel(mVideoChannels.size());
        MediaDirection direction = videoMode == VideoMode.SEND_RECEIVE ? MediaDirection.SEND_RECEIVE
                : videoMode == VideoMode.RECEIVE_ONLY ? MediaDirection.RECEIVE_ONLY : MediaDirection.UNDEFINED;
        channel.setRequestedDirection(direction);
        Engine.set(channel, "mNegotiatedVideoDirection", direction);
        Engine.set(channel, "mIsEnabled", sendsOrReceives(videoMode));
        mVideoChannels.add(channel);
        VideoChannel[] channels = mVideoChannels.toArray(new VideoChannel[0]);
        Engine.post(() -> {
            ReflectionHelpers.callInstanceMethod(mCall, "onCallVideoChannelsUpdated",
                    from(VideoChannel[].class, channels));
            ReflectionHelpers.callInstanceMethod(mCall, "onCallIncomingVideoAddRequestAccepted",
                    from(VideoChannel.class, channel));
        });
    }

    private static boolean sendsOrReceives(VideoMode videoMode) {
        return videoMode == VideoMode.SEND_ONLY || videoMode == VideoMode.RECEIVE_ONLY
                || videoMode == VideoMode.SEND_RECEIVE;
    }

    @Implementation
    protected void nativeDenyVideo() {
        if (!mVideoOfferPending) {
            failed("onCallDenyVideoFailed");
            return;
        }
        mVideoOfferPending = false;
        Engine.callback(mCall, "onCallIncomingVideoAddRequestDenied");
    }

    @Implementation
    protected boolean isVideoActive() {
        return sendsOrReceives(mVideoMode) && !mVideoChannels.isEmpty();
    }

    @Implementation
    protected Call.IncomingVideoStatus nativeIncomingVideoStatus() {
        // The only status the call's enum names: the stand-in's calls take video through offers alone.
        return Call.IncomingVideoStatus.UNSUPPORTED;
    }

    private static VideoDetails videoDetails(VideoChannel channel) {
        VideoDetails details = new VideoDetails();
        Engine.set(details, "mChannelId", channel.getChannelId());
        return details;
    }

    @Implementation
    protected VideoDetails nativeGetVideoDetails(VideoChannel videoChannel) {
        return mVideoChannels.contains(videoChannel) ? videoDetails(videoChannel) : null;
    }

    @Implementation
    protected void readVideoDetails(VideoDetailsCompletionHandler handler) {
        List<VideoDetails> details = new ArrayList<>();
        for (VideoChannel channel : mVideoChannels) {
            details.add(videoDetails(channel));
        }
        Engine.callback(mCall, "onCallVideoDetailsAvailable", from(List.class, details),
                from(VideoDetailsCompletionHandler.class, handler));
    }

    /** Audio details of a call with media (the stand-in carries none, so its counters stay zero); none without. */
    @Implementation
    protected void readAudioDetails(AudioDetailsCompletionHandler completionHandler) {
        AudioDetails details = connected() ? Engine.create(AudioDetails.class) : null;
        Engine.callback(mCall, "onCallAudioDetailsAvailable", from(AudioDetails.class, details),
                from(AudioDetailsCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void nativeSetReceiveVideoResolutionPreferences(
            VideoResolutionPreferenceForMultiVideoStreaming[] preferences) {
        Engine.callback(mCall, "onCallReceiveVideoResolutionPreferencesSet",
                from(List.class, Arrays.asList(preferences)));
    }

    @Implementation
    protected void nativeSetReceiveVideoResolutionPreferencesDeprecated(VideoResolutionPreference[] preferences) {
        Engine.callback(mCall, "onCallReceiveVideoResolutionPreferencesSet",
                from(List.class, Arrays.asList(preferences)));
    }

    @Implementation
    protected void nativeSetVideoResolutionPreference(VideoResolutionPreferenceForMainVideoStreaming preference) {
        ClassParameter<VideoResolutionPreferenceForMainVideoStreaming> given =
                from(VideoResolutionPreferenceForMainVideoStreaming.class, preference);
        if (preference == null) {
            Engine.callback(mCall, "onCallSetVideoResolutionPreferenceFailed", given,
                    from(CallError.class, CallError.INTERNAL_ERROR));
        } else {
            Engine.callback(mCall, "onCallVideoResolutionPreferenceSet", given);
        }
    }

    @Implementation
    protected void nativeAddCollaboration(CallCompletionHandler completionHandler) {
        ClassParameter<CallCompletionHandler> handler = from(CallCompletionHandler.class, completionHandler);
        if (!nativeGetAddCollaborationCapability().isAllowed()) {
            Engine.callback(mCall, "onCallAddCollaborationFailed",
                    from(CallError.class, CallError.CALL_STATE_MISMATCH), from(int.class, 0),
                    from(String.class, null), handler);
            return;
        }
        mCollaborationAdded = true;
        Engine.callback(mCall, "onCallAddCollaborationSuccessful", handler);
    }

    /** The call became (or stopped being) a conference, as the conference's roster changed. */
    void conferenceStatus(boolean conference) {
        Engine.post(() -> {
            mConference = conference;
            ReflectionHelpers.callInstanceMethod(mCall, "onCallConferenceStatusChanged",
                    from(boolean.class, conference));
        });
    }

    @Implementation
    protected void nativeDelete() {
        Engine.set(mCall, "mNativeStorage", 0L);
    }

    @Implementation
    protected void nativeSetRemoteAddress(String remoteAddress) {
        mRemoteAddress = remoteAddress;
    }

    /** Off-hook dialing: each digit extends the number the call will be made to. */
    @Implementation
    protected void nativeAddRemoteAddressDigit(int addressDigit) {
        mRemoteAddress = (mRemoteAddress == null ? "" : mRemoteAddress) + ADDRESS_DIGITS.charAt(addressDigit);
    }

    /** The user part of an address: 2001 of sip:2001@example.test. */
    static String number(String address) {
        if (address == null) {
            return null;
        }
        String number = address.replaceFirst("^(sips?|tel):", "");
        int at = number.indexOf('@');
        return at < 0 ? number : number.substring(0, at);
    }

    @Implementation
    protected String nativeGetRemoteNumber() {
        return number(mRemoteAddress);
    }

    @Implementation
    protected Participant nativeGetRemoteParticipant() {
        if (mRemoteParticipant == null) {
            mRemoteParticipant = ShadowParticipantImpl.create("ParticipantImpl", null, null, false, null).participant();
        }
        ShadowParticipantImpl remote = Shadow.extract(mRemoteParticipant);
        remote.mAddress = mRemoteAddress;
        remote.mDisplayName = mRemoteDisplayName;
        return mRemoteParticipant;
    }

    @Implementation
    protected boolean nativeIsCallerIdentityPrivate() {
        String number = number(mRemoteAddress);
        return mIncoming && (number == null || number.isEmpty() || number.equalsIgnoreCase("anonymous"));
    }

    @Implementation
    protected boolean nativeIsEmergencyCall() {
        ShadowCallServiceImpl service = Shadow.extract(mService);
        return !mIncoming && service.emergencyNumbers().contains(number(mRemoteAddress));
    }

    @Implementation
    protected boolean nativeIsAnswered() {
        return mAnswered;
    }

    @Implementation
    protected boolean nativeIsMissed() {
        return mIncoming && !mAnswered && mState == CallState.ENDED;
    }

    @Implementation
    protected boolean nativeIsRemote() {
        // Every call of the stand-in runs on this endpoint; none is another device's call shown here.
        return false;
    }

    @Implementation
    protected boolean isPickupCall() {
        return mPickupCall;
    }

    @Implementation
    protected boolean isTeamButtonCall() {
        return mTeamButtonCall;
    }

    @Implementation
    protected boolean nativeCanAutoAnswer() {
        ShadowCallServiceImpl service = Shadow.extract(mService);
        return mIncoming && mState == CallState.ALERTING && service.isAutoAnswerAdministered();
    }

    @Implementation
    protected int nativeGetAbbreviatedDelayedRingCycles() {
        return ABBREVIATED_DELAYED_RING_CYCLES;
    }

    @Implementation
    protected CallForwardingInformation nativeGetCallForwardInformation() {
        // The stand-in forwards no call to the user, so no call carries forwarding details.
        return null;
    }

    @Implementation
    protected HashMap<String, String> nativeGetExtraProperties() {
        // The properties the network gave the call: none, as the stand-in's calls carry none.
        return new HashMap<>();
    }

    @Implementation
    protected String nativeGetSubject() {
        // The subject the network gave the call: none, as the stand-in's calls carry no subject.
        return null;
    }

    /** The line the call is on, null for none. */
    LineAppearance lineAppearance(String userId) {
        if (mLineAppearanceId == 0) {
            return null;
        }
        return new LineAppearance(mLineAppearanceId,
                mLineAppearanceOwner != null && !mLineAppearanceOwner.equals(userId), mLineAppearanceOwner);
    }

    @Implementation
    protected String nativeGetRemoteAddress() {
        return mRemoteAddress;
    }

    @Implementation
    protected String nativeGetRemoteName() {
        return mRemoteDisplayName;
    }

    @Implementation
    protected CallState nativeGetState() {
        return mState;
    }

    @Implementation
    protected CallType nativeGetCallType() {
        return mCallType;
    }

    @Implementation
    protected boolean nativeIsPresentationOnlyMode() {
        return mPresentationOnlyMode;
    }

    @Implementation
    protected int nativeGetLineAppearanceId() {
        return mLineAppearanceId;
    }

    @Implementation
    protected String nativeGetLineAppearanceOwnerAddress() {
        return mLineAppearanceOwner;
    }

    @Implementation
    protected int nativeGetCallId() {
        return (int) (long) Engine.<Long>get(mCall, "mNativeStorage");
    }

    @Implementation
    protected boolean nativeIsAudioMuted() {
        return mAudioMuted;
    }

    @Implementation
    protected boolean nativeIsSpeakerSilenced() {
        return mSpeakerSilenced;
    }

    @Implementation
    protected boolean nativeIsIgnored() {
        return mState == CallState.IGNORED;
    }

    @Implementation
    protected boolean nativeIsConference() {
        return mConference;
    }

    @Implementation
    protected boolean nativeIsServiceAvailable() {
        return true;
    }

    @Implementation
    protected VideoMode getVideoMode() {
        return mVideoMode;
    }

    @Implementation
    protected long nativeGetCallEstablishedTimeStamp() {
        return mEstablishedTime;
    }

    @Implementation
    protected long nativeGetCallHeldTimeStamp() {
        return mHeldTime;
    }

    private static Capability capability(boolean allowed) {
        return allowed ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetHoldCapability() {
        return capability(mState == CallState.ESTABLISHED);
    }

    @Implementation
    protected Capability nativeGetUnholdCapability() {
        return capability(mState == CallState.HELD);
    }

    @Implementation
    protected Capability nativeGetJoinCapability() {
        return capability(mState == CallState.HELD);
    }

    @Implementation
    protected Capability nativeGetTransferCapability() {
        return capability(connected());
    }

    @Implementation
    protected Capability nativeGetTransferToCapability(
            @ClassName(ShadowCallServiceImpl.CALL_PACKAGE + "CallImpl") Object destinationCall) {
        return capability(connected() && destinationCall != mCall
                && ((ShadowCallImpl) Shadow.extract(destinationCall)).connected());
    }

    @Implementation
    protected Capability nativeGetTransferToVoicemailCapability() {
        return capability(connected() || mIncoming && mState == CallState.ALERTING);
    }

    @Implementation
    protected Capability nativeGetSendDTMFCapability() {
        return capability(mState == CallState.ESTABLISHED);
    }

    @Implementation
    protected Capability nativeGetUpdateVideoModeCapability() {
        return capability(mState == CallState.ESTABLISHED);
    }

    @Implementation
    protected Capability nativeGetMultipleVideoChannelsCapability() {
        return capability(mState == CallState.ESTABLISHED && isVideoActive());
    }

    @Implementation
    protected Capability nativeGetAddCollaborationCapability() {
        return capability(mState == CallState.ESTABLISHED && !mCollaborationAdded);
    }

    @Implementation
    protected Capability getMuteCapability() {
        return capability(connected() && !mAudioMuted);
    }

    @Implementation
    protected Capability getUnmuteCapability() {
        return capability(connected() && mAudioMuted);
    }

    @Implementation
    protected Capability getSilenceSpeakerCapability() {
        return capability(connected() && !mSpeakerSilenced);
    }

    @Implementation
    protected Capability getUnsilenceSpeakerCapability() {
        return capability(connected() && mSpeakerSilenced);
    }
}
