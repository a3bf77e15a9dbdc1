package com.jaltatia.clientservices.call.conference;

/**
 * Receives the events of a {@link PendingParticipant}. The application implements it and
 * registers it with {@link PendingParticipant#addListener(PendingParticipantListener)}.
 */
public interface PendingParticipantListener extends ParticipantListener {

    void onPendingParticipantAccepted(PendingParticipant participant);

    void onPendingParticipantCancelled(PendingParticipant participant,
                                       PendingParticipantAdmissionCancellationReason reason);

    void onPendingParticipantDenied(PendingParticipant participant);
}
