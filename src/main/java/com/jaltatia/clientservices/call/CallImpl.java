/*
 * Java side of a telephony call whose real state lives in a native object referenced by
 * mNativeStorage; most requests and getters first check hasNativeCall and otherwise fall back to a
 * cached field, an INVALID_STATE capability or an error. Getters copy each native answer into a
 * field, so the last value can still be returned when no native call is attached. Asynchronous
 * requests park their completion handler in a per-operation field, which blocks a second request
 * of the same kind while it is non-null. The matching private on... callback from the native layer
 * delivers success or error to that handler and clears the field. State events fan out to every
 * registered CallListener, and onCallEnded or a completed preemption leads to dispose, which
 * snapshots the call details before releasing the native call.
 */
package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Package-private with a protected constructor, so instances come only from this package or
 * subclasses; the fields below are the Java-side cache plus the table of pending completion
 * handlers that the native callbacks read and clear.
 */
class CallImpl implements Call {
    /**
     * The class treats a nonzero value as a live native call and zero as none; in this class only
     * its initializer assigns it.
     */
    private long mNativeStorage = 0;
    private static final String TAG = "Call";

    /**
     * This lock guards only mExtraProperties: getExtraProperties and onCallExtraPropertiesChanged
     * assign it under the write lock, and getExtraProperties returns it under the read lock. No
     * other field is locked.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();


    // the session Id provided by native telephony layer.
    protected int mSessionId = -1;



    /**
     * Refreshed from native by getCallType; dispose calls that getter once more, so a value is
     * cached before nativeDelete runs.
     */
    CallType mCallType;
    boolean mIsPresentationOnlyMode;
    /**
     * Only its initializer sets it in this class, so getAlertType returns UNSPECIFIED unless it is
     * assigned outside this class.
     */
    protected AlertType mAlertType = AlertType.UNSPECIFIED;
    /**
     * Never read from native; onCallPrecedenceLevelChanged is its only writer here, so
     * getPrecedenceLevel reports NOT_SPECIFIED until the first such callback.
     */
    protected CallPrecedenceLevel mPrecedenceLevel = CallPrecedenceLevel.NOT_SPECIFIED;
    /**
     * Set together with the pending-completion flag by onCallPreempted; stays NONE for a call that
     * was never preempted.
     */
    protected CallPreemptionReason mPreemptionReason = CallPreemptionReason.NONE;
    /**
     * onCallAllowedVideoDirectionChanged is its only writer in this class, so it reads
     * SEND_RECEIVE until that callback arrives.
     */
    protected AllowedVideoDirection mAllowedVideoDireciton = AllowedVideoDirection.SEND_RECEIVE;

    /**
     * Taken from the native established timestamp when the call is established or joined. It stays
     * 0 before that, and is also set to 0 if no native call is attached at that moment.
     */
    protected long mStartTimeMillis = 0;
    /**
     * Set from the native held timestamp each time onCallHeld fires. Unhold doesn't reset it, so
     * after an unhold it still holds the start of the last hold.
     */
    protected long mHoldStartTimeMillis = 0;
    String mLineAppearanceOwnerAddress;
    /**
     * Starts as a copy-on-write list, but onCallVideoChannelsUpdated replaces the whole field. A
     * reference obtained earlier from getVideoChannels keeps the older channel list.
     */
    List<VideoChannel> mVideoChannels = new CopyOnWriteArrayList<>();

    /**
     * Fixed by the constructor and never refreshed from native, unlike the flags below, which
     * their getters overwrite from native whenever a native call exists.
     */
    boolean mIsIncoming = false;
    boolean mIsIgnored = false;
    boolean mIsConference = false;
    boolean mIsCallerIdentityPrivate = false;
    boolean mIsRemote = false;
    /**
     * Starts true, so a call with no native object reports service as available until
     * isServiceAvailable or one of the service availability callbacks overwrites it.
     */
    boolean mIsServiceAvailable = true;
    boolean mMissed = false;
    boolean mAudioMuted = false;
    boolean mSpeakerSilenced = false;
    boolean mAnswered = false;
    boolean mIsEmergencyCall = false;

    /**
     * While true, dispose keeps the native call. It is set from onCallPreempted's needCompletion
     * argument and cleared by onCompleteCallPreemptionSuccess before that method calls dispose.
     */
    boolean mHasPendingCallPreemptionCompletion = false;

    Conference mConference;
    CallState mState;

    Participant mRemoteParticipant;
    CallForwardingInformation mCallForwardInfo;

    /**
     * Stays 0 until getLineAppearanceId reads a native value.
     */
    int mLineAppearanceId = 0;
    int mAbbreviatedDelayedRingCycles = 0;
    /**
     * Loaded lazily on the first getExtraProperties call and replaced wholesale by
     * onCallExtraPropertiesChanged; both writers wrap it with Collections.unmodifiableMap, so once
     * non-null it cannot be modified through this reference.
     */
    Map<String, String> mExtraProperties = null;

    int mJaltatiaLineID = 0;


    /**
     * Shared no-op handler that a request stores when its caller passes null. Storing it keeps the
     * slot non-null, so the operation still counts as in progress until its callback clears the
     * slot.
     */
    private static CallCompletionHandler defaultCallCompletionHandler =
            new CallCompletionHandler() {
                @Override
                public void onSuccess() {
                    // empty
                }

                @Override
                public void onError(CallException e) {
                    // empty
                }
            };

    /**
     * A single pending slot serves all three transfer kinds (unattended, attended and voicemail).
     * While it is non-null, any further transfer request gets CALL_STATE_MISMATCH.
     */
    TransferCompletionHandler mTransferHandler;

    /**
     * Shared no-op used when a transfer is requested with a null handler, so the transfer slot is
     * still marked as busy.
     */
    private static TransferCompletionHandler defaultTransferCompletionHandler =
            new TransferCompletionHandler() {
                @Override
                public void onProgressUpdate(TransferProgressCode statusCode) {
                    // empty
                }

                @Override
                public void onSuccess() {
                    // empty
                }

                @Override
                public void onError(Exception e) {
                    // empty
                }
            };




