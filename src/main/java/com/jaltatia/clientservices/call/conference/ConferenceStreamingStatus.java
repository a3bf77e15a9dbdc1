package com.jaltatia.clientservices.call.conference;

/**
 * Streaming status of a conference.
 */
public enum ConferenceStreamingStatus {
}
