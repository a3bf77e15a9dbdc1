package com.jaltatia.clientservices.call;

/**
 * Reason given when an incoming call is denied. Sent by ordinal.
 */
public enum CallDenialReason {
    BUSY
}
