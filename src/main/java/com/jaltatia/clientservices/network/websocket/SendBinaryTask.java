package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

/**
 * Sends a binary message over a websocket channel and releases the CPU wake lock held for it once
 * the message has been written.
 */
class SendBinaryTask
{
	private static final String TAG = "SendBinaryTask.";

	private final Channel mChannel;
	private final long mCpuWakeLockHandle;

	SendBinaryTask(Channel channel, long cpuWakeLockHandle)
	{
		mChannel = channel;
		mCpuWakeLockHandle = cpuWakeLockHandle;
	}

	void executeTask(byte[] message)
	{
		mChannel.writeAndFlush(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(message))).addListener(new ChannelFutureListener()
		{
			@Override
			public void operationComplete(ChannelFuture future)
			{
				if (!future.isSuccess())
				{
					Log.e(TAG + "executeTask() Failed to send binary message: " + future.cause());
				}
				CpuWakeLock.releaseWakeLock(mCpuWakeLockHandle);
			}
		});
	}
}
