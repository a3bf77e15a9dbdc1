package com.jaltatia.clientservices.network.websocket;

import io.netty.handler.codec.TooLongFrameException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Helpers for the buffer that collects a websocket message.
 */
final class ByteBufferHelper
{
	private ByteBufferHelper()
	{
	}

	/**
	 * Returns a buffer of twice the capacity, at most maxSize, holding the data written to the
	 * given buffer and positioned after it.
	 * @throws TooLongFrameException If the buffer already has the capacity maxSize
	 */
	static ByteBuffer createResizedByteBuffer(ByteBuffer buffer, int maxSize)
	{
		int capacity = (int) Math.min((long) buffer.capacity() * 2, maxSize);
		if (capacity <= buffer.capacity())
		{
			throw new TooLongFrameException("Websocket message is larger than " + maxSize + " bytes");
		}
		ByteBuffer resized = ByteBuffer.allocate(capacity);
		((Buffer) buffer).flip();
		resized.put(buffer);
		return resized;
	}

	/**
	 * @return the bytes between the position and the limit of the buffer
	 */
	static byte[] toByteArray(ByteBuffer buffer)
	{
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}
}
