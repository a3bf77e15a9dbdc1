/*
 * Wraps a FeatureError together with a protocol error code and reason phrase and a protocol
 * warning code and text, all fixed in final fields at construction.
 */
package com.jaltatia.clientservices.call.feature;

/**
 * Failure of a feature operation: the error, and the protocol error and warning that came with
 * it.
 */
public class FeatureException extends Exception {

    private final FeatureError mError;
    private final int mProtocolErrorCode;
    private final String mProtocolReasonPhrase;
    private final int mProtocolWarningCode;
    private final String mProtocolWarning;

    /**
     * Short form: there is no message, both protocol codes are 0 and both texts are null.
     */
    public FeatureException(FeatureError error) {
        this(null, error, 0, null, 0, null);
    }

    public FeatureException(String message, FeatureError error, int protocolErrorCode,
                            String protocolReasonPhrase, int protocolWarningCode,
                            String protocolWarning) {
        super(message);
        mError = error;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolReasonPhrase = protocolReasonPhrase;
        mProtocolWarningCode = protocolWarningCode;
        mProtocolWarning = protocolWarning;
    }
}
