/*
 * Converts acoustic profile modes to and from ints by ordinal, so declaration order fixes each
 * value: NONE is 0, SPEAKER is 4.
 */
package com.jaltatia.clientservices.media;

/**
 * enumeration of available  AcousticProfile modes
 */
public enum AcousticProfileMode {
    NONE,
    BLUETOOTH_HEADSET,
    WIRED_HEADSET,
    HANDSET,
    SPEAKER;

    private static final AcousticProfileMode[] values = values();

    /**
     * An int outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static AcousticProfileMode fromInt(int v) {
        return values[v];
    }

    public int intValue() {
        return ordinal();
    }
}
