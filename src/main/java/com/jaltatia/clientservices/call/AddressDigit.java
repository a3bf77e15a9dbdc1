package com.jaltatia.clientservices.call;

/**
 * Digit added to the remote address of a call. Sent by ordinal.
 */
public enum AddressDigit {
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
