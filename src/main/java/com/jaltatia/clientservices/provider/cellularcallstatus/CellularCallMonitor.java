package com.jaltatia.clientservices.provider.cellularcallstatus;

/**
 * Follows the cellular call state of the device and tells its listeners of the changes.
 */
interface CellularCallMonitor {
    /**
     * Adds a listener.
     */
    void addListener(CellularCallEventListener listener);

    /**
     * Removes a listener.
     */
    void removeListener(CellularCallEventListener listener);

    /**
     * Starts following the call state.
     */
    void startMonitoring();

    /**
     * Stops following the call state.
     */
    void stopMonitoring();

    /**
     * @return true if the device has a cellular call, ringing or active.
     */
    boolean hasCellularCalls();
}
