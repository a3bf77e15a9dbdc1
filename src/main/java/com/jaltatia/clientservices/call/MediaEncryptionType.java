package com.jaltatia.clientservices.call;

/**
 * Encryption applied to a media stream.
 */
public enum MediaEncryptionType {
    NONE
}
