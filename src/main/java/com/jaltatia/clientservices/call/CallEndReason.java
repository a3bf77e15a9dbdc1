package com.jaltatia.clientservices.call;

/**
 * Why a call ended, as passed to {@link CallListener#onCallEnded(Call, CallEndReason)}.
 */
public enum CallEndReason {
    CALL_ENDED_LOCALLY
}
