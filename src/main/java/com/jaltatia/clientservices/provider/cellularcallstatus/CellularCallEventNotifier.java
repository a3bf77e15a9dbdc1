package com.jaltatia.clientservices.provider.cellularcallstatus;

/**
 * Object used by the provider framework to listen to the events produced by
 * CellularCallMonitor class.
 */
public class CellularCallEventNotifier implements CellularCallEventListener {
    private long  mNativeStorage;
    private CellularCallMonitor callMonitor = null;

    /**
     * Notifies listeners that there is an active call
     */
    @Override
    public void onActiveCall() {
        // Each callback only forwards to the native side; no state is kept in Java.
        nativeOnActiveCall();
    }

    /**
     * Notifies listeners that there is a new incoming call
     */
    @Override
    public void onIncomingCall() {
        nativeOnIncomingCall();
    }

    /**
     * Notifies listeners that there are no active/pending/new calls
     */
    @Override
    public void onDisconnectedCall() {
        nativeOnDisconnectedCall();
    }
    
    /**
     * Start monitoring call state events.
     */
    public void startMonitoring() {
        // Only the first start creates a monitor; repeated calls are no-ops until stopMonitoring
        // clears it.
        if(callMonitor == null){
            callMonitor = new CellularCallMonitorImpl();
            // Registered before starting, so a broadcast handled right after registration already
            // reaches this notifier.
            callMonitor.addListener(this);
            callMonitor.startMonitoring();
        }
    }
    
    /**
     * Stops monitoring cell call state events.
     */
    public void stopMonitoring() {
        if (callMonitor != null) {
            callMonitor.removeListener(this);
            callMonitor.stopMonitoring();
            
            // Keep the monitor and the notifier's monitoring state at the same lifetime.
            callMonitor = null;
        }
    }

    /**
     * Tell whether or not the Android device has any calls
     * @return true or false, whether or not the Android device has any calls
     */
    public boolean hasCall() {
        if (callMonitor != null) {
            return callMonitor.hasCellularCalls();
        }
        // With no active monitor this reports no call, even if the device has one.
        return false;
    }
    
    private native void nativeOnActiveCall();
    private native void nativeOnIncomingCall();
    private native void nativeOnDisconnectedCall();
}
