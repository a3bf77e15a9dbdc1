package com.jaltatia.clientservices.calllog;

/**
 * Where a call log entry came from.
 */
public enum CallLogSourceType {
    LOCAL,
    NETWORK
}
