package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * Parameter for the Feature to invoke
 */
public class FeatureInvocationParameters {
    /**
     * The defaults mark fields as not set: UNDEFINED action, empty strings, pickup number -1, no
     * forwarding status and hunt group 0. toString relies on these markers to skip unset fields.
     */
    private FeatureAction mAction = FeatureAction.UNDEFINED;
    private String mDestination = "";
    private String mExtension = "";
    /**
     * -1 means no pickup number. toString prints the value only when it is 0 or greater, so 0 is a
     * real pickup number.
     */
    private int mPickupNumber = -1;
    private String mOwnerExtension = "";
    private EnhancedCallForwardingStatus mEnhancedCallForwardingStatus = null;
    /**
     * 0 means no hunt group. Only positive numbers are printed by toString.
     */
    private int mHuntGroupNumber = 0;

    /**
     * Set the Action
     * @param action Action for the Feature
     */
    public void setAction(FeatureAction action) {
        mAction = action;
    }

    /**
     * Gets the Action for the Feature (i.e. activate, start, stop, clear, ...)
     * @return Action assigned to the Feature
     */
    public FeatureAction getAction() {
        return mAction;
    }

    /**
     * Sets the destination for the Feature
     * @param destination For Call Forwarding this will be the target for the forwarding.
     */
    public void setDestination(String destination) {
        mDestination = destination;
    }

    /**
     * Gets the destination for the Feature
     * @return Destination for the Feature
     */
    public String getDestination() {
        return mDestination;
    }

    /**
     * Sets the extension
     * @param extension Extension
     */
    public void setExtension(String extension) {
        mExtension = extension;
    }

    /**
     * Gets the extension
     * @return Extension
     */
    public String getExtension() {
        return mExtension;
    }

    /**
     * Sets the pickup number
     * @param pickupNumber PickUp number
     */
    public void setPickupNumber(int pickupNumber) { mPickupNumber = pickupNumber; }

    /**
     * Gets the pickup number
     * @return PickUp number
     */
    public int getPickupNumber() {
        return mPickupNumber;
    }

    /**
     * Sets the Owner Extension for the Feature
     * @param ownerExtension Owner Extension
     */
    public void setOwnerExtension(String ownerExtension) { mOwnerExtension = ownerExtension; }

    /**
     * Gets the Owner Extension for the Feature
     * @return Owner Extension
     */
    public String getOwnerExtension() {
        return mOwnerExtension;
    }

    /**
     * Sets the new Enhanced Call Forwarding Status.
     *
     * @param enhancedCallForwardingStatus Enhanced call forwarding status to set
     */
    public void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus enhancedCallForwardingStatus) {
        this.mEnhancedCallForwardingStatus = enhancedCallForwardingStatus;
    }

    /**
     * Gets the Enhanced Call Forwarding Status to set
     * @return enhancedCallForwardingStatus
     */
    public EnhancedCallForwardingStatus getEnhancedCallForwardingStatus() {
        return mEnhancedCallForwardingStatus;
    }

    /**
     * Sets the hunt group number to invoke the hunt group feature.
     * @param number Hunt group number
     */
    public void setHuntGroupNumber(int number){
        mHuntGroupNumber = number;
    }

    /**
     * Gets the hunt group number to invoke the hunt group feature.
     * @return Hunt group number
     */
    public int getHuntGroupNumber(){
        return mHuntGroupNumber;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(128);
        buf.append("FeatureInvocationParameters {");
        buf.append(mAction);
        if (!TextUtils.isEmpty(mDestination)) {
            buf.append(" destination=\"").append(mDestination).append('"');
        }
        if (!TextUtils.isEmpty(mExtension)) {
            buf.append(" extension=\"").append(mExtension).append('"');
        }
        // Negative pickup numbers are omitted, including the -1 default.
        if (mPickupNumber >= 0) {
            buf.append(" pickupNumber=").append(mPickupNumber);
        }
        if (!TextUtils.isEmpty(mOwnerExtension)) {
            buf.append(" ownerExtension=\"").append(mOwnerExtension).append('"');
        }
        // Only the presence of the forwarding status is logged, not its content.
        if (mEnhancedCallForwardingStatus != null) {
            buf.append(" Enhanced Call Forwarding Status to set");
        }
        if (mHuntGroupNumber > 0) {
            buf.append(" huntGroupNumber=\"").append(mHuntGroupNumber).append('"');
        }
        buf.append('}');
        return buf.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        FeatureInvocationParameters that = (FeatureInvocationParameters) obj;

        // The primitives and the enum are compared first. The three strings are then dereferenced,
        // so their setters must not receive null if equals is to work.
        if (mPickupNumber != that.mPickupNumber) return false;
        if (mAction != that.mAction) return false;
        if (!mDestination.equals(that.mDestination)) return false;
        if (!mExtension.equals(that.mExtension)) return false;
        if (!mOwnerExtension.equals(that.mOwnerExtension)) return false;
        if (mHuntGroupNumber != that.mHuntGroupNumber) return false;

        // A null forwarding status equals only another null one.
        return mEnhancedCallForwardingStatus != null
                ? mEnhancedCallForwardingStatus.equals(that.mEnhancedCallForwardingStatus)
                : that.mEnhancedCallForwardingStatus == null;
    }

    public int hashCode()
    {
        // mAction is dereferenced, so after setAction(null) hashCode throws. The hash covers the
        // same fields that equals compares.
        int result = mAction.hashCode();

        result = 31 * result + (mDestination != null ? mDestination.hashCode() : 0);
        result = 31 * result + (mExtension != null ? mExtension.hashCode() : 0);
        result = 31 * result + mPickupNumber;
        result = 31 * result + (mOwnerExtension != null ? mOwnerExtension.hashCode() : 0);
        result = 31 * result + (mEnhancedCallForwardingStatus != null ? mEnhancedCallForwardingStatus.hashCode() : 0);
        result = 31 * result + mHuntGroupNumber;

        return result;
    }
}
