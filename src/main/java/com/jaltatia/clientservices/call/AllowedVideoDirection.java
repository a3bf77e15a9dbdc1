package com.jaltatia.clientservices.call;

/**
 * Video directions a call is allowed to use.
 */
public enum AllowedVideoDirection {
    SEND_RECEIVE
}
