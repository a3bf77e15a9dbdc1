package com.jaltatia.clientservices.call;

/**
 * State of a call, as reported by {@link Call#getState()}.
 */
public enum CallState {
    IDLE,
    INITIATING,
    ALERTING,
    REMOTE_ALERTING,
    ESTABLISHED,
    HOLDING,
    HELD,
    UNHOLDING,
    TRANSFERRING,
    BEING_TRANSFERRED,
    RENEGOTIATING,
    FAR_END_RENEGOTIATING,
    ENDING,
    ENDED,
    IGNORED,
    FAILED
}
