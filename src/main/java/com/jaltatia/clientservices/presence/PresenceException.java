/*
 * Represents the failure of a presence operation or subscription as a checked exception. The
 * error, the presence concerned, and the protocol response and warning codes and texts are all set
 * once in the constructor, held in final fields and read back through the getters, with no further
 * logic.
 */
package com.jaltatia.clientservices.presence;

/**
 * Failure of a presence operation or subscription: the error, the presence it concerns, and the
 * protocol response and warning that came with it.
 */
public class PresenceException extends Exception {

    private final PresenceError mError;

    private final Presence mPresence;

    private final int mProtocolResponseCode;

    private final String mProtocolReason;

    private final int mProtocolWarningCode;

    private final String mProtocolWarning;

    /**
     * Fills in only the error and the presence. The message, protocol reason and protocol warning
     * stay null, and both protocol codes are 0.
     */
    public PresenceException(PresenceError error, Presence presence) {
        this(null, error, presence, 0, null, 0, null);
    }

    public PresenceException(String message, PresenceError error, Presence presence,
            int protocolResponseCode, String protocolReason, int protocolWarningCode,
            String protocolWarning) {
        // The message is passed to Exception, so getMessage returns it, or null when built through
        // the short constructor.
        super(message);
        mError = error;
        mPresence = presence;
        mProtocolResponseCode = protocolResponseCode;
        mProtocolReason = protocolReason;
        mProtocolWarningCode = protocolWarningCode;
        mProtocolWarning = protocolWarning;
    }

    public PresenceError getError() {
        return mError;
    }

    public Presence getPresence() {
        return mPresence;
    }

    public int getProtocolResponseCode() {
        return mProtocolResponseCode;
    }

    public String getProtocolReason() {
        return mProtocolReason;
    }

    public int getProtocolWarningCode() {
        return mProtocolWarningCode;
    }

    public String getProtocolWarning() {
        return mProtocolWarning;
    }
}
