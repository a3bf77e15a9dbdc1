/*
 * Lists the audio codecs with int conversion by ordinal, so G711A is 0 and OPUS is 8; reordering
 * constants changes every int.
 */
package com.jaltatia.clientservices.media;

/**
 * The list of audio Codecs available.
 */
public enum AudioCodec {
    G711A,
    G711U,
    G722,
    G722_1,
    G729,
    G729_A,
    G726_32,
    ISAC,
    OPUS;

    private static final AudioCodec[] values = values();

    public static AudioCodec fromInt(int v) {
        return values[v];
    }

    public int intValue() {
        return ordinal();
    }
}
