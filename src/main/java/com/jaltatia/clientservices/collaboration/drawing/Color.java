/*
 * Immutable drawing color kept as four separate channel ints. The constructor takes alpha first,
 * then red, green and blue, and stores each value exactly as passed, so keeping it within 0 to 255
 * is up to the caller.
 */
package com.jaltatia.clientservices.collaboration.drawing;

/**
 * A drawing color: alpha, red, green and blue, each 0 to 255.
 */
public class Color {

    private final int mAlpha;
    private final int mRed;
    private final int mGreen;
    private final int mBlue;

    public Color(int alpha, int red, int green, int blue) {
        mAlpha = alpha;
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public int getRed() {
        return mRed;
    }

    public int getGreen() {
        return mGreen;
    }

    public int getBlue() {
        return mBlue;
    }
}
