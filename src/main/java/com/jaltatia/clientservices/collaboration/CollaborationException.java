/*
 * Carries a CollaborationError with an optional protocol error code and reason, all held in final
 * fields. All three constructors end in the last one, which uses the error's string form as the
 * message.
 */
package com.jaltatia.clientservices.collaboration;

/**
 * Failure of a collaboration operation: the error, and the protocol code and reason that came with it.
 */
public class CollaborationException extends Exception
{
    private final CollaborationError mError;
    private final int mProtocolErrorCode;
    private final String mProtocolReason;

    public CollaborationException(CollaborationError error)
    {
        // Without protocol details, the code is 0 and the reason is null.
        this(error, 0, null);
    }

    public CollaborationException(CollaborationFailure failure)
    {
        // Copies the three values out of a CollaborationFailure, so a failure given to a listener
        // can become the exception a handler takes. failure must not be null, since its getters
        // are called on it.
        this(failure.getFailureReason(), failure.getProtocolErrorCode(), failure.getProtocolReason());
    }

    public CollaborationException(CollaborationError error, int protocolErrorCode, String protocolReason)
    {
        // For a non-null error, String.valueOf gives the enum name, for example FAILED. For a null
        // error it gives the text null instead of throwing.
        super(String.valueOf(error));
        mError = error;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolReason = protocolReason;
    }

    public CollaborationError getError()
    {
        return mError;
    }

    public int getProtocolErrorCode()
    {
        return mProtocolErrorCode;
    }

    public String getProtocolReason()
    {
        return mProtocolReason;
    }
}
