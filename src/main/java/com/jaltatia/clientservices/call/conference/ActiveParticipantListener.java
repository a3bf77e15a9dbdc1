/*
 * Callbacks for changes to one active conference participant. They cover role set and unset pairs
 * for moderator, lecturer and presenter, audio and video media status, hand raise and lower,
 * connection status, sharing and camera-control support. Every method receives the
 * ActiveParticipant that changed. The status callbacks also carry the new value, so a handler need
 * not call back into the participant for it.
 */
package com.jaltatia.clientservices.call.conference;

/**
 * Receives the events of a {@link ActiveParticipant}. The application implements it and
 * registers it with {@link ActiveParticipant#addListener(ActiveParticipantListener)}.
 */
public interface ActiveParticipantListener extends ParticipantListener {

    /**
     * Carries only the participant and no new value, so isApplicationSharingActive on it is where
     * the current sharing state is read.
     */
    void onParticipantApplicantSharingStatusChanged(ActiveParticipant participant);

    void onParticipantConnectionStatusChanged(ActiveParticipant participant,
                                              ParticipantConnectionStatus connectionStatus);

    void onParticipantSetAsModerator(ActiveParticipant participant);

    void onParticipantUnsetAsModerator(ActiveParticipant participant);

    void onParticipantSetAsLecturer(ActiveParticipant participant);

    void onParticipantUnsetAsLecturer(ActiveParticipant participant);

    void onParticipantSetAsPresenter(ActiveParticipant participant);

    void onParticipantUnsetAsPresenter(ActiveParticipant participant);

    void onParticipantAudioStatusChanged(ActiveParticipant participant,
                                         ParticipantMediaStatus audioStatus);

    void onParticipantVideoStatusChanged(ActiveParticipant participant,
                                         ParticipantMediaStatus videoStatus);

    /**
     * Hand callbacks pair with isHandRaised, getHandRaisedTime and getHandLoweredTime on
     * ActiveParticipant.
     */
    void onParticipantHandRaised(ActiveParticipant participant);

    void onParticipantHandLowered(ActiveParticipant participant);

    void onParticipantCameraRemoteControlSupportChanged(ActiveParticipant participant);
}
