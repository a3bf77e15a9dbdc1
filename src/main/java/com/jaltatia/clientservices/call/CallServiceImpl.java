/*
 * Connects the call service interface to native code, and most queries, capability checks and call
 * creation are native methods declared here. The Java side adds only a few things: it wraps native
 * arrays in lists, turns a null line-appearance list into an empty one, and keeps the listener
 * set. The private on… methods each forward one event to every registered listener and pass this
 * service as the source.
 */
package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.common.Capability;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An implementation class that collaborates with the native SDK.
 */
class CallServiceImpl implements CallService {
    private long mNativeStorage = 0;
    /**
     * A CopyOnWriteArraySet ignores a listener that is added twice. Each dispatch loop iterates
     * over a snapshot, so a listener may add or remove listeners during a callback without a
     * ConcurrentModificationException.
     */
    private Set<CallServiceListener> mListeners = new CopyOnWriteArraySet<CallServiceListener>();

    private native void dispose();

    @Override
    public void addListener(CallServiceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(CallServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public Collection<Call> getCalls() {
        // Arrays.asList gives a fixed-size view of the native array, so callers can replace
        // elements but any add or remove throws UnsupportedOperationException.
        return Arrays.asList(nativeGetCalls());
    }

    @Override
    public Collection<Call> getIgnoredCalls() {
        return Arrays.asList(nativeGetIgnoredCalls());
    }

    @Override
    public Call createCall(CallCreationInfo info) {
        // Both createCall entry points that take creation info end in the same native
        // createCallFromCallCreationInfo.
        return createCallFromCallCreationInfo(info);
    }

    @Override
    public List<LineAppearance> getLineAppearances() {
        List<LineAppearance> ret = nativeGetLineAppearances();
        // A null native result becomes an immutable empty list, so callers never have to check for
        // null. A non-null list is returned as it is and is not wrapped.
        if(ret == null) {
            return Collections.emptyList();
        }
        else {
            return ret;
        }
    }

    @Override
    public List<String> getEmergencyNumbers() {
        // Wrapping the fixed-size list as unmodifiable also blocks element replacement, so callers
        // cannot change the emergency numbers in any way.
        return Collections.unmodifiableList(Arrays.asList(nativeGetEmergencyNumbers()));
    }

    private void onIncomingCall(Call call) {
        // Listeners added while this loop runs are not part of the current snapshot and miss this
        // event.
        for (CallServiceListener listener : mListeners) {
            listener.onIncomingCallReceived(this, call);
        }
    }

    private void onCallCreated(Call call) {
        for (CallServiceListener listener : mListeners) {
            listener.onCallCreated(this, call);
        }
    }

    private void onUndeliveredCall(Call call) {
        for (CallServiceListener listener : mListeners) {
            listener.onIncomingCallUndelivered(this, call);
        }
    }

    private void onCallRemoved(Call call) {
        for (CallServiceListener listener : mListeners) {
            listener.onCallRemoved(this, call);
        }
    }

    private void onCapabilityChanged() {
        for (CallServiceListener listener : mListeners) {
            listener.onCallServiceCapabilityChanged(this);
        }
    }

    private void onActiveCallChanged(Call activeCall) {
        for (CallServiceListener listener : mListeners) {
            listener.onActiveCallChanged(this, activeCall);
        }
    }

    private void onStartCallRequestReceived(Call incomingCall, VideoMode requestedVideoMode) {
        for (CallServiceListener listener : mListeners) {
            listener.onStartCallRequestReceived(this, incomingCall, requestedVideoMode);
        }
    }

    private void onAcceptCallRequestReceived(Call incomingCall, VideoMode requestedVideoMode) {
        for (CallServiceListener listener : mListeners) {
            listener.onAcceptCallRequestReceived(this, incomingCall, requestedVideoMode);
        }
    }

    private native Call[] nativeGetCalls();

    private native Call[] nativeGetIgnoredCalls();

    @Override
    public native Call getActiveCall();

    private native List<LineAppearance>  nativeGetLineAppearances();

    @Override
    public native Call createCall();

    @Override
    public native boolean hasHeldCall();

    @Override
    public native boolean hasInitiatingCall();

    @Override
    public native boolean isAutoAnswerAdministered();

    @Override
    public native String applyDialingRulesForEC500(String addressToDial);

    @Override
    public native Capability getVideoCapability();

    @Override
    public native Capability getVideoCapability(CallType type);

    @Override
    public native Capability getVoIPCallingCapability();

    @Override
    public native Capability getVoIPCallingCapability(CallType type);

    public native Call createCallFromCallCreationInfo(CallCreationInfo callCreationInfo);

    private native String[] nativeGetEmergencyNumbers();

}
