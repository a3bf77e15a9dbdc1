/*
 * Holds the details of one incoming call offered on a team button as a read-only value: calling
 * and called name and number, a unique ID and a ringer delay, all exposed through plain getters.
 * No Java method here writes these fields. pickup is declared native, so its body runs outside
 * Java, and it reports back through the supplied FeatureCompletionHandler. equals and hashCode use
 * the same five fields, the four names and numbers plus the unique ID, so delay and mNativeStorage
 * never affect equality.
 */
package com.jaltatia.clientservices.call.feature;

import java.util.Objects;

class TeamButtonIncomingCallImpl implements TeamButtonIncomingCall {

    private String mCallingName;
    private String mCallingNumber;
    private String mCalledName;
    private String mCalledNumber;
    private int mUniqueId;
    private int mDelayedRinger;
    /**
     * Starts at 0 and is used by no Java method here; equals, hashCode and toString all leave it
     * out.
     */
    private long mNativeStorage = 0;
    
    /** get unique ID. */
    @Override
    public int getUniqueId() {
        return mUniqueId;
    }

    @Override
    public int getDelayInterval() {
        // Returns mDelayedRinger, which equals and hashCode ignore, so two calls differing only in
        // delay compare equal.
        return mDelayedRinger;
    }

    @Override
    public String getCallingName() {
        return mCallingName;
    }

    @Override
    public String getCallingNumber() {
        return mCallingNumber;
    }

    @Override
    public String getCalledName() {
        return mCalledName;
    }

    @Override
    public String getCalledNumber() {
        return mCalledNumber;
    }

    @Override
    public native void pickup(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler feature_completion_handler);

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // TeamButtonIncomingCallImpl.
        if (getClass() != obj.getClass())
            return false;
        TeamButtonIncomingCallImpl other = (TeamButtonIncomingCallImpl) obj;
        if (!Objects.equals(other.mCallingName, mCallingName))
            return false;
        if (!Objects.equals(other.mCallingNumber, mCallingNumber))
            return false;
        if (!Objects.equals(other.mCalledName, mCalledName))
            return false;
        if (!Objects.equals(other.mCalledNumber, mCalledNumber))
            return false;
        if (other.mUniqueId != mUniqueId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: with all four strings null and mUniqueId 7, result goes 31, 961, 29791,
        // 923521, then 31*923521+7 = 28629158; larger values wrap around in int arithmetic.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mCallingName == null) ? 0 : mCallingName.hashCode());
        result = prime * result
                + ((mCallingNumber == null) ? 0 : mCallingNumber.hashCode());
        result = prime * result
                + ((mCalledName == null) ? 0 : mCalledName.hashCode());
        result = prime * result
                + ((mCalledNumber == null) ? 0 : mCalledNumber.hashCode());
        result = prime * result
                + mUniqueId;
        return result;
    }

    @Override
    public String toString() {
        return "TeamButtonIncomingCallImpl{" +
                "mCallingName=" + mCallingName +
                ", mCallingNumber=" + mCallingNumber +
                ", mCalledName=" + mCalledName +
                ", mCalledNumber=" + mCalledNumber +
                ", mUniqueId=" + mUniqueId +
                '}';
    }

}
