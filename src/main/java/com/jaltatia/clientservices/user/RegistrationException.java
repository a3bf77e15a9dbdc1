/*
 * Wraps a failed registration or unregistration in a checked exception: the constructor stores the
 * error, a primary and a secondary protocol code with their reasons, and a retry-after value, and
 * each getter returns its stored value unchanged.
 */
package com.jaltatia.clientservices.user;

/**
 * Failure of a registration or unregistration: the error, and the protocol codes and reasons
 * that came with it.
 */
public class RegistrationException extends Exception
{
    private final RegistrationError mError;
    private final int mProtocolErrorCode;
    private final String mProtocolErrorReason;
    /**
     * A second code and reason pair, kept apart from the primary pair.
     */
    private final int mSecondaryProtocolErrorCode;
    private final String mSecondaryProtocolErrorReason;
    /**
     * In seconds, as getRetryAfter says. It is stored as given with no range check, so zero or
     * negative values reach callers unchanged.
     */
    private final int mRetryAfter;

    public RegistrationException(String message, RegistrationError error, int protocolErrorCode,
            String protocolErrorReason, int secondaryProtocolErrorCode, String secondaryProtocolErrorReason,
            int retryAfter)
    {
        // The message goes to Exception, so only getMessage returns it.
        super(message);
        mError = error;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolErrorReason = protocolErrorReason;
        mSecondaryProtocolErrorCode = secondaryProtocolErrorCode;
        mSecondaryProtocolErrorReason = secondaryProtocolErrorReason;
        mRetryAfter = retryAfter;
    }

    public RegistrationError getError()
    {
        return mError;
    }

    public int getProtocolErrorCode()
    {
        return mProtocolErrorCode;
    }

    public String getProtocolErrorReason()
    {
        return mProtocolErrorReason;
    }

    public int getSecondaryProtocolErrorCode()
    {
        return mSecondaryProtocolErrorCode;
    }

    public String getSecondaryProtocolErrorReason()
    {
        return mSecondaryProtocolErrorReason;
    }

    /**
     * @return the retry-after interval that the server gave, in seconds.
     */
    public int getRetryAfter()
    {
        return mRetryAfter;
    }
}
