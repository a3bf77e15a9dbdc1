package com.jaltatia.clientservices.call;

/**
 * Failure of a call operation: the error, and the protocol code and reason phrase that came
 * with it.
 */
public class CallException extends Exception {

    private final CallError mError;
    private final int mProtocolErrorCode;
    private final String mProtocolReasonPhrase;

    public CallException(CallError error) {
        this(null, error, 0, null);
    }

    public CallException(String message, CallError error, int protocolErrorCode,
                         String protocolReasonPhrase) {
        super(message);
        mError = error;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolReasonPhrase = protocolReasonPhrase;
    }

    public CallError getError() {
        return mError;
    }

    public int getProtocolErrorCode() {
        return mProtocolErrorCode;
    }

    public String getProtocolErrorReason() {
        return mProtocolReasonPhrase;
    }
}
