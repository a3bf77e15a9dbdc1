package com.jaltatia.clientservices.provider.cellularcallstatus;

/**
 * Listener for the cellular call state of the device.
 */
public interface CellularCallEventListener {
    /**
     * Called when a call becomes active.
     */
    void onActiveCall();

    /**
     * Called when a call comes in.
     */
    void onIncomingCall();

    /**
     * Called when there is no call any more.
     */
    void onDisconnectedCall();
}
