package com.jaltatia.clientservices.call.conference;

/**
 * Receives the events of a {@link DroppedParticipant}. The application implements it and
 * registers it with {@link DroppedParticipant#addListener(DroppedParticipantListener)}.
 */
public interface DroppedParticipantListener extends ParticipantListener {
}
