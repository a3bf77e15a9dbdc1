/*
 * Video resolution caps whose int form is the ordinal, so the declaration order is the mapping;
 * fromInt throws on out-of-range values.
 */
package com.jaltatia.clientservices.media;

public enum MaxVideoResolution {
    MAX_AUTO,
    MAX_1080P,
    MAX_720P,
    MAX_480P,
    MAX_360P,
    MAX_240P,
    MAX_180P,
    MAX_90P;

    private static final MaxVideoResolution[] values = values();

    public static MaxVideoResolution fromInt(int i) {
        return values[i];
    }

    public int intValue() {
        return ordinal();
    }
}
