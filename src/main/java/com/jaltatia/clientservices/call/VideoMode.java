package com.jaltatia.clientservices.call;

/**
 * Video mode of a call: which directions video flows in.
 */
public enum VideoMode {
    NONE,
    DISABLE,
    SEND_ONLY,
    RECEIVE_ONLY,
    SEND_RECEIVE
}
