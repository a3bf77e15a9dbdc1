/*
 * Noise suppression modes whose int form is the ordinal, so declaration order defines the mapping;
 * fromInt throws on out-of-range values.
 */
package com.jaltatia.clientservices.media;

public enum NoiseSuppressionMode {
    OFF,
    DEFAULT,
    NATIVE,
    CONFERENCE,
    LOW_SUPPRESSION,
    MODERATE_SUPPRESSION,
    HIGH_SUPPRESSION,
    VERY_HIGH_SUPPRESSION;

    private static final NoiseSuppressionMode[] values = values();

    public static NoiseSuppressionMode fromInt(int i) {
        return values[i];
    }

    public int intValue() {
        return ordinal();
    }
};
