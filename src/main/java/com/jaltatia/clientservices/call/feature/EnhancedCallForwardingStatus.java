package com.jaltatia.clientservices.call.feature;

/**
 * Enhanced status of all forwarding types (unconditional/busy/no reply).
 */
public class EnhancedCallForwardingStatus {
    /**
     * All three statuses are final. The package-private constructor fills each with a new default,
     * so none of them starts out null.
     */
    private final CallForwardingStatus mUnconditionalCallForwardingStatus;
    private final CallForwardingStatus mBusyCallForwardingStatus;
    private final CallForwardingStatus mNoReplyCallForwardingStatus;

    /**
     * This package-private constructor gives every forwarding type a fresh default
     * CallForwardingStatus.
     */
    EnhancedCallForwardingStatus() {
        mUnconditionalCallForwardingStatus = new CallForwardingStatus();
        mBusyCallForwardingStatus = new CallForwardingStatus();
        mNoReplyCallForwardingStatus = new CallForwardingStatus();
    }
    /**
     * Constructor
     * @param ownerExtension        Owner extension of the feature to make inquiry for
     * @param busyCallForwardingStatus          Status if Call Forwarding when busy
     * @param noReplyCallForwardingStatus       Status if Call Forwarding when no reply
     * @param unconditionalCallForwardingStatus Status if Unconditional Call Forwarding
     */
    public EnhancedCallForwardingStatus(final String ownerExtension,
            CallForwardingStatus busyCallForwardingStatus,
            CallForwardingStatus noReplyCallForwardingStatus,
            CallForwardingStatus unconditionalCallForwardingStatus) {

        // The status objects are stored as given, so the caller and this instance share them.
        // equals and hashCode dereference all three, so none of them may be null.
        mBusyCallForwardingStatus = busyCallForwardingStatus;
        mNoReplyCallForwardingStatus = noReplyCallForwardingStatus;
        mUnconditionalCallForwardingStatus = unconditionalCallForwardingStatus;
    }

    /**
     * Gets Call Forwarding status for scenario when busy
     * @return Status if Call Forwarding when busy
     */
    public CallForwardingStatus getBusyCallForwardingStatus() {
        return mBusyCallForwardingStatus;
    }

    /**
     * Gets Call Forwarding status for scenario when no reply
     * @return Status if Call Forwarding when no reply
     */
    public CallForwardingStatus getNoReplyCallForwardingStatus() {

        return mNoReplyCallForwardingStatus;
    }

    /**
     * Gets Unconditional Call Forwarding status for all scenarios
     * @return Status if Unconditional Call Forwarding
     */
    public CallForwardingStatus getUnconditionalCallForwardingStatus() {

        return mUnconditionalCallForwardingStatus;
    }

    @Override
    public String toString() {
        // 328 is only the starting capacity. The builder grows if the nested status strings are
        // longer.
        StringBuilder buf = new StringBuilder(328);
        buf.append("EnhancedCallForwardingStatus {");
        buf.append("UnconditionalCallForwardingStatus=").append(mUnconditionalCallForwardingStatus);
        buf.append(", ");
        buf.append("BusyCallForwardingStatus=").append(mBusyCallForwardingStatus);
        buf.append(", ");
        buf.append("NoReplyCallForwardingStatus=").append(mNoReplyCallForwardingStatus);
        buf.append('}');
        return buf.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        EnhancedCallForwardingStatus that = (EnhancedCallForwardingStatus) obj;

        // Equality checks the same three statuses that hashCode combines, so equal objects always
        // get equal hashes.
        if (!mUnconditionalCallForwardingStatus.equals(that.mUnconditionalCallForwardingStatus))
            return false;
        if (!mBusyCallForwardingStatus.equals(that.mBusyCallForwardingStatus)) return false;
        if (!mNoReplyCallForwardingStatus.equals(that.mNoReplyCallForwardingStatus))
            return false;
        return true;
    }

    public int hashCode()
    {
        int result = 1;

        // Each step multiplies by 31 before adding, so the order matters. For example, swapping
        // the busy and no-reply statuses generally gives a different hash.
        result = 31 * result + (mUnconditionalCallForwardingStatus.hashCode());
        result = 31 * result + mBusyCallForwardingStatus.hashCode();
        result = 31 * result + mNoReplyCallForwardingStatus.hashCode();

        return result;
    }
}
