package com.jaltatia.clientservices.call.conference;

/**
 * Receives the events of a {@link Participant}. The application implements it and registers it
 * with {@link Participant#addListener(ParticipantListener)}.
 */
public interface ParticipantListener {

    void onParticipantMatchedContactsChanged(Participant participant);
}
