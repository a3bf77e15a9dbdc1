/*
 * Reassembles inbound websocket frames, including fragmented messages, into whole text or binary
 * messages for native code, answers pings with pongs, and turns handshake, idle and
 * proxy-authentication events into native calls or channel closes. channelRead collects each
 * fragment's payload in a growable buffer, and the type of a message's first frame decides how it
 * is delivered once the final fragment arrives. A CPU wake lock is taken for every read and is
 * either released here or handed to native code along with a complete text or binary message. When
 * the proxy demands credentials, the error handler is replaced by one that swallows errors and
 * always reports an error state, so later failures and the close notification are suppressed.
 */
package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.network.exceptions.ProxyUnauthenticatedException;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.ssl.SslHandshakeCompletionEvent;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/* package */ class WebSocketConnectionHandler extends ChannelInboundHandlerAdapter
{
	public static final String CONNECTION_HANDLER_TAG = "WebSocketConnectionHandler.";
	
	private Channel channel;
	private long websocketSessionPtr;
	/**
	 * Starts at 8192 bytes; whenever it fills, it is replaced by a resized copy built with
	 * maxPostSize as the limit.
	 */
	private ByteBuffer bb = ByteBuffer.allocate(8192);
	private ErrorHandler errorHandler;
	private final int maxPostSize;
	private boolean isWaitingForCredentials;
	/**
	 * Class of the first frame of the message being assembled; null between messages.
	 */
	private Class<? extends WebSocketFrame> frameType;
	/**
	 * Overwritten by every read, so it refers only to the wake lock of the read in progress.
	 */
	private long cpuWakeLockHandle = 0;
	
	WebSocketConnectionHandler(long websocketSessionPtr, ErrorHandler errorHandler, int maxPostSize)
	{
		Log.d(CONNECTION_HANDLER_TAG + "WebSocketConnectionHandler()");
		this.websocketSessionPtr = websocketSessionPtr;
		this.errorHandler = errorHandler;
		this.maxPostSize = maxPostSize;
		isWaitingForCredentials = false;
	}
	
	void setChannel(Channel channel)
	{
		this.channel = channel;
	}
	
	/**
	 * Sets isWaitingForCredentials, which suppresses SSL handshake failure reports and the native
	 * close notification.
	 */
	void setWaitingForReconnect(boolean isWaitingForReconnect)
	{
		isWaitingForCredentials = isWaitingForReconnect;
	}
	
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception 
	{
		// Every path below either releases this lock or passes the handle to native code with a
		// complete text or binary message.
		cpuWakeLockHandle = CpuWakeLock.acquireWakeLock(CONNECTION_HANDLER_TAG + "channelRead");
		// Together with release(msg, 2) at each exit, this gives a net decrement of one, which
		// frees the reference this handler received, since msg is consumed and not passed further
		// down the pipeline.
		ReferenceCountUtil.retain(msg);
		
		Channel ch = ctx.channel();
		WebSocketFrame frame = (WebSocketFrame) msg;
		
		// The first frame of a message fixes its type for all of its continuation fragments.
		if(frameType == null)
		{
			frameType = frame.getClass();
		}
		else
		{
			// Control frames may arrive between fragments. They are handled at once and the open
			// message is kept.
			if (frame instanceof PingWebSocketFrame || frame instanceof PongWebSocketFrame || frame instanceof CloseWebSocketFrame)
			{
				// The payload is copied without moving the reader index, and bb and frameType are
				// left untouched, so a fragmented message in progress continues after the control
				// frame.
				byte[] controlData = new byte[frame.content().readableBytes()];
				frame.content().getBytes(frame.content().readerIndex(), controlData);
				if (frame instanceof PingWebSocketFrame)
				{
					onPing(controlData);
				}
				else if (frame instanceof PongWebSocketFrame)
				{
					onPong(controlData);
				}
				else
				{
					ch.close();
				}
				ReferenceCountUtil.release(msg, 2);
				CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
				return;
			}
			// A new data frame while a message is still open drops the partial data and starts a
			// new message with this frame's type.
			if(!(frame instanceof ContinuationWebSocketFrame))
			{
				Log.d(CONNECTION_HANDLER_TAG + "ChannelRead() - Didn't receive final fragment of the previous message. Message will be skipped: " + frameType);
				((Buffer) bb).clear();
				frameType = frame.getClass();
			}
		}
		
		ChannelByteBuffer is = new ChannelByteBuffer(frame.content());
		int readBytes = 0;
		// Bytes go straight into the backing array, so the position is advanced by hand. For
		// example, a 10000-byte payload first fills the initial 8192 bytes, the buffer is resized,
		// and the remaining 1808 bytes go into the resized buffer.
		while ((readBytes = is.read(bb.array(), bb.position(), bb.remaining())) > -1)
		{
			((Buffer) bb).position(bb.position() + readBytes);
			if (bb.remaining() == 0)
			{
				bb = ByteBufferHelper.createResizedByteBuffer(bb, maxPostSize);
			}
		}
		
		if(frame.isFinalFragment())
		{
			((Buffer) bb).flip();
			byte[] frameData = ByteBufferHelper.toByteArray(bb);
	
			// Text and binary messages keep the wake lock held and pass its handle to native code.
			// Every other type releases the lock here.
			if (frameType == TextWebSocketFrame.class)
			{
				String textFrame = new String(frameData, CharsetUtil.UTF_8);
				onTextMessage(ctx, textFrame, cpuWakeLockHandle);
			}
			else if (frameType == BinaryWebSocketFrame.class)
			{
				onBinaryMessage(ctx, frameData, cpuWakeLockHandle);
			}
			else if (frameType == PingWebSocketFrame.class)
			{
				onPing(frameData);
				
				CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
			}
			else if (frameType == PongWebSocketFrame.class)
			{
				onPong(frameData);
				
				CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
			}
			else if (frameType == CloseWebSocketFrame.class)
			{
				ch.close();
				
				CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
			}
			else
			{
				Log.d(CONNECTION_HANDLER_TAG + "Unexpected frametype: " + frameType);
				
				CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
			}
			
			((Buffer) bb).clear();
			// Clearing bb and frameType readies the handler for the next message.
			frameType = null;
		}
		else
		{
			CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
		}
		ReferenceCountUtil.release(msg, 2);
	}
	
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception 
	{
		if (evt instanceof SslHandshakeCompletionEvent)
		{
			// Handshake failures are forwarded to the error handler unless credentials are
			// awaited.
			if (!((SslHandshakeCompletionEvent)evt).isSuccess()) //SSLHandshake failed
			{
				//ignore handshake failures while waiting for proxy credentials
				if (isWaitingForCredentials) return;
				
				Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Websocket connection handshake on channel " + ctx.channel().id() + " failed");
				errorHandler.onError(((SslHandshakeCompletionEvent)evt).cause());
			}
		} 
		else if (evt instanceof IdleStateEvent)
		{
	        IdleStateEvent e = (IdleStateEvent) evt;
	        // These events come from Netty's idle-state handling. An idle writer sends a
	        // keep-alive ping, and an idle reader closes the channel.
	        if (e.state() == IdleState.WRITER_IDLE)
	        {
				//Send ping request to maintain the connection
	    		Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Websocket channel idle, sending ping.");
				ctx.channel().writeAndFlush(new PingWebSocketFrame());
	        }
	        else if (e.state() == IdleState.READER_IDLE)
	        {
	        	//Close the connection if inbound channel is idle during threshold time 
	        	Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Websocket inbound channel idle, closing websocket.");
	        	ctx.close();    	
	        }
		}
		
		// This is checked separately from the branches above because the handshake-complete signal
		// is an enum constant, not one of those event types.
		if (WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE.equals(evt))
		{
			Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Connection on channel " + ctx.channel().id() + " successfully established");
			connectionEstablished();
		}
	}
	
	@Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception
	{
		Log.d(CONNECTION_HANDLER_TAG + "channelInactive() Connection channel with id " + ctx.channel().id() + " closed");
		// The native close notification is skipped after an error or during a credentials request,
		// so it never follows an error that was already reported.
		if (!isWaitingForCredentials && !errorHandler.isErrorState())
		{
			connectionClosed();
		}
		else
		{
			Log.d(CONNECTION_HANDLER_TAG + "channelInactive()" +
				  "(isWaitingForCredentials="   + isWaitingForCredentials + 
				  ", errorHandler.isErrorState()=" + errorHandler.isErrorState() +
				  "). connectionClosed() hasn't been raised!");
		}
	}
	
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, final Throwable cause) throws Exception
    {
    	Log.e(CONNECTION_HANDLER_TAG + "exceptionCaught() Exception on websocket connection channel " + ctx.channel().id() + ", cause: " + cause.getMessage());
        
    	if (cause instanceof ProxyUnauthenticatedException)
    	{
    		/*
    		 * Waits for the credentials to be obtained from the application and
    		 * disables the handling of any non-proxy related errors as the auth
    		 * procedure might trigger other ones which can cause degraded errors
    		 * that can overwrite the original cause.
    		 */
    		this.isWaitingForCredentials = true;
    		
    		// The cast requires that the error handler also implements ProxyCredentialsHandler.
    		ProxyCredentialsHandler credHandler = (ProxyCredentialsHandler)errorHandler;
    		/*
    		 * Stop all further onError calls from reaching the handlerInterface
    		 */
    		final Throwable originalCause = cause;
    		ProxyUnauthenticatedException e = (ProxyUnauthenticatedException)cause;
    		// From here on, isErrorState returns true, so channelInactive no longer raises
    		// connectionClosed for this channel.
    		errorHandler = new ErrorHandler() {
				@Override
				public void onError(Throwable cause) {
					Log.e(CONNECTION_HANDLER_TAG + "suppressing all errors from dumped handler error: "+originalCause.getMessage());
				}
				@Override
				public boolean isErrorState() {
					return true;
				}
    		};
    		
    		/*
    		 * Request the credentials from the application
    		 */
    		credHandler.requestProxyAuthorizationHeader(e.getHost(), e.getAuthenticateHeader());
    	}
    	else
    	{
    		// Other exceptions only close the channel. channelInactive then decides whether native
    		// code is told.
    		ctx.close();
    	}
    }
    
	private native void onTextMessage(String textMsg, long cpuWakeLockHandle);
	
	private native void onBinaryMessage(byte[] binaryMsg, long cpuWakeLockHandle);
	
	private void onBinaryMessage(ChannelHandlerContext ctx, byte[] binaryMsg, long cpuWakeLockHandle)
	{
		onBinaryMessage(binaryMsg, cpuWakeLockHandle);
	}
	
	private native void connectionEstablished();
	
	private native void connectionClosed();
	
	private void onTextMessage(ChannelHandlerContext ctx, String textMsg, long cpuWakeLockHandle) 
	{
		Log.d(CONNECTION_HANDLER_TAG + "New text message [" + textMsg.length() + " characters] received on channel " +ctx.channel().id());
		onTextMessage(textMsg, cpuWakeLockHandle);
 	}
	
	private void onPing(byte[] framePayload)
	{
		// Uses the channel set through setChannel, not ctx, so no pong is sent before that call or
		// once the channel is inactive. The ping payload is echoed back.
		if(channel != null && channel.isActive())
		{
			Log.i(CONNECTION_HANDLER_TAG + "onPing() Received ping from server, responding with pong");
			channel.writeAndFlush(new PongWebSocketFrame(Unpooled.wrappedBuffer(framePayload)));
		}
	}

	public void onPong(byte[] framePayload)
	{
		//TODO there are no actions currently
		//Disconnection after failed pong attempt is managed by IdleState
		Log.i(CONNECTION_HANDLER_TAG + "onPong() Received pong from server");
	}
}
