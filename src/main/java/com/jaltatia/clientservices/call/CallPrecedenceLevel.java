package com.jaltatia.clientservices.call;

/**
 * Precedence level of a call.
 */
public enum CallPrecedenceLevel {
    NOT_SPECIFIED
}
