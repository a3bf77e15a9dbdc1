package com.jaltatia.clientservices.call;

/**
 * Error reported by a failed call operation.
 */
public enum CallError {
    INTERNAL_ERROR,
    CALL_STATE_MISMATCH,
    PENDING_APPROVAL
}
