package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/**
 * Sends a text message over a websocket channel and releases the CPU wake lock held for it once
 * the message has been written.
 */
class SendTextTask
{
	private static final String TAG = "SendTextTask.";

	private final Channel mChannel;
	private final long mCpuWakeLockHandle;

	SendTextTask(Channel channel, long cpuWakeLockHandle)
	{
		mChannel = channel;
		mCpuWakeLockHandle = cpuWakeLockHandle;
	}

	void executeTask(String message)
	{
		mChannel.writeAndFlush(new TextWebSocketFrame(message)).addListener(new ChannelFutureListener()
		{
			@Override
			public void operationComplete(ChannelFuture future)
			{
				if (!future.isSuccess())
				{
					Log.e(TAG + "executeTask() Failed to send text message: " + future.cause());
				}
				CpuWakeLock.releaseWakeLock(mCpuWakeLockHandle);
			}
		});
	}
}
