package com.jaltatia.clientservices.network.websocket;

import android.os.AsyncTask;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.clientservices.network.exceptions.ProxyUnauthenticatedException;
import com.jaltatia.clientservices.network.security.SecurityUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Opens a websocket connection on a background thread: connects the channel, through the proxy
 * server when a proxy handler is given, secures it for wss URIs and performs the websocket
 * handshake. The channel's {@link WebSocketConnectionHandler} reports the established connection,
 * the messages and the close to native code; connection errors go to the error handler.
 */
class OpenConnectionTask extends AsyncTask<Void, Void, Channel>
{
	private static final String TAG = "OpenConnectionTask.";
	private static final String SECURE_SCHEME = "wss";
	private static final int HTTP_DEFAULT_PORT = 80;
	private static final int HTTPS_DEFAULT_PORT = 443;

	/**
	 * Largest websocket message, and frame payload, in bytes.
	 */
	private static final int MAX_POST_SIZE = 1024 * 1024;
	private static final int MAX_HTTP_CONTENT_LENGTH = 8192;

	/**
	 * A ping is sent when nothing has been written for WRITER_IDLE_SECONDS; the connection is
	 * closed when nothing has been read for READER_IDLE_SECONDS.
	 */
	private static final int WRITER_IDLE_SECONDS = 30;
	private static final int READER_IDLE_SECONDS = 90;

	private static EventLoopGroup sEventLoopGroup;

	/**
	 * Told of the channel once it is connected.
	 */
	interface ConnectFuture
	{
		void onConnectionOpened(Channel channel);
	}

	private final URI mUri;
	private final ErrorHandler mErrorHandler;
	private final ConnectFuture mConnectFuture;
	private final SSLContext mSslContext;
	private final HostnameVerifier mHostnameVerifier;
	private final TLSProtocolVersion mMinTLSProtocolVersion;
	private final WebSocketProxyHandler mProxyHandler;
	private final HashMap<String, String> mHttpHeaderMap;
	private final WebSocketConnectionHandler mConnectionHandler;

	OpenConnectionTask(URI uri, long websocketSessionPtr, ErrorHandler errorHandler, ConnectFuture connectFuture,
					   SSLContext sslContext, HostnameVerifier hostnameVerifier, TLSProtocolVersion minTLSProtocolVersion,
					   WebSocketProxyHandler proxyHandler, HashMap<String, String> httpHeaderMap)
	{
		mUri = uri;
		mErrorHandler = errorHandler;
		mConnectFuture = connectFuture;
		mSslContext = sslContext;
		mHostnameVerifier = hostnameVerifier;
		mMinTLSProtocolVersion = minTLSProtocolVersion;
		mProxyHandler = proxyHandler;
		mHttpHeaderMap = httpHeaderMap;
		mConnectionHandler = new WebSocketConnectionHandler(websocketSessionPtr, errorHandler, MAX_POST_SIZE);
	}

