package com.jaltatia.clientservices.call.conference;

/**
 * Encryption status of a conference.
 */
public enum ConferenceEncryptionStatus {
    UNKNOWN
}
