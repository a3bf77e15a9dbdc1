/*
 * Works as an immutable carrier: the constructor stores every value once in final fields, and the
 * getters hand them back unchanged, so a handler can read the reason and protocol details without
 * touching the session.
 */
package com.jaltatia.clientservices.sharedcontrol;

/**
 * Failure of a shared control request or session: the disconnect reason and the protocol error
 * and warning that came with it.
 */
public class SharedControlException extends Exception {

    private final DisconnectReason mDisconnectReason;

    private final int mProtocolErrorCode;

    private final String mProtocolReason;

    private final int mProtocolWarningCode;

    private final String mProtocolWarning;

    /**
     * No argument is checked, so a null reason or text is stored and later returned as null.
     */
    public SharedControlException(String message, DisconnectReason disconnectReason,
            int protocolErrorCode, String protocolReason, int protocolWarningCode,
            String protocolWarning) {
        // Only the message goes to Exception, so getMessage() returns it and none of the protocol
        // details.
        super(message);
        mDisconnectReason = disconnectReason;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolReason = protocolReason;
        mProtocolWarningCode = protocolWarningCode;
        mProtocolWarning = protocolWarning;
    }

    public DisconnectReason getDisconnectReason() {
        return mDisconnectReason;
    }

    public int getProtocolErrorCode() {
        return mProtocolErrorCode;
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
