package com.jaltatia.clientservices.spaces;

/**
 * A mail detail of a {@link SpaceParticipant}, filled by the engine.
 */
public class SpaceParticipantEmail {
}
