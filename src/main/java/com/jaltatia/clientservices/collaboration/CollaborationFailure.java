package com.jaltatia.clientservices.collaboration;

/**
 * Encapsulates an error that may occur during collaboration processing.
 */
public class CollaborationFailure
{
    // Protocol specific reason
    private final String                    mProtocolReason;
    // Protocol specific error code
    private final int                       mProtocolErrorCode;
    // Failure reason
    private final CollaborationError        mFailureReason;

    /**
     * Creates a new {@code CollaborationFailure} object.
     * 
     * @param protocolReason
     *            Protocol specific reason
     * @param protocolErrorCode
     *            Protocol specific error code
     * @param failureReason
     *            Failure reason
     */
    public CollaborationFailure (String protocolReason, int protocolErrorCode, CollaborationError failureReason)
    {
        // No argument is checked, so a null reason or error is stored as given and later appears
        // as "null" in toString.
        mProtocolReason = protocolReason;
        mProtocolErrorCode = protocolErrorCode;
        mFailureReason = failureReason;
    }

    /**
     * Gets protocol specific reason.
     * 
     * @return Protocol specific reason
     */
    public String getProtocolReason ()
    {
        return mProtocolReason;
    }

    /**
     * Gets protocol specific error code.
     * 
     * @return Protocol specific error code
     */
    public int getProtocolErrorCode ()
    {
        return mProtocolErrorCode;
    }

    /**
     * Gets failure reason.
     * 
     * @return Failure reason
     */
    public CollaborationError getFailureReason ()
    {
        return mFailureReason;
    }

    @Override
    public String toString ()
    {
        // 128 is only the starting capacity; the builder grows if the reason text is longer. The
        // output puts each field on its own line.
        StringBuilder sb = new StringBuilder (128);
        sb.append ("[CollaborationFailure:\n");
        sb.append ("  ProtocolReason: ").append (mProtocolReason).append ("\n");
        sb.append ("  ProtocolErrorCode: ").append (mProtocolErrorCode).append ("\n");
        sb.append ("  FailureReason: ").append (mFailureReason).append ("\n");
        sb.append ("]");

        return sb.toString ();
    }
}
