package com.jaltatia.clientservices.call;

/**
 * DTMF digit sent on a call. Sent by ordinal.
 */
public enum DTMFType {
    ZERO,
    ONE,
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN,
    EIGHT,
    NINE,
    STAR,
    POUND
}
