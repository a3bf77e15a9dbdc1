package com.jaltatia.clientservices.network.websocket;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;

/**
 * Closes a websocket channel: sends the close frame, then closes the channel.
 */
class CloseConnectionTask
{
	private final Channel mChannel;

	CloseConnectionTask(Channel channel)
	{
		mChannel = channel;
	}

	void executeTask()
	{
		mChannel.writeAndFlush(new CloseWebSocketFrame()).addListener(ChannelFutureListener.CLOSE);
	}
}