    /**
     * Set semantics drop duplicate registrations. Iteration works on a snapshot, so a listener may
     * add or remove listeners inside a callback without disturbing the loop in progress.
     */
    CopyOnWriteArraySet<CallListener> mListeners = new CopyOnWriteArraySet<>();

    /**
     * Cached remote identity strings, overwritten from native by their getters; address and name
     * are also overwritten by onCallRemoteAddressChanged.
     */
    String mRemoteAddress;
    String mRemoteDisplayName;
    String mRemoteNumber;
    String mSubject;


    // pending operation handlers
    CallCompletionHandler mDenyHandler;
    /**
     * Each slot is non-null from its request until the matching native success or failure callback
     * invokes and clears it; the request only fills the slot when a native call exists.
     */
    CallCompletionHandler mHoldHandler;
    /**
     * Both receive-resolution request methods share this slot, so a pending request of either kind
     * makes the other fail with CALL_STATE_MISMATCH.
     */
    CallCompletionHandler mSetReceiveVideoResolutionPreferencesHandler;
    CallCompletionHandler mSetVideoResolutionPreferenceHandler;
    CallCompletionHandler mSetVideoModeHandler;
    CallCompletionHandler mJoinHandler;
    CallCompletionHandler mAcceptVideoHandler;
    CallCompletionHandler mDenyVideoHandler;
    CallCompletionHandler mUnholdHandler;
    CallCompletionHandler mMuteAudioHandler;
    CallCompletionHandler mSilenceSpeakerHandler;

    /**
     * Leaves mNativeStorage at 0, so until a native call is attached the guarded requests and
     * getters take their no-native branch.
     */
    protected CallImpl(boolean isIncomingCall) {
        mIsIncoming = isIncomingCall;
    }

    /**
     * Runs a set of getters and getCallDetails so their fields hold current native values before
     * the native call may be deleted. Any getter not called here keeps whatever value it last
     * cached. Besides public callers, onCallEnded and onCompleteCallPreemptionSuccess reach this
     * method.
     */
    public void dispose() {
        getCallType();
        isPresentationOnlyMode();
        getRemoteAddress();
        getRemoteDisplayName();
        getLineAppearanceOwnerAddress();
        getLineAppearanceId();
        getRemoteNumber();
        getCallDetails();
        isAudioMuted();
        isSpeakerSilenced();

        // The native call is kept while a preemption completion is pending.
        if (!mHasPendingCallPreemptionCompletion) {
            nativeDelete();
        }
    }

    /**
     * Every guarded method branches on this check.
     */
    private boolean hasNativeCall() {
        return mNativeStorage != 0;
    }

