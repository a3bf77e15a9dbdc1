package com.jaltatia.clientservices.call;

/**
 * Direction in which a media stream flows.
 */
public enum MediaDirection {
    UNDEFINED,
    RECEIVE_ONLY,
    SEND_RECEIVE
}
