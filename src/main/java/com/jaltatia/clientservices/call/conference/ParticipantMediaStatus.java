package com.jaltatia.clientservices.call.conference;

/**
 * Media status (audio or video) of a conference participant.
 */
public enum ParticipantMediaStatus {
    NO_MEDIA,
    SEND_ONLY,
    SEND_RECEIVE,
    RECEIVE_ONLY
}
