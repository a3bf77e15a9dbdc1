// Stand-in for the native side of CallImpl: the engine answers each call operation with the call's own
// callbacks, moving the call's state as it goes, and keeps what the call was given (remote address, call
// type, mute, video mode, DTMF digits sent) for the getters that read it back. Accepting the remote's video
// adds a video channel in the accepted mode; denying it leaves the call's video as it was. After each state
// change it has the service check whether the active call changed.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCreationInfo;
import com.jaltatia.clientservices.call.CallEndReason;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.CallType;
import com.jaltatia.clientservices.call.DTMFType;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.clientservices.call.VideoMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "CallImpl")
public class ShadowCallImpl {
    @RealObject
    private Object mCall;
    private Object mService;

    CallState mState = CallState.IDLE;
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

    void init(Object service, String remoteAddress, CallCreationInfo info) {
        mService = service;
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

    private void established(String method) {
        Engine.post(() -> {
            mState = CallState.ESTABLISHED;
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

    @Implementation
    protected void nativeHold() {
        Engine.post(() -> {
            mState = CallState.HELD;
            mHeldTime = System.currentTimeMillis();
            ReflectionHelpers.callInstanceMethod(mCall, "onCallHeld");
            activeCallMayHaveChanged();
        });
    }

    @Implementation
    protected void nativeUnhold() {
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

    @Implementation
    protected void nativeAcceptVideo(VideoMode videoMode) {
        Engine.post(() -> {
            mVideoMode = videoMode;
            List<VideoChannel> channels = new ArrayList<>(((Call) mCall).getVideoChannels());
            VideoChannel channel = new VideoChannel(channels.size());
            channels.add(channel);
            ReflectionHelpers.callInstanceMethod(mCall, "onCallVideoChannelsUpdated",
                    from(VideoChannel[].class, channels.toArray(new VideoChannel[0])));
            ReflectionHelpers.callInstanceMethod(mCall, "onCallIncomingVideoAddRequestAccepted",
                    from(VideoChannel.class, channel));
        });
    }

    @Implementation
    protected void nativeDenyVideo() {
        Engine.callback(mCall, "onCallIncomingVideoAddRequestDenied");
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
}
