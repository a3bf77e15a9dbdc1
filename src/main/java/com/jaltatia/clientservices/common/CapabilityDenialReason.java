package com.jaltatia.clientservices.common;

/**
 * The reason why a {@link Capability} is not allowed.
 */
public enum CapabilityDenialReason {
    /**
     * The capability is allowed.
     */
    NOT_DENIED,
    /**
     * The object is not in a state that allows the capability.
     */
    INVALID_STATE,
    /**
     * The capability is not supported.
     */
    NOT_SUPPORTED
}
