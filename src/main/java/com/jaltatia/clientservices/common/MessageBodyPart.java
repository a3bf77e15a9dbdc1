package com.jaltatia.clientservices.common;

/**
 * A body part of a signaling message: its data and the character encoding of that data.
 */
public class MessageBodyPart {
    private final String mEncoding;
    private final byte[] mData;

    /**
     * @param encoding the character encoding of the data.
     * @param data     the data.
     */
    public MessageBodyPart(String encoding, byte[] data) {
        mEncoding = encoding;
        mData = data;
    }

    /**
     * @return the character encoding of the data.
     */
    public String getEncoding() {
        return mEncoding;
    }

    /**
     * @return the data.
     */
    public byte[] getData() {
        return mData;
    }
}
