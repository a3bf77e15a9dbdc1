package com.jaltatia.clientservices.media;

/**
 * Errors reported to an {@link AudioDeviceListener}.
 */
public enum AudioDeviceError {
    /**
     * The Bluetooth SCO audio connection could not be established.
     */
    BLUETOOTH_SCO_FAILED
}