	/**
	 * Starts opening the connection on a background thread.
	 */
	void executeTask()
	{
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static synchronized EventLoopGroup getEventLoopGroup()
	{
		if (sEventLoopGroup == null)
		{
			sEventLoopGroup = new NioEventLoopGroup(0, new DefaultThreadFactory("websocket", true));
		}
		return sEventLoopGroup;
	}

	@Override
	protected Channel doInBackground(Void... params)
	{
		final boolean secure = SECURE_SCHEME.equalsIgnoreCase(mUri.getScheme());
		final String host = mUri.getHost();
		final int port = mUri.getPort() != -1 ? mUri.getPort() : (secure ? HTTPS_DEFAULT_PORT : HTTP_DEFAULT_PORT);

		HttpHeaders headers = new DefaultHttpHeaders();
		for (Map.Entry<String, String> header : mHttpHeaderMap.entrySet())
		{
			// The proxy credentials go to the proxy server only, in the CONNECT request.
			if (!HttpHeaderNames.PROXY_AUTHORIZATION.contentEqualsIgnoreCase(header.getKey()))
			{
				headers.add(header.getKey(), header.getValue());
			}
		}
		final WebSocketClientProtocolHandler protocolHandler = new WebSocketClientProtocolHandler(
			WebSocketClientHandshakerFactory.newHandshaker(mUri, WebSocketVersion.V13,
				mHttpHeaderMap.get(HttpHeaderNames.SEC_WEBSOCKET_PROTOCOL.toString()), true, headers, MAX_POST_SIZE));

		Bootstrap bootstrap = new Bootstrap()
			.group(getEventLoopGroup())
			.channel(NioSocketChannel.class)
			.handler(new ChannelInitializer<SocketChannel>()
			{
				@Override
				protected void initChannel(SocketChannel ch)
				{
					ChannelPipeline pipeline = ch.pipeline();
					if (mProxyHandler != null)
					{
						pipeline.addLast(mProxyHandler);
					}
					if (secure)
					{
						pipeline.addLast(createSslHandler(ch, host, port));
					}
					pipeline.addLast(new HttpClientCodec(),
									 new HttpObjectAggregator(MAX_HTTP_CONTENT_LENGTH),
									 new IdleStateHandler(READER_IDLE_SECONDS, WRITER_IDLE_SECONDS, 0),
									 protocolHandler,
									 mConnectionHandler);
				}
			});

		InetSocketAddress remoteAddress;
		if (mProxyHandler != null)
		{
			// The proxy server resolves the host name.
			remoteAddress = InetSocketAddress.createUnresolved(host, port);
			mProxyHandler.connectFuture().addListener(new GenericFutureListener<Future<Channel>>()
			{
				@Override
				public void operationComplete(Future<Channel> future)
				{
					// A 407 reply is handled by the connection handler, which asks for credentials.
					if (!future.isSuccess() && !(future.cause() instanceof ProxyUnauthenticatedException) && !isCancelled())
					{
						// The failed channel's close is not reported besides the error.
						mConnectionHandler.setWaitingForReconnect(true);
						mErrorHandler.onError(future.cause());
					}
				}
			});
		}
		else
		{
			remoteAddress = new InetSocketAddress(host, port);
		}

		Log.d(TAG + "doInBackground() Connecting to " + host + ":" + port + (mProxyHandler != null ? " through proxy" : ""));
		ChannelFuture connectFuture = bootstrap.connect(remoteAddress).awaitUninterruptibly();
		if (!connectFuture.isSuccess())
		{
			Log.e(TAG + "doInBackground() Connection failed: " + connectFuture.cause());
			if (!isCancelled())
			{
				mErrorHandler.onError(connectFuture.cause());
			}
			return null;
		}

		mConnectionHandler.setChannel(connectFuture.channel());
		return connectFuture.channel();
	}

	private SslHandler createSslHandler(final Channel channel, final String host, int port)
	{
		SSLEngine sslEngine = mSslContext.createSSLEngine(host, port);
		sslEngine.setUseClientMode(true);
		SecurityUtils.secure(sslEngine, mMinTLSProtocolVersion);

		final SslHandler sslHandler = new SslHandler(sslEngine);
		// The trust manager checks the chain during the handshake; the host name is checked after it.
		sslHandler.handshakeFuture().addListener(new GenericFutureListener<Future<Channel>>()
		{
			@Override
			public void operationComplete(Future<Channel> future)
			{
				if (future.isSuccess() && !mHostnameVerifier.verify(host, sslHandler.engine().getSession()))
				{
					Log.e(TAG + "Host name verification failed for " + host);
					mErrorHandler.onError(new SSLPeerUnverifiedException("Host name verification failed for " + host));
					channel.close();
				}
			}
		});
		return sslHandler;
	}

	@Override
	protected void onPostExecute(Channel channel)
	{
		if (channel != null)
		{
			mConnectFuture.onConnectionOpened(channel);
		}
	}

	@Override
	protected void onCancelled(Channel channel)
	{
		// Replaced by a new connection or closed before it opened: the channel is closed without
		// reporting its close.
		if (channel != null)
		{
			mConnectionHandler.setWaitingForReconnect(true);
			channel.close();
		}
	}
}
