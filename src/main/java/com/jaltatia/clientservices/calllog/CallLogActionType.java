package com.jaltatia.clientservices.calllog;

/**
 * What happened to the call that a call log entry records.
 */
public enum CallLogActionType {
    INCOMING,
    OUTGOING,
    MISSED
}
