package com.jaltatia.clientservices.call;

/**
 * DTMF digit sent on a call. Sent by ordinal.
 */
public enum DTMFType {
}
