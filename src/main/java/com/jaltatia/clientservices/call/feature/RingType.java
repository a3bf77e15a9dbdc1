package com.jaltatia.clientservices.call.feature;

/**
 * How a call pickup alert rings.
 */
public enum RingType {
    UNDEFINED
}