    @Override
    public void addListener(CallListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(CallListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void start() {
        if (hasNativeCall()) {
            nativeStart();
        } else {
            CallException callEx = new CallException(CallError.INTERNAL_ERROR);

            for (CallListener listener : mListeners) {
                listener.onCallFailed(this, callEx);
            }
        }
    }

    @Override
    public void end() {
        if (hasNativeCall()) {
            nativeEnd();
        } else {
            for (CallListener listener : mListeners) {
                listener.onCallEnded(this, CallEndReason.CALL_ENDED_LOCALLY);
            }
        }
    }

    @Override
    public void accept() {
        if (hasNativeCall()) {
            nativeAccept();
        } else {
            CallException callEx = new CallException(CallError.INTERNAL_ERROR);

            for (CallListener listener : mListeners) {
                listener.onCallFailed(this, callEx);
            }
        }
    }

    @Override
    public void ignore() {
        if (hasNativeCall()) {
            nativeIgnore();
        }
    }

    @Override
    public CallState getState() {
        if (hasNativeCall()) {
            mState = nativeGetState();
        }
        return mState;
    }

    @Override
    public String getRemoteAddress() {
        if (hasNativeCall()) {
            mRemoteAddress = nativeGetRemoteAddress();
        }
        return mRemoteAddress;
    }

    @Override
    public String getRemoteNumber() {
        if (hasNativeCall()) {
            mRemoteNumber = nativeGetRemoteNumber();
        }
        return mRemoteNumber;
    }


    @Override
    public void deny(CallDenialReason denialReason,
                     CallCompletionHandler handler) {
        // A deny still waiting for onCallDenied or onCallDenialFailed makes this one fail at once;
        // the earlier handler stays in place and still gets its result.
        if (isOperationInProgress(mDenyHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            // A null handler becomes the shared no-op so the slot still marks the deny as pending.
            mDenyHandler = handler == null ? defaultCallCompletionHandler : handler;

            nativeDeny(denialReason.ordinal());
        } else {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
        }
    }

    @Override
    public void deny(CallCompletionHandler handler) {
        deny(CallDenialReason.BUSY, handler);
    }

    @Override
    public com.jaltatia.clientservices.common.Capability getHoldCapability() {
        if (hasNativeCall()) {
            return nativeGetHoldCapability();
        } else {
            return new com.jaltatia.clientservices.common.Capability(
                    com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE);
        }
    }

    @Override
    public void hold(CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mHoldHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mHoldHandler = completionHandler == null ? defaultCallCompletionHandler :
                    completionHandler;
            nativeHold();
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public com.jaltatia.clientservices.common.Capability getUnholdCapability() {
        if (hasNativeCall()) {
            return nativeGetUnholdCapability();
        } else {
            return new com.jaltatia.clientservices.common.Capability(
                    com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE);
        }
    }

    @Override
    public void unhold(CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mUnholdHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {

            mUnholdHandler = completionHandler == null ? defaultCallCompletionHandler :
                    completionHandler;
            nativeUnhold();
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public com.jaltatia.clientservices.common.Capability getJoinCapability() {
        if (hasNativeCall()) {
            return nativeGetJoinCapability();
        } else {
            return new com.jaltatia.clientservices.common.Capability(
                    com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE);
        }
    }

    @Override
    public void join(CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mJoinHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mJoinHandler = completionHandler == null ? defaultCallCompletionHandler :
                    completionHandler;
            nativeJoin();
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public com.jaltatia.clientservices.common.Capability getTransferCapability() {
        com.jaltatia.clientservices.common.Capability transferCapability;

        if (hasNativeCall()) {
            transferCapability = nativeGetTransferCapability();
        } else {
            transferCapability = new com.jaltatia.clientservices.common.Capability(
                    com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE);
        }

        return transferCapability;
    }

    @Override
    public com.jaltatia.clientservices.common.Capability getTransferToCapability(Call callToTransfer) {
        com.jaltatia.clientservices.common.Capability transferCapability;

        if (hasNativeCall() && callToTransfer instanceof CallImpl) {
            CallImpl destinationCall = (CallImpl) callToTransfer;
            transferCapability = nativeGetTransferToCapability(destinationCall);
        } else {
            transferCapability = new com.jaltatia.clientservices.common.Capability(
                    com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE);
        }

        return transferCapability;
    }

    @Override
    public void transfer(String remoteAddress, TransferCompletionHandler handler) {
        transfer(remoteAddress, true, handler);
    }

    @Override
    public void transfer(String remoteAddress, boolean applyDialingRules,
                         TransferCompletionHandler handler) {
        if (mTransferHandler != null) {
            if (handler != null) {
                handler.onError(new CallException(CallError.CALL_STATE_MISMATCH));
            }
            return;
        }

        if (hasNativeCall()) {

            mTransferHandler = handler == null ? defaultTransferCompletionHandler :
                    handler;
            nativeUnattendedTransfer(remoteAddress, applyDialingRules);
        } else {
            if (handler != null) {
                handler.onError(new CallException(CallError.INTERNAL_ERROR));
            }
        }
    }

    @Override
    public void transfer(Call callToReplace,
                         TransferCompletionHandler handler) {
        if (mTransferHandler != null) {
            if (handler != null) {
                handler.onError(new CallException(CallError.CALL_STATE_MISMATCH));
            }
            return;
        }

        if (hasNativeCall()) {
            mTransferHandler = handler == null ? defaultTransferCompletionHandler :
                    handler;

            nativeAttendedTransfer(callToReplace);
        } else {
            if (handler != null) {
                handler.onError(new CallException(CallError.INTERNAL_ERROR));
            }
        }
    }

    @Override
    public com.jaltatia.clientservices.common.Capability getSendDTMFCapability() {
        if (hasNativeCall()) {
            return nativeGetSendDTMFCapability();
        } else {
            return new com.jaltatia.clientservices.common.Capability(
                    com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE);
        }
    }

    @Override
    public com.jaltatia.clientservices.common.Capability getUpdateVideoModeCapability() {
        if (hasNativeCall()) {
            return nativeGetUpdateVideoModeCapability();
        }

        return new com.jaltatia.clientservices.common.Capability(
                com.jaltatia.clientservices.common.CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void setVideoMode(VideoMode videoMode,
                             CallCompletionHandler handler) {
        if (isOperationInProgress(mSetVideoModeHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mSetVideoModeHandler = handler == null ? defaultCallCompletionHandler :
                    handler;
            nativeSetVideoMode(videoMode);
        } else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Deprecated
    @Override
    public void setReceiveVideoResolutionPreferences(List<VideoResolutionPreference> preferences,
                                                     CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mSetReceiveVideoResolutionPreferencesHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mSetReceiveVideoResolutionPreferencesHandler = completionHandler == null ?
                    defaultCallCompletionHandler : completionHandler;

            // Because the array is exactly the list's size, toArray fills this array in list order
            // instead of allocating a new one.
            VideoResolutionPreference[] nativePreferences = new VideoResolutionPreference[preferences.size()];
            preferences.toArray(nativePreferences);
            nativeSetReceiveVideoResolutionPreferencesDeprecated(nativePreferences);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public void setReceiveVideoResolutionPreferencesForMultiVideoStreaming(List<VideoResolutionPreferenceForMultiVideoStreaming> preferences,
                                                                           CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mSetReceiveVideoResolutionPreferencesHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mSetReceiveVideoResolutionPreferencesHandler = completionHandler == null ?
                    defaultCallCompletionHandler : completionHandler;

            VideoResolutionPreferenceForMultiVideoStreaming[] nativePreferences = new VideoResolutionPreferenceForMultiVideoStreaming[preferences.size()];
            preferences.toArray(nativePreferences);
            nativeSetReceiveVideoResolutionPreferences(nativePreferences);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public void setVideoResolutionPreferenceForMainVideoStreaming(VideoResolutionPreferenceForMainVideoStreaming preference,
                                                                  CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mSetVideoResolutionPreferenceHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mSetVideoResolutionPreferenceHandler = completionHandler == null ?
                    defaultCallCompletionHandler : completionHandler;

            nativeSetVideoResolutionPreference(preference);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public Call.IncomingVideoStatus getIncomingVideoStatus() {
        if (hasNativeCall()) {
            return nativeIncomingVideoStatus();
        }

        return Call.IncomingVideoStatus.UNSUPPORTED;
    }

    @Override
    public void acceptVideo(VideoMode videoMode, CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mAcceptVideoHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mAcceptVideoHandler = completionHandler == null ?
                    defaultCallCompletionHandler : completionHandler;

            nativeAcceptVideo(videoMode);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public void denyVideo(CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mDenyVideoHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mDenyVideoHandler = completionHandler == null ?
                    defaultCallCompletionHandler : completionHandler;

            nativeDenyVideo();
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    /**
     * Package-private; returns null when no native call is attached, so callers must handle null.
     */
    VideoDetails getVideoDetails(VideoChannel videoChannel) {
        if (hasNativeCall()) {
            return nativeGetVideoDetails(videoChannel);
        }

        return null;
    }

    @Override
    public List<VideoChannel> getVideoChannels() {
        return mVideoChannels;
    }

    @Override
    public boolean isAudioMuted() {
        if (hasNativeCall()) {
            mAudioMuted = nativeIsAudioMuted();
        }
        return mAudioMuted;
    }

    @Override
    public void muteAudio(boolean mute, CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mMuteAudioHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mMuteAudioHandler = completionHandler == null ? defaultCallCompletionHandler :
                    completionHandler;
            nativeMuteAudio(mute);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public boolean isSpeakerSilenced() {
        if (hasNativeCall()) {
            mSpeakerSilenced = nativeIsSpeakerSilenced();
        }
        return mSpeakerSilenced;
    }

    @Override
    public void silenceSpeaker(boolean silence, CallCompletionHandler completionHandler) {
        if (isOperationInProgress(mSilenceSpeakerHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (hasNativeCall()) {
            mSilenceSpeakerHandler = completionHandler == null ? defaultCallCompletionHandler :
                    completionHandler;
            nativeSilenceSpeaker(silence);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public Conference getConference() {
        return mConference;
    }

    @Override
    public boolean isIncoming() {
        return mIsIncoming;
    }


    @Override
    public boolean canAutoAnswer() {
        boolean canAutoAnswer = false;
        if (hasNativeCall()) {
            canAutoAnswer = nativeCanAutoAnswer();
        }
        return canAutoAnswer;
    }

    @Override
    public boolean isIgnored() {
        if (hasNativeCall()) {
            mIsIgnored = nativeIsIgnored();
        }
        return mIsIgnored;
    }


    @Override
    public boolean isCallerIdentityPrivate() {
        if (hasNativeCall()) {
            mIsCallerIdentityPrivate = nativeIsCallerIdentityPrivate();
        }
        return mIsCallerIdentityPrivate;
    }

    @Override
    public boolean isRemote() {
        if (hasNativeCall()) {
            mIsRemote = nativeIsRemote();
        }
        return mIsRemote;
    }

    @Override
    public boolean isServiceAvailable() {
        if (hasNativeCall()) {
            mIsServiceAvailable = nativeIsServiceAvailable();
        }
        return mIsServiceAvailable;
    }

    @Override
    public boolean isMissed() {
        if (hasNativeCall()) {
            mMissed = nativeIsMissed();
        }
        return mMissed;
    }
    @Override
    public boolean isAnswered() {
        if (hasNativeCall()) {
            mAnswered = nativeIsAnswered();
        }
        return mAnswered;
    }

    @Override
    public boolean isConference() {
        if (hasNativeCall()) {
            mIsConference = nativeIsConference();
        }
        return mIsConference;
    }

    @Override
    public boolean isEmergencyCall() {
        if (hasNativeCall()) {
            mIsEmergencyCall = nativeIsEmergencyCall();
        }
        return mIsEmergencyCall;
    }

    // The call id is fetched from the native layer once and then cached.
    @Override
    public int getCallId() {
        // -1 marks an id not yet fetched. Without a native call the id stays -1, and the fetch is
        // tried again on the next call. Once native returns any other value, that value is never
        // refreshed.
        if (mSessionId == -1) {
            if (hasNativeCall()) {
                mSessionId = nativeGetCallId();
            }
        }
        return mSessionId;
    }

    @Override
    public CallType getCallType() {
        if (hasNativeCall()) {
            mCallType = nativeGetCallType();
        }
        return mCallType;
    }

    @Override
    public boolean isPresentationOnlyMode() {
        if (hasNativeCall()) {
            mIsPresentationOnlyMode = nativeIsPresentationOnlyMode();
        }
        return mIsPresentationOnlyMode;
    }


    @Override
    public String getRemoteDisplayName() {
        if (hasNativeCall()) {
            mRemoteDisplayName = nativeGetRemoteName();
        }
        return mRemoteDisplayName;
    }

    @Override
    public String getLineAppearanceOwnerAddress() {
        if (hasNativeCall()) {
            mLineAppearanceOwnerAddress = nativeGetLineAppearanceOwnerAddress();
        }
        return mLineAppearanceOwnerAddress;
    }

    @Override
    public int getLineAppearanceId() {
        if (hasNativeCall()) {
            mLineAppearanceId = nativeGetLineAppearanceId();
        }
        return mLineAppearanceId;
    }

    @Override
    public Participant getRemoteParticipant() {
        if (hasNativeCall()) {
            mRemoteParticipant = nativeGetRemoteParticipant();
        }
        return mRemoteParticipant;
    }

    @Override
    public Map<String, String> getExtraProperties() {
        writeLock.lock();
        try {
            if (mExtraProperties == null) {
                mExtraProperties = Collections.unmodifiableMap(nativeGetExtraProperties());
            }
        }
        finally {
            writeLock.unlock();
        }

        readLock.lock();
        try {
            return mExtraProperties;
        }
        finally {
            readLock.unlock();
        }
    }

    @Override
    public String getSubject() {
        if (hasNativeCall()) {
            mSubject = nativeGetSubject();
        }
        return mSubject;
    }

    @Override
    public AlertType getAlertType() {
        return mAlertType;
    }

    @Override
    public CallPrecedenceLevel getPrecedenceLevel() {
        return mPrecedenceLevel;
    }

    @Override
    public CallPreemptionReason getPreemptionReason() {
        return mPreemptionReason;
    }

    @Override
    public AllowedVideoDirection getAllowedVideoDirection() {
        return mAllowedVideoDireciton;
    }

    @Override
    public int getAbbreviatedDelayedRingCycles() {
        if (hasNativeCall()) {
            mAbbreviatedDelayedRingCycles = nativeGetAbbreviatedDelayedRingCycles();
        }

        return mAbbreviatedDelayedRingCycles;
    }

    @Override
    public void setRemoteAddress(String number) {
        if (hasNativeCall()) {
            nativeSetRemoteAddress(number);
            mRemoteAddress = number;
        }
    }

    @Override
    public void addRemoteAddressDigit(AddressDigit addressDigit) {
        if (hasNativeCall()) {
            nativeAddRemoteAddressDigit(addressDigit.ordinal());
        }
    }

    /**
     * Set the subject of the call.
     *
     * @param subject
     */
    @Override
    public void setSubject(String subject) {
        // Stores the subject locally only; nothing is sent to native. When a native call is
        // attached, the next getSubject call replaces it with the native subject.
        mSubject = subject;
    }



    @Override
    public long getEstablishedTimeMillis() {
        return mStartTimeMillis;
    }


    @Override
    public long getHeldTimeMillis() {
        return mHoldStartTimeMillis;
    }

    @Override
    public void sendDTMF(DTMFType digit) {
        // Sends the digit as its DTMFType ordinal, so the native side depends on that enum's
        // declaration order.
        nativeSendDigit(digit.ordinal());
    }

    @Override
    public Capability getAddCollaborationCapability() {
        if (hasNativeCall()) {
            return nativeGetAddCollaborationCapability();
        }

        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void addCollaboration(CallCompletionHandler completionHandler) {
        if (hasNativeCall()) {
            nativeAddCollaboration(completionHandler);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public Capability getTransferToVoicemailCapability() {
        if (hasNativeCall()) {
            return nativeGetTransferToVoicemailCapability();
        }

        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void transferToVoicemail(String remoteVoicemailAddress,
                                    TransferCompletionHandler completionHandler) {
        // Applies dialing rules by default, like transfer.
        transferToVoicemail(remoteVoicemailAddress, true, completionHandler);
    }

    @Override
    public void transferToVoicemail(String remoteVoicemailAddress, boolean applyDialingRules,
                                    TransferCompletionHandler completionHandler) {
        if (mTransferHandler != null) {
            if (completionHandler != null) {
                completionHandler.onError(new CallException(CallError.CALL_STATE_MISMATCH));
            }
            return;
        }

        if (hasNativeCall()) {
            mTransferHandler = completionHandler == null ? defaultTransferCompletionHandler :
                    completionHandler;

            nativeTransferToVoicemail(remoteVoicemailAddress, applyDialingRules);
        } else {
            if (completionHandler != null) {
                completionHandler.onError(new CallException(CallError.INTERNAL_ERROR));
            }
        }
    }

    @Override
    public CallForwardingInformation getForwardingInformation() {
        if (hasNativeCall()) {
            mCallForwardInfo = nativeGetCallForwardInformation();
        }

        return mCallForwardInfo;
    }

    /* JNI callback functions  */

    private void onCallCapabilitiesChanged() {
        // Listeners are only told to query capabilities again; no capability is cached here.
        for (CallListener listener : mListeners) {
            listener.onCallCapabilitiesChanged(this);
        }
    }

    private void onCallStarted() {
        for (CallListener listener : mListeners) {
            listener.onCallStarted(this);
        }
    }

    private void onCallRemoteAlerting(boolean isEarlyMedia) {
        for (CallListener listener : mListeners) {
            listener.onCallRemoteAlerting(this, isEarlyMedia);
        }
    }

    private void onCallRedirected() {
        for (CallListener listener : mListeners) {
            listener.onCallRedirected(this);
        }
    }

    private void onCallQueued() {
        for (CallListener listener : mListeners) {
            listener.onCallQueued(this);
        }
    }

    private void onCallEstablished() {

        // The order matters: the timestamp and cached details are refreshed before listeners run,
        // so a listener reading getEstablishedTimeMillis or the cached getters sees this call's
        // established values.
        mStartTimeMillis = getCallEstablishedTimeStamp();

        getCallDetails();

        for (CallListener listener : mListeners) {
            listener.onCallEstablished(this);
        }
    }

    private void onCallRemoteAddressChanged(String address, String name) {
        // Caches the new address and name before notifying, so the listeners receive the cached
        // values, and getters return them when no native call is attached.
        mRemoteDisplayName = name;
        mRemoteAddress = address;
        for (CallListener listener : mListeners) {
            listener.onCallRemoteAddressChanged(this, mRemoteAddress, mRemoteDisplayName);
        }
    }

    private void onCallHeld() {
        // Listeners are notified before the pending hold handler. The slot is cleared after the
        // handler runs, which lets a new hold be requested. A hold reported without a pending
        // request finds the slot null and only notifies listeners.
        mHoldStartTimeMillis = getCallHeldTimeStamp();

        for (CallListener listener : mListeners) {
            listener.onCallHeld(this);
        }

        if (mHoldHandler != null) {
            mHoldHandler.onSuccess();
            mHoldHandler = null;
        }
    }

    private void onCallUnheld() {
        for (CallListener listener : mListeners) {
            listener.onCallUnheld(this);
        }

        if (mUnholdHandler != null) {
            mUnholdHandler.onSuccess();
            mUnholdHandler = null;
        }
    }

    private void onCallHeldRemotely() {
        // Remote holds touch no handler slot and don't update the hold timestamp.
        for (CallListener callListener : mListeners) {
            callListener.onCallHeldRemotely(this);
        }
    }

    private void onCallUnheldRemotely() {
        for (CallListener listener : mListeners) {
            listener.onCallUnheldRemotely(this);
        }
    }

    private void onCallJoined() {
        // Refreshes the timestamp and details the same way onCallEstablished does, then notifies
        // listeners and completes a pending join.
        mStartTimeMillis = getCallEstablishedTimeStamp();

        getCallDetails();

        for (CallListener listener : mListeners) {
            listener.onCallJoined(this);
        }

        if (mJoinHandler != null) {
            mJoinHandler.onSuccess();
            mJoinHandler = null;
        }
    }

    private void onCallEnded(CallEndReason reason) {
        // Listeners hear about the end before dispose runs. dispose then caches details and
        // deletes the native call, unless a preemption completion is still pending.
        for (CallListener listener : mListeners) {
            listener.onCallEnded(this, reason);
        }

        dispose();
    }

    private void onCallFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase) {
        // Only listeners are told. No pending handler slot is touched, so handlers waiting on
        // other operations stay set.
        CallException callException = new CallException("Call failed: " + error.toString(), error,
                protocolErrorCode, protocolReasonPhrase);

        for (CallListener listener : mListeners) {
            listener.onCallFailed(this, callException);
        }
    }

    private void onCallHoldFailed(CallError error,
                                  int protocolErrorCode, String protocolReasonPhrase) {
        // The failure reaches only the hold handler; listeners aren't notified. Clearing the slot
        // lets hold be requested again.
        if (mHoldHandler != null) {
            mHoldHandler.onError(new CallException("Call hold failed: " + error.toString(), error,
                                 protocolErrorCode, protocolReasonPhrase));
            mHoldHandler = null;
        }

    }

    private void onCallUnholdFailed(CallError error,
                                    int protocolErrorCode, String protocolReasonPhrase) {
        if (mUnholdHandler != null) {
            mUnholdHandler.onError(new CallException("Call unhold failed: " + error.toString(),
                                   error, protocolErrorCode, protocolReasonPhrase));
            mUnholdHandler = null;
        }

    }

    private void onCallJoinFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase) {
        if (mJoinHandler != null) {
            mJoinHandler.onError(new CallException("Call join failed: " + error.toString(), error,
                                 protocolErrorCode, protocolReasonPhrase));
            mJoinHandler = null;
        }

    }

    private void onCallAudioMuteStatusChanged(boolean mute) {
        // Any mute status change, requested or not, reaches the listeners; the pending mute
        // handler, if there is one, then gets success.
        for (CallListener listener : mListeners) {
            listener.onCallAudioMuteStatusChanged(this, mute);
        }

        if (mMuteAudioHandler != null) {
            mMuteAudioHandler.onSuccess();
            mMuteAudioHandler = null;
        }
    }

    private void onCallAudioMuteFailed(boolean mute, CallError callError) {
        // This callback carries no protocol details, so the exception gets code 0 and an empty
        // reason phrase; the mute argument is not used.
        if (mMuteAudioHandler != null) {
            mMuteAudioHandler.onError(new CallException("Call mute audio failed: " +
                                      callError.toString(), callError, 0, ""));
            mMuteAudioHandler = null;
        }

    }

    private void onCallSpeakerSilenceStatusChanged(boolean silence) {
        for (CallListener listener : mListeners) {
            listener.onCallSpeakerSilenceStatusChanged(this, silence);
        }

        if (mSilenceSpeakerHandler != null) {
            mSilenceSpeakerHandler.onSuccess();
            mSilenceSpeakerHandler = null;
        }
    }

    private void onCallSpeakerSilenceFailed(boolean silence, CallError error) {
        // Like the mute failure, the exception carries code 0 and an empty reason phrase; the
        // silence argument is not used.
        if (mSilenceSpeakerHandler != null) {
            mSilenceSpeakerHandler.onError(new CallException("Call speaker silence failed: " +
                                           error.toString(), error, 0, ""));
            mSilenceSpeakerHandler = null;
        }
    }

    private void onCallAudioDetailsAvailable(AudioDetails audioDetails,
                                             AudioDetailsCompletionHandler completionHandler) {
        // The handler arrives with the callback rather than from a slot; nothing is cached, and a
        // null handler drops the details.
        if (completionHandler != null) {
            completionHandler.onCompleted(audioDetails);
        }
    }

    private void onCallVideoModeSet(VideoMode videoMode) {
        // Completes a pending setVideoMode; listeners aren't notified here, and the videoMode
        // argument is not used.
        if (mSetVideoModeHandler != null) {
            mSetVideoModeHandler.onSuccess();
            mSetVideoModeHandler = null;
        }
    }

    private void onCallSetVideoModeFailed(CallError error,
                                          int protocolErrorCode, String protocolReasonPhrase) {
        if (mSetVideoModeHandler != null) {
            mSetVideoModeHandler.onError(new CallException("Set video mode failed: " +
                                         error.toString(), error, protocolErrorCode,
                                         protocolReasonPhrase));
            mSetVideoModeHandler = null;
        }
    }

    private void onCallReceiveVideoResolutionPreferencesSet(List<VideoResolutionPreferenceForMultiVideoStreaming> preferences) {
        // Clears the shared receive-preference slot whichever of the two request methods filled
        // it; the preference list argument is not used.
        if (mSetReceiveVideoResolutionPreferencesHandler != null) {
            mSetReceiveVideoResolutionPreferencesHandler.onSuccess();
            mSetReceiveVideoResolutionPreferencesHandler = null;
        }
    }

    private void onCallSetReceiveVideoResolutionPreferencesFailed(List<VideoResolutionPreferenceForMultiVideoStreaming> preferences,
                                                                  CallError error) {
        // The exception is built from the error alone, without the message, protocol code or
        // phrase that the other failure callbacks supply.
        if (mSetReceiveVideoResolutionPreferencesHandler != null) {
            mSetReceiveVideoResolutionPreferencesHandler.onError(new CallException(error));
            mSetReceiveVideoResolutionPreferencesHandler = null;
        }
    }

    private void onCallVideoResolutionPreferenceSet(VideoResolutionPreferenceForMainVideoStreaming preference) {
        if (mSetVideoResolutionPreferenceHandler != null) {
            mSetVideoResolutionPreferenceHandler.onSuccess();
            mSetVideoResolutionPreferenceHandler = null;
        }
    }

    private void onCallSetVideoResolutionPreferenceFailed(VideoResolutionPreferenceForMainVideoStreaming preference,
                                                          CallError error) {
        if (mSetVideoResolutionPreferenceHandler != null) {
            mSetVideoResolutionPreferenceHandler.onError(new CallException(error));
            mSetVideoResolutionPreferenceHandler = null;
        }
    }

    private void onCallVideoChannelsUpdated(VideoChannel[] videoChannels) {
        // Replaces the cached channel list before telling listeners, so a listener calling
        // getVideoChannels gets the new channels. The listeners receive a separate list view over
        // the same array.
        updateVideoChannels(videoChannels);

        for (CallListener listener : mListeners) {
            listener.onCallVideoChannelsUpdated(this, Arrays.asList(videoChannels));
        }
    }

    private void removeVideoFromList(VideoChannel videoChannel) {
        if (mVideoChannels.contains(videoChannel)) {
            mVideoChannels.remove(videoChannel);
        }
    }

    private void onCallIncomingVideoAddRequestReceived() {
        for (CallListener listener : mListeners) {
            listener.onCallIncomingVideoAddRequestReceived(this);
        }
    }

    private void onCallIncomingVideoAddRequestAccepted(VideoChannel videoChannel) {
        // Listeners are notified before the pending accept-video handler gets success; the slot is
        // then cleared.
        for (CallListener listener : mListeners) {
            listener.onCallIncomingVideoAddRequestAccepted(this, videoChannel);
        }

        if (mAcceptVideoHandler != null) {
            mAcceptVideoHandler.onSuccess();
            mAcceptVideoHandler = null;
        }
    }

    private void onCallIncomingVideoAddRequestDenied() {
        for (CallListener listener : mListeners) {
            listener.onCallIncomingVideoAddRequestDenied(this);
        }

        if (mDenyVideoHandler != null) {
            mDenyVideoHandler.onSuccess();
            mDenyVideoHandler = null;
        }
    }

    private void onCallIncomingVideoAddRequestTimedout() {
        // A timeout clears neither the accept-video slot nor the deny-video slot.
        for (CallListener listener : mListeners) {
            listener.onCallIncomingVideoAddRequestTimedOut(this);
        }
    }

    private void onCallVideoDetailsAvailable(List<VideoDetails> videoDetails,
                                             VideoDetailsCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onCompleted(videoDetails);
        }
    }

    private void onCallAcceptVideoFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase) {
        if (mAcceptVideoHandler != null) {
            mAcceptVideoHandler.onError(new CallException("Call accept video failed: " +
                                        error.toString(),
                                        error, protocolErrorCode, protocolReasonPhrase));
            mAcceptVideoHandler = null;
        }
    }

    private void onCallDenyVideoFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase) {
        if (mDenyVideoHandler != null) {
            mDenyVideoHandler.onError(new CallException("Call deny video failed: " +
                                      error.toString(), error, protocolErrorCode,
                                      protocolReasonPhrase));
            mDenyVideoHandler = null;
        }
    }

    private void onCallDenied() {
        // Listeners are notified first, then the pending deny handler is completed and cleared.
        for (CallListener listener : mListeners) {
            listener.onCallDenied(this);
        }

        if (mDenyHandler != null) {
            mDenyHandler.onSuccess();
            mDenyHandler = null;
        }
    }

    private void onCallDenialFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase) {
        if (mDenyHandler != null) {
            mDenyHandler.onError(new CallException("Call deny failed: " + error.toString(), error,
                    protocolErrorCode, protocolReasonPhrase));
            mDenyHandler = null;
        }
    }

    private void onCallIgnored() {
        // Ignoring has no handler slot, so only listeners hear about it.
        for (CallListener listener : mListeners) {
            listener.onCallIgnored(this);
        }
    }

    private void onCallConferenceStatusChanged(boolean isConference) {
        // Caches the flag so it survives without a native call, although isConference rereads
        // native whenever a native call exists.
        mIsConference = isConference;
        for (CallListener listener : mListeners) {
            listener.onCallConferenceStatusChanged(this, mIsConference);
        }
    }

    private void onCallTransferSuccessful() {
        // Clearing the slot is what lets a later transfer of any kind (attended, unattended or
        // voicemail) be accepted.
        if (mTransferHandler != null) {
            mTransferHandler.onSuccess();
            mTransferHandler = null;
        }
    }

    private void onCallTransferProgressUpdate(TransferProgressCode transferProgressCode) {
        // Progress keeps the slot set, so several updates may reach the same handler before it
        // completes.
        if (mTransferHandler != null) {
            mTransferHandler.onProgressUpdate(transferProgressCode);
        }
    }

    private void onCallTransferFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase) {
        if (mTransferHandler != null) {
            mTransferHandler.onError(new CallException("Transfer failed: " +
                    error.toString(), error, protocolErrorCode, protocolReasonPhrase));
            mTransferHandler = null;
        }
    }

    private void onCallServiceAvailable() {
        // Sets the cached flag before notifying, so a listener calling isServiceAvailable without
        // a native call sees the new value.
        mIsServiceAvailable = true;
        for (CallListener listener : mListeners) {
            listener.onCallServiceAvailable(this);
        }
    }

    private void onCallServiceUnavailable() {
        mIsServiceAvailable = false;
        for (CallListener listener : mListeners) {
            listener.onCallServiceUnavailable(this);
        }
    }

    private void onCallAddCollaborationSuccessful(CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onCallAddCollaborationFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase,
                                              CallCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CallException("Add collaboration failed: " +
                                      error.toString(), error, protocolErrorCode,
                                      protocolReasonPhrase));
        }
    }

    private void onCallParticipantMatchedContactsChanged() {
        for (CallListener callListener : mListeners) {
            callListener.onCallParticipantMatchedContactsChanged(this);
        }
    }

    private void onCallDigitCollectionPlayDialTone() {
        for (CallListener listener : mListeners) {
            listener.onCallDigitCollectionPlayDialTone(this);
        }
    }

    private void onCallDigitCollectionCompleted() {
        for (CallListener listener : mListeners) {
            listener.onCallDigitCollectionCompleted(this);
        }
    }

    private void onCallPrecedenceLevelChanged(CallPrecedenceLevel precedenceLevel) {
        mPrecedenceLevel = precedenceLevel;
        for (CallListener listener : mListeners) {
            listener.onCallPrecedenceLevelChanged(this, precedenceLevel);
        }
    }

    private void onCallPreempted(CallPreemptionReason callPreemptionReason, boolean needCompletion) {
        // Records whether native still needs a preemption completion. While this is true, a later
        // dispose, including the one from onCallEnded, leaves the native call in place.
        mHasPendingCallPreemptionCompletion = needCompletion;
        mPreemptionReason = callPreemptionReason;
        for (CallListener listener : mListeners) {
            listener.onCallPreempted(this, callPreemptionReason, needCompletion);
        }
    }

    private void onCompleteCallPreemptionSuccess() {
        // The flag is cleared first so that the dispose right after it deletes the native call.
        mHasPendingCallPreemptionCompletion = false;
        dispose();
    }

    private void onCallAllowedVideoDirectionChanged(AllowedVideoDirection allowedVideoDirection) {
        mAllowedVideoDireciton = allowedVideoDirection;
        for (CallListener listener : mListeners) {
            listener.onCallAllowedVideoDirectionChanged(this, allowedVideoDirection);
        }
    }

    private void onCallExtraPropertiesChanged(HashMap<String, String> extraProperties) {
        // Swaps in a new unmodifiable view under the write lock. Listeners are notified only after
        // the lock is released, with the field value read at that point.
        writeLock.lock();
        try {
            mExtraProperties = Collections.unmodifiableMap(extraProperties);
        }
        finally {
            writeLock.unlock();
        }

        for (CallListener listener : mListeners) {
            listener.onCallExtraPropertiesChanged(this, mExtraProperties);
        }
    }

    private void updateVideoChannels(VideoChannel[] newVideoChannels) {
        // Arrays.asList wraps the native array in a fixed-size list view instead of copying it;
        // getVideoChannels then returns that view.
        mVideoChannels = Arrays.asList(newVideoChannels);
    }

    private boolean isOperationInProgress(CallCompletionHandler completionHandler) {
        // A non-null slot is the only marker of an operation in progress. There is no timeout, so
        // a slot stays set until its callback clears it.
        return completionHandler != null;
    }

    private void reportError(CallCompletionHandler completionHandler, CallError error) {
        // A null handler is allowed; the error is then dropped. Otherwise the error is reported
        // synchronously on the caller's thread, before the request method returns.
        if (completionHandler != null) {
            completionHandler.onError(new CallException(error));
        }
    }

    // Refreshes the cached call details from the native layer.
    private void getCallDetails() {
        // getCallType, getRemoteNumber, isAudioMuted and isSpeakerSilenced are not refreshed here;
        // dispose calls them separately.
        getRemoteAddress();
        isCallerIdentityPrivate();
        isRemote();
        isServiceAvailable();
        isMissed();
        getRemoteDisplayName();
        getLineAppearanceOwnerAddress();
        getLineAppearanceId();
        getSubject();
        getState();
    }

    private long getCallEstablishedTimeStamp() {
        // Returns 0 when no native call is attached, which is then what getEstablishedTimeMillis
        // reports after an establish or join.
        if (hasNativeCall()) {
            return nativeGetCallEstablishedTimeStamp();
        }

        return 0;
    }

    private long getCallHeldTimeStamp() {
        if (hasNativeCall()) {
            return nativeGetCallHeldTimeStamp();
        }

        return 0;
    }

    /* Private C++ native implementation methods */
    private native void nativeAccept();

    private native void nativeAcceptVideo(VideoMode videoMode) throws NullPointerException;
    private native void nativeAddCollaboration(CallCompletionHandler completionHandler);
    private native void nativeAddRemoteAddressDigit(int addressDigit);

    private native void nativeAttendedTransfer(Call call) throws NullPointerException;
    private native boolean nativeCanAutoAnswer();
    /**
     * In this class it is called only from dispose, and only while no preemption completion is
     * pending.
     */
    private native void nativeDelete();
    /**
     * Receives the CallDenialReason ordinal that deny passes in.
     */
    private native void nativeDeny(int DenialReason);
    private native void nativeDenyVideo();
    private native void nativeEnd();

    private native int nativeGetAbbreviatedDelayedRingCycles();
    private native Capability nativeGetAddCollaborationCapability();
    private native long nativeGetCallEstablishedTimeStamp();
    private native long nativeGetCallHeldTimeStamp();
    private native CallType nativeGetCallType();
    private native int nativeGetCallId();
    private native CallForwardingInformation nativeGetCallForwardInformation();
    private native String nativeGetRemoteAddress();
    private native String nativeGetRemoteNumber();
    private native Participant nativeGetRemoteParticipant();
    private native com.jaltatia.clientservices.common.Capability nativeGetHoldCapability();
    private native Capability nativeGetMultipleVideoChannelsCapability();
    private native com.jaltatia.clientservices.common.Capability nativeGetJoinCapability();
    private native String nativeGetRemoteName();
    private native CallState nativeGetState();
    private native String nativeGetLineAppearanceOwnerAddress();
    private native int nativeGetLineAppearanceId();
    private native Capability nativeGetSendDTMFCapability();
    private native HashMap<String, String> nativeGetExtraProperties();
    private native String nativeGetSubject();
    private native Capability nativeGetTransferCapability();
    private native Capability nativeGetTransferToCapability(CallImpl destinationCall);
    private native Capability nativeGetTransferToVoicemailCapability();
    private native com.jaltatia.clientservices.common.Capability nativeGetUnholdCapability();
    private native Capability nativeGetUpdateVideoModeCapability();
    private native void nativeHold();

    private native void nativeIgnore();
    private native Call.IncomingVideoStatus nativeIncomingVideoStatus();
    private native boolean nativeIsAudioMuted();
    private native boolean nativeIsCallerIdentityPrivate();
    private native boolean nativeIsConference();
    private native boolean nativeIsEmergencyCall();
    private native boolean nativeIsIgnored();
    private native boolean nativeIsMissed();
    private native boolean nativeIsAnswered();
    private native boolean nativeIsPresentationOnlyMode();
    private native boolean nativeIsRemote();
    private native boolean nativeIsServiceAvailable();
    private native boolean nativeIsSpeakerSilenced();
    private native void nativeJoin();
    private native void nativeMuteAudio(boolean mute) throws NullPointerException;
    private native void nativeSendDigit(int DTMFType);

    private native void nativeSetReceiveVideoResolutionPreferences(VideoResolutionPreferenceForMultiVideoStreaming[] preferences);
    private native void nativeSetReceiveVideoResolutionPreferencesDeprecated(VideoResolutionPreference[] preferences);
    private native void nativeSetRemoteAddress(String remoteAddress);
    private native void nativeSetVideoMode(VideoMode videoMode) throws NullPointerException;
    private native void nativeSetVideoResolutionPreference(VideoResolutionPreferenceForMainVideoStreaming preference);
    private native void nativeSilenceSpeaker(boolean silence) throws NullPointerException;
    private native void nativeStart();
    private native void nativeTransferToVoicemail(String remoteVoicemailAddress, boolean applyDialingRules);
    private native void nativeUnattendedTransfer(String remoteAddress, boolean applyDialingRules);
    private native void nativeUnhold();

    private native VideoDetails nativeGetVideoDetails(VideoChannel videoChannel);

    @Override
    public native Capability getMuteCapability();

    @Override
    public native Capability getSilenceSpeakerCapability();

    @Override
    public native Capability getUnmuteCapability();

    @Override
    public native Capability getUnsilenceSpeakerCapability();

    @Override
    public native VideoMode getVideoMode();

    @Override
    public native boolean isPickupCall();

    @Override
    public native boolean isTeamButtonCall();

    @Override
    public native boolean isVideoActive();

    @Override
    public native void readAudioDetails(AudioDetailsCompletionHandler completionHandler);

    @Override
    public native void readVideoDetails(VideoDetailsCompletionHandler handler);
}
