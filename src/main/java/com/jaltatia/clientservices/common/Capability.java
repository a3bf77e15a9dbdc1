package com.jaltatia.clientservices.common;

/**
 * Represents a capability of some type, that 
 * may or may not be allowed (not applicable) for
 * a given reason at a given moment in time.
 */
public class Capability {

    private boolean mAllowed;
    private CapabilityDenialReason mReason;

    public Capability() {

        // Default constructor, is always allowed
        mAllowed = true;
        // An allowed capability reports NOT_DENIED, so the default never has a null reason.
        mReason = CapabilityDenialReason.NOT_DENIED;
    }

    public Capability(CapabilityDenialReason reason) {

        // Constructor where the capability is NOT allowed and specifies the reason
        mAllowed = false;
        mReason = reason;
    }

    /**
     * No check ties the two arguments together. An allowed capability can carry any reason, and
     * equals compares both.
     */
    public Capability(boolean allowed, CapabilityDenialReason reason) {
        // constructor where the reason is needed if the capability is NOT allowed
        mAllowed = allowed;
        mReason = reason;
    }

    /**
     * Specifies whether the capability is allowed or not
     *
     * @return - true - the capability is allowed; false - NOT allowed
     */
    public boolean isAllowed() {
        return mAllowed;
    }

    /**
     * Specifies the reason why a certain capability is not allowed at this time,
     * if isAllowed returns false.
     *
     * @return - the reason the capability is not allowed
     */
    public CapabilityDenialReason getDenialReason() {
        return mReason;
    }

    /**
     * Compares this Capability object to the specified object
     *
     * @param object - the object to test equality with
     * @return - true - the objects are equal; false - the objects are not equal
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof Capability) {
            Capability capability = (Capability) object;
            return mAllowed == capability.mAllowed && mReason == capability.mReason;
        }
        return false;
    }

    /**
     * Get the hash code for this Capability
     *
     * @return - the hash code for this Capability
     */
    @Override
    public int hashCode() {
        // Equal objects share both fields, so this agrees with equals. For example, not allowed
        // with a reason of ordinal 3 gives 203. A null reason counts as 0.
        return  (mAllowed ? 100 : 200) + (mReason == null ? 0 : mReason.ordinal());
    }

    /**
     * A String that represents the contents of the Capability
     *
     * @return - the string representation of this Capability
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Capability {");
        if (mAllowed) {
            buf.append("allowed");
        } else {
            // The reason is printed only when not allowed.
            buf.append("not allowed - ");
            buf.append(mReason);
        }
        buf.append('}');
        return buf.toString();
    }
}
