package com.jaltatia.clientservices.network.websocket;

import io.netty.buffer.ByteBuf;

/**
 * Reads the readable bytes of a Netty buffer into byte arrays, like a stream.
 */
class ChannelByteBuffer
{
	private final ByteBuf mBuffer;

	ChannelByteBuffer(ByteBuf buffer)
	{
		mBuffer = buffer;
	}

	/**
	 * Reads up to len bytes into b at offset off.
	 * @return the number of bytes read, or -1 when no bytes are left
	 */
	int read(byte[] b, int off, int len)
	{
		int readable = mBuffer.readableBytes();
		if (readable == 0)
		{
			return -1;
		}
		int count = Math.min(len, readable);
		mBuffer.readBytes(b, off, count);
		return count;
	}
}
