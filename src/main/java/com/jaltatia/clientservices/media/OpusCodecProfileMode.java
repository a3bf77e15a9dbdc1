/*
 * Opus profile modes mapped to and from ints by ordinal, so declaration order is the mapping;
 * fromInt throws when out of range.
 */
package com.jaltatia.clientservices.media;

public enum OpusCodecProfileMode {
    OFF,
    DEFAULT,
    CONSTRAINED_NARROW_BAND,
    NARROW_BAND,
    WIDE_BAND,
    SUPER_WIDE_BAND;

    private static final OpusCodecProfileMode[] values = values();

    public static OpusCodecProfileMode fromInt(int i) {
        return values[i];
    }

    public int intValue() {
        return ordinal();
    }
}
