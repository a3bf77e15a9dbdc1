package com.jaltatia.clientservices.calllog;

/**
 * Where the address of a call log participant came from.
 */
public enum CallLogAddressSourceType {
    CONFERENCE
}
