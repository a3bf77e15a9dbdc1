package com.jaltatia.clientservices.collaboration.drawing;

/**
 * Text shape. Its width is the font size.
 */
public class Text extends AbstractShape {

    Text() {
    }

    /**
     * Getter of text position (top left).
     *
     * @return Point.
     */
    public Point getPosition() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_TEXT);
        }
        return nativeGetPosition();
    }

    /**
     * Getter of text content.
     *
     * @return Text content.
     */
    public String getContent() {
        if (!hasNativeAbstractShape()) {
            throw new IllegalStateException(INVALID_STATE_OF_TEXT);
        }
        return nativeGetContent();
    }

    private native Point nativeGetPosition();

    private native String nativeGetContent();

    private static final String INVALID_STATE_OF_TEXT =
            "Invalid state of java Text. Native object is destroyed.";
}
