package com.jaltatia.clientservices.call.feature;

/**
 * Represents the current status of the Multiple Call Forwarding feature parameters
 *
 * The current status of the multiple call forwarding feature parameters can be modified by the user of the application.
 * They can also be modified by a system administrator
 * using a mechanism outside the scope of the Client Services SDK. The current multiple call forwarding parameters can be obtained from the
 * Call Feature Service.
 *
 */
public class CallForwardingStatus {

    private final boolean   mInternalForwardEnabled;
    private final String    mDestinationForInternalForwardCalls;
    private final boolean   mExternalForwardEnabled;
    private final String    mDestinationForExternalForwardCalls;

    /**
     * The destinations are initialised to empty strings, so this constructor never leaves them
     * null.
     */
    @SuppressWarnings("unused")
    CallForwardingStatus() {

        mInternalForwardEnabled                       = false;
        mDestinationForInternalForwardCalls = "";
        mExternalForwardEnabled                      = false;
        mDestinationForExternalForwardCalls   = "";
    }

    /**
     * Constructor.
     *
     * @param internalForwardEnabled specifies whether the calls from internal parties are to be forwarded.
     * @param destinationForInternalForwardCalls specifies the destination for forwarded internal calls
     * @param externalForwardEnabled specifies whether the calls from external parties are to be forwarded.
     * @param destinationForExternalForwardCalls specifies the destination for forwarded external calls
     */
    public CallForwardingStatus(boolean internalForwardEnabled, String destinationForInternalForwardCalls,
                                boolean externalForwardEnabled, String destinationForExternalForwardCalls) {

        mInternalForwardEnabled                  = internalForwardEnabled;
        // Destinations are stored as given, so they may be null. equals, hashCode and toString all
        // allow for that.
        mDestinationForInternalForwardCalls      = destinationForInternalForwardCalls;
        mExternalForwardEnabled                  = externalForwardEnabled;
        mDestinationForExternalForwardCalls      = destinationForExternalForwardCalls;
    }

    /**
     * Check whether internal call forwarding is enabled.
     *
     * @return boolean Returns whether the internal call forward is enabled
     */
    public boolean isEnabledForInternalCalls(){
       return mInternalForwardEnabled;
    }

    /**
     * Get the current destination for internally forwarded calls.
     * <p>
     * A non-null value does not necessarily mean that the feature is enabled
     *
     * @return The destination number for the internally forwarded calls.
     * <p>
     */
    public String getDestinationForInternalCalls(){
        return mDestinationForInternalForwardCalls;
    }

    /**
     * Check whether external call forwarding is enabled.
     *
     * @return boolean Returns whether the external call forward is enabled
     */
    public boolean isEnabledForExternalCalls(){
        return mExternalForwardEnabled;
    }

    /**
     * Get the current destination for externally forwarded calls.
     * <p>
     * A non-null value does not necessarily mean that the feature is enabled
     *
     * @return The destination number for the externally forwarded calls.
     * <p>
     */
    public String getDestinationForExternalCalls(){
        return mDestinationForExternalForwardCalls;
    }

    @Override
    public String toString() {
        // Destinations are quoted, so an empty string shows as '' and null shows as 'null'.
        return "CallForwardingStatus{" +
                "InternalForwardEnabled=" + mInternalForwardEnabled +
                ", DestinationForInternalForwardCalls='" + mDestinationForInternalForwardCalls + '\'' +
                ", ExternalForwardEnabled=" + mExternalForwardEnabled +
                ", DestinationForExternalForwardCalls='" + mDestinationForExternalForwardCalls + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) return false;

        CallForwardingStatus that = (CallForwardingStatus) obj;

        // All four fields take part in equality, which matches the fields used in hashCode.
        if (mInternalForwardEnabled != that.mInternalForwardEnabled) return false;
        if (mExternalForwardEnabled != that.mExternalForwardEnabled) return false;
        // Two null destinations compare equal, while null and "" do not.
        if (mDestinationForInternalForwardCalls != null ? !mDestinationForInternalForwardCalls.equals(that.mDestinationForInternalForwardCalls) : that.mDestinationForInternalForwardCalls != null)
            return false;
        if (mDestinationForExternalForwardCalls != null ? !mDestinationForExternalForwardCalls.equals(that.mDestinationForExternalForwardCalls) : that.mDestinationForExternalForwardCalls != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Worked value: internal enabled, everything else false or null gives 1, then 31, 961,
        // 29791. All false and null gives 0.
        int result = mInternalForwardEnabled ? 1 : 0;
        result = 31 * result + (mDestinationForInternalForwardCalls != null ? mDestinationForInternalForwardCalls.hashCode() : 0);
        result = 31 * result + (mExternalForwardEnabled ? 1 : 0);
        result = 31 * result + (mDestinationForExternalForwardCalls != null ? mDestinationForExternalForwardCalls.hashCode() : 0);
        return result;
    }

}
