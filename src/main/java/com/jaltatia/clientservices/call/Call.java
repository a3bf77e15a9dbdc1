/*
 * Describes one call and everything a caller can do with it. Events about the call reach each
 * CallListener added with addListener. Plain getters return state right away, such as the
 * CallState, the remote party, the mute and silence flags, and the timestamps. Operations that
 * change the call return nothing and report their outcome to a CallCompletionHandler or
 * TransferCompletionHandler. Many operations have a Capability getter of a matching name, such as
 * getHoldCapability for hold, which a caller can read before invoking them.
 */
package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;
import java.util.Map;

/**
 * One call of a {@link CallService}: its state, its remote party, and the operations on it.
 */
public interface Call {

    /**
     * Whether an incoming video stream can be received on the call.
     */
    enum IncomingVideoStatus {
        UNSUPPORTED
    }

    /**
     * Listeners registered here receive the CallListener events of this call only.
     */
    void addListener(CallListener listener);

    void removeListener(CallListener listener);

    void start();

    void end();

    void accept();

    void ignore();

    CallState getState();

    String getRemoteAddress();

    String getRemoteNumber();

    /**
     * Two overloads: one gives an explicit CallDenialReason, the other does not. Both report the
     * outcome through the handler.
     */
    void deny(CallDenialReason denialReason, CallCompletionHandler handler);

    void deny(CallCompletionHandler handler);

    Capability getHoldCapability();

    void hold(CallCompletionHandler completionHandler);

    Capability getUnholdCapability();

    void unhold(CallCompletionHandler completionHandler);

    Capability getJoinCapability();

    void join(CallCompletionHandler completionHandler);

    Capability getTransferCapability();

    /**
     * Unlike the other capability getters, this one depends on the call passed in.
     */
    Capability getTransferToCapability(Call callToTransfer);

    /**
     * Transfer has three forms: to a remote address, to an address with a flag for applying
     * dialing rules, or onto another Call that is to be replaced.
     */
    void transfer(String remoteAddress, TransferCompletionHandler handler);

    void transfer(String remoteAddress, boolean applyDialingRules,
                  TransferCompletionHandler handler);

    void transfer(Call callToReplace, TransferCompletionHandler handler);

    Capability getSendDTMFCapability();

    Capability getUpdateVideoModeCapability();

    void setVideoMode(VideoMode videoMode, CallCompletionHandler handler);

    /**
     * Superseded by the two methods below, which take separate preference types for multi-stream
     * and main-stream video.
     */
    @Deprecated
    void setReceiveVideoResolutionPreferences(List<VideoResolutionPreference> preferences,
                                              CallCompletionHandler completionHandler);

    void setReceiveVideoResolutionPreferencesForMultiVideoStreaming(List<VideoResolutionPreferenceForMultiVideoStreaming> preferences,
                                                                    CallCompletionHandler completionHandler);

    void setVideoResolutionPreferenceForMainVideoStreaming(VideoResolutionPreferenceForMainVideoStreaming preference,
                                                           CallCompletionHandler completionHandler);

    /**
     * A call-wide status, separate from the per-call video channels listed by getVideoChannels.
     */
    IncomingVideoStatus getIncomingVideoStatus();

    void acceptVideo(VideoMode videoMode, CallCompletionHandler completionHandler);

    void denyVideo(CallCompletionHandler completionHandler);

    List<VideoChannel> getVideoChannels();

    /**
     * Mute state is read synchronously here but changed asynchronously through muteAudio.
     */
    boolean isAudioMuted();

    void muteAudio(boolean mute, CallCompletionHandler completionHandler);

    boolean isSpeakerSilenced();

    void silenceSpeaker(boolean silence, CallCompletionHandler completionHandler);

    Conference getConference();

    boolean isIncoming();

    boolean canAutoAnswer();

    boolean isIgnored();

    boolean isCallerIdentityPrivate();

    boolean isRemote();

    boolean isServiceAvailable();

    boolean isMissed();

    boolean isAnswered();

    boolean isConference();

    boolean isEmergencyCall();

    int getCallId();

    CallType getCallType();

    boolean isPresentationOnlyMode();

    String getRemoteDisplayName();

    String getLineAppearanceOwnerAddress();

    int getLineAppearanceId();

    Participant getRemoteParticipant();

    Map<String, String> getExtraProperties();

    String getSubject();

    AlertType getAlertType();

    CallPrecedenceLevel getPrecedenceLevel();

    CallPreemptionReason getPreemptionReason();

    AllowedVideoDirection getAllowedVideoDirection();

    int getAbbreviatedDelayedRingCycles();

    /**
     * The remote address can be set as a whole string, or built up one AddressDigit at a time with
     * addRemoteAddressDigit.
     */
    void setRemoteAddress(String number);

    void addRemoteAddressDigit(AddressDigit addressDigit);

    void setSubject(String subject);

    /**
     * Both times are longs in milliseconds.
     */
    long getEstablishedTimeMillis();

    long getHeldTimeMillis();

    void sendDTMF(DTMFType digit);

    Capability getAddCollaborationCapability();

    void addCollaboration(CallCompletionHandler completionHandler);

    Capability getTransferToVoicemailCapability();

    /**
     * Like transfer, this comes in two forms, one with the applyDialingRules flag.
     */
    void transferToVoicemail(String remoteVoicemailAddress,
                             TransferCompletionHandler completionHandler);

    void transferToVoicemail(String remoteVoicemailAddress, boolean applyDialingRules,
                             TransferCompletionHandler completionHandler);

    CallForwardingInformation getForwardingInformation();

    Capability getMuteCapability();

    Capability getSilenceSpeakerCapability();

    Capability getUnmuteCapability();

    Capability getUnsilenceSpeakerCapability();

    VideoMode getVideoMode();

    boolean isPickupCall();

    boolean isTeamButtonCall();

    boolean isVideoActive();

    /**
     * Both details methods deliver their result to a handler rather than returning it.
     */
    void readAudioDetails(AudioDetailsCompletionHandler completionHandler);

    void readVideoDetails(VideoDetailsCompletionHandler handler);
}
