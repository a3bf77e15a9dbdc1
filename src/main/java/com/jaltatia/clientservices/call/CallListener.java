/*
 * Callback interface for the events of one Call, with one method per event. Every method receives
 * the Call it concerns, so one listener object can serve several calls. Some events carry extra
 * data: early-media and conference flags, the new remote address and display name, video channels,
 * precedence and preemption details, and changed extra properties.
 */
package com.jaltatia.clientservices.call;

import java.util.List;
import java.util.Map;

/**
 * Receives the events of one {@link Call}. The application implements it and registers it with
 * {@link Call#addListener(CallListener)}.
 */
public interface CallListener {

    void onCallStarted(Call call);

    /**
     * hasEarlyMedia tells whether the remote alerting phase comes with media.
     */
    void onCallRemoteAlerting(Call call, boolean hasEarlyMedia);

    void onCallRedirected(Call call);

    void onCallQueued(Call call);

    void onCallEstablished(Call call);

    void onCallRemoteAddressChanged(Call call, String newAddress, String newDisplayName);

    void onCallHeld(Call call);

    void onCallUnheld(Call call);

    void onCallHeldRemotely(Call call);

    void onCallUnheldRemotely(Call call);

    void onCallJoined(Call call);

    /**
     * A normal end carries a CallEndReason. A failure goes to onCallFailed instead, with a
     * CallException that holds the error, protocol code and reason phrase.
     */
    void onCallEnded(Call call, CallEndReason endReason);

    void onCallFailed(Call call, CallException callException);

    void onCallDenied(Call call);

    void onCallIgnored(Call call);

    void onCallAudioMuteStatusChanged(Call call, boolean muted);

    void onCallSpeakerSilenceStatusChanged(Call call, boolean silenced);

    /**
     * Receives the call's current video channel list as a whole.
     */
    void onCallVideoChannelsUpdated(Call call, List<VideoChannel> videoChannels);

    void onCallIncomingVideoAddRequestReceived(Call call);

    void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel);

    void onCallIncomingVideoAddRequestDenied(Call call);

    void onCallIncomingVideoAddRequestTimedOut(Call call);

    void onCallConferenceStatusChanged(Call call, boolean isConference);

    void onCallCapabilitiesChanged(Call call);

    void onCallServiceAvailable(Call call);

    void onCallServiceUnavailable(Call call);

    void onCallParticipantMatchedContactsChanged(Call call);

    void onCallDigitCollectionPlayDialTone(Call call);

    void onCallDigitCollectionCompleted(Call call);

    void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel precedenceLevel);

    /**
     * The last flag tells whether the client itself must complete the preemption.
     */
    void onCallPreempted(Call call, CallPreemptionReason preemptionReason,
                         boolean isPreemptionCompletionRequiredByClient);

    void onCallAllowedVideoDirectionChanged(Call call, AllowedVideoDirection allowedVideoDirection);

    /**
     * Receives the full map of extra properties, matching what Call.getExtraProperties returns.
     */
    void onCallExtraPropertiesChanged(Call call, Map<String, String> extraProperties);
}
