package com.jaltatia.clientservices.call.conference;

/**
 * Connection status of a conference participant.
 */
public enum ParticipantConnectionStatus {
    UNKNOWN
}
