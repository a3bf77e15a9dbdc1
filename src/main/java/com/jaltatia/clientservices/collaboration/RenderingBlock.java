/*
 * Pairs a pixel buffer with its width and height in final fields. getByteBuffer returns the same
 * ByteBuffer the constructor received, so its position and contents are shared with the caller. At
 * ARGB_8888's 4 bytes per pixel, a 640 by 480 frame takes 640*480*4 = 1,228,800 bytes, and nothing
 * here checks that the buffer matches that size.
 */
package com.jaltatia.clientservices.collaboration;

import java.nio.ByteBuffer;

/**
 * One received content sharing frame: its pixels (ARGB_8888) and its size.
 */
public class RenderingBlock
{
    private final ByteBuffer mByteBuffer;
    private final int mWidth;
    private final int mHeight;

    public RenderingBlock(ByteBuffer byteBuffer, int width, int height)
    {
        mByteBuffer = byteBuffer;
        mWidth = width;
        mHeight = height;
    }

    public ByteBuffer getByteBuffer()
    {
        return mByteBuffer;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }
}
