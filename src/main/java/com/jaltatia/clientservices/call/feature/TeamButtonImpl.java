/*
 * A team button whose state lives in a native object. Every getter and both commands (personalized
 * label and speed dial) are native methods, and the Java side holds only mNativeStorage as the
 * handle to that object. equals, hashCode and toString are built from the native getters, so each
 * call to them crosses into native code. finalize releases the native object when the instance is
 * collected, but only if a handle was set.
 */
package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.common.Capability;

import java.util.ArrayList;
import java.util.List;

/**
 * TeamButton interface implementation backed by a native object.
 */
class TeamButtonImpl implements TeamButton {

    private String mLabel;
    private String mForwardingDestination;
    private ForwardingOverride mForwardingOverride;
    private boolean mIsForwardingEnabled;
    private String mOwnerExtension;
    private RingType mPickupRingType;
    private boolean mIsBusy;
    private boolean mIsPickupByGoingOffHook;
    private boolean mIsSilentIfActive;
    private int     mDelayInterval;
    private List<TeamButtonIncomingCall> mIncomingCalls = new ArrayList<TeamButtonIncomingCall>();
    /**
     * Handle to the native object. Zero means no native object is attached; hasNativeTeamButton
     * tests this before finalize frees anything.
     */
    private long mNativeStorage = 0;

    /**
     * Returns nothing directly; the outcome is handed to the completion handler passed in.
     */
    @Override
    public native void setPersonalizedLabel(String personalizedLabel, FeatureLabelCompletionHandler completionHandler);

    @Override
    public native void speedDial(boolean isStartCommand, FeatureCompletionHandler completionHandler);

    @Override
    public native String getLabel();

    @Override
    public native List<TeamButtonIncomingCall> getTeamButtonIncomingCalls();

    @Override
    public native String getOwnerExtension();

    @Override
    public native ForwardingOverride getForwardingOverride();

    @Override
    public native Capability getPickupCapability();

    @Override
    public native Capability getSpeedDialCapability();

    @Override
    public native RingType getPickupRingType();

    @Override
    public native String getForwardingDestination();

    @Override
    public native boolean isForwardingEnabled();

    @Override
    public native boolean isBusy();

    @Override
    public native boolean isPickupByGoingOffHookEnabled();

    @Override
    public native boolean isSilentIfActive();

    @Override
    public native int getDelayInterval();

    /**
     * Compares the values read through the native getters one by one, then the native handle
     * itself. Two wrappers around different native objects are therefore unequal even when every
     * visible value matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TeamButtonImpl other = (TeamButtonImpl) obj;
        if (!other.getLabel().equals(getLabel())) {
            return false;
        }
        if (!other.getOwnerExtension().equals(getOwnerExtension())) {
            return false;
        }
        // The destination may be null on either side, so the null case is checked before calling
        // equals on it.
        String otherForwardingDestination = other.getForwardingDestination();
        if (otherForwardingDestination == null ? getForwardingDestination() != null
                : !otherForwardingDestination.equals(getForwardingDestination())) {
            return false;
        }
        // Forwarding override and ring type are compared with != rather than equals.
        if (other.getForwardingOverride() != getForwardingOverride()) {
            return false;
        }
        if (other.isForwardingEnabled() != isForwardingEnabled()) {
            return false;
        }
        if (other.isBusy() != isBusy()) {
            return false;
        }
        if (other.isPickupByGoingOffHookEnabled() != isPickupByGoingOffHookEnabled()) {
            return false;
        }
        if (other.isSilentIfActive() != isSilentIfActive()) {
            return false;
        }
        if (other.getDelayInterval() != getDelayInterval()) {
            return false;
        }
        if (other.getPickupRingType() != getPickupRingType()) {
            return false;
        }
        if (other.mNativeStorage != mNativeStorage) {
            return false;
        }
        if (other.getTeamButtonIncomingCalls() != getTeamButtonIncomingCalls()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes each value with the usual multiply-by-31 pattern, starting from 1; null object
        // values add 0.
        result = prime * result + (getLabel() == null ? 0 : getLabel().hashCode());
        result = prime * result + (getOwnerExtension() == null ? 0 : getOwnerExtension().hashCode());
        result = prime * result + (getForwardingDestination() == null ? 0 : getForwardingDestination().hashCode());
        // Booleans add 1231 for true and 1237 for false, the same constants Boolean.hashCode uses.
        result = prime * result + (isBusy() ? 1231 : 1237);
        result = prime * result + (isForwardingEnabled() ? 1231 : 1237);
        result = prime * result + (isPickupByGoingOffHookEnabled() ? 1231 : 1237);
        result = prime * result + (isSilentIfActive() ? 1231 : 1237);
        result = prime * result + getDelayInterval();
        result = prime * result + (getForwardingOverride() == null ? 0 : getForwardingOverride().hashCode());
        result = prime * result + (getPickupRingType() == null ? 0 : getPickupRingType().hashCode());
        // Folds the 64-bit handle into an int the way Long.hashCode does. For example, a handle of
        // 0x100000002 gives 2 ^ 1 = 3.
        result = prime * result + (int)(mNativeStorage ^ (mNativeStorage >>> 32));
        result = prime * result + (getTeamButtonIncomingCalls() == null ? 0 : getTeamButtonIncomingCalls().hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Leaves out the native handle and the incoming calls, so two unequal instances can print
        // the same text.
        return "TeamButtonImpl{"
           + "Label=" + getLabel()
           + ", OwnerExtension=" + getOwnerExtension()
           + ", ForwardingOverride=" + getForwardingOverride()
           + ", ForwardingDestination=" + getForwardingDestination()
           + ", IsForwardingEnabled=" + isForwardingEnabled()
           + ", IsBusy=" + isBusy()
           + ", IsPickupByGoingOffHookEnabled=" + isPickupByGoingOffHookEnabled()
           + ", IsSilentIfActive=" + isSilentIfActive()
           + ", DelayInterval=" + getDelayInterval()
           + ", PickupRingType=" + getPickupRingType()
           + '}';
    }

    /**
     * Runs when the garbage collector reclaims the wrapper. Native memory is freed only when a
     * handle exists, and super.finalize is still called afterwards.
     */
    @Override
    protected void finalize() throws Throwable {
        if(hasNativeTeamButton()) {
            nativeDelete();
        }
        super.finalize();
    }

    private boolean hasNativeTeamButton() {
        return mNativeStorage != 0;
    }

    /**
     * Frees the native object behind mNativeStorage. The only shown caller is finalize, and it
     * calls this only when the handle is nonzero.
     */
    private native void nativeDelete();
}
