/*
 * Opens an HTTP CONNECT tunnel through a proxy for the websocket connection, sending a preset
 * Proxy-Authorization value when one is supplied. addCodec places an HTTP codec and an aggregator
 * in front of this handler so the proxy's reply is read as a single FullHttpResponse, and the
 * removeEncoder and removeDecoder overrides take them out again. A 200 reply completes the tunnel
 * and, if credentials were sent, tells the credentials handler they were accepted. A 407 reply
 * raises ProxyUnauthenticatedException with the challenge and the proxy host, and any other status
 * raises ProxyConnectException.
 */
package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.network.exceptions.ProxyUnauthenticatedException;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.proxy.ProxyConnectException;
import io.netty.handler.proxy.ProxyHandler;
import io.netty.util.NetUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class WebSocketProxyHandler extends ProxyHandler
{
	private static final String WS_PROXY_HANDLER_TAG = "WebSocketProxyHandler.";
	
	/**
	 * The largest proxy response, in bytes, that the aggregator will assemble.
	 */
	public static final int MAX_FRAME_LENGTH = 32768;

	private static final String PROTOCOL = "http";
	private static final String AUTH_BASIC = "basic";
	
	private final ProxyCredentialsHandler mCredentialsHandler;
    private final HttpClientCodec codec = new HttpClientCodec();
	private final HttpObjectAggregator aggregator =
			new HttpObjectAggregator(MAX_FRAME_LENGTH);
	
	private final String mAuthorization;
	/**
	 * Used in place of the resolved address when the host is reported in
	 * ProxyUnauthenticatedException.
	 */
	private final String mUnresolvedName;
	
	public WebSocketProxyHandler(SocketAddress proxyAddress,
			ProxyCredentialsHandler credHandler,
			String unresolvedName,
			String authorizationHeader) {
		super(proxyAddress);
		mCredentialsHandler = credHandler;
		mAuthorization = authorizationHeader;
		mUnresolvedName = unresolvedName;
	}

	@Override
	public String protocol()
	{
		return PROTOCOL;
	}

	@Override
	public String authScheme()
	{
		return AUTH_BASIC;
	}

	@Override
	protected void addCodec(ChannelHandlerContext ctx) throws Exception
	{
        ChannelPipeline p = ctx.pipeline();
        String name = ctx.name();
        
        // A null name lets Netty generate handler names. Both handlers go before this one, so
        // inbound bytes are decoded and aggregated before handleResponse sees them.
        p.addBefore(name, null, codec);
        p.addBefore(name, null, aggregator);
	}

	@Override
	protected void removeEncoder(ChannelHandlerContext ctx) throws Exception
	{
		// Detaches the codec's outbound half, then removes the aggregator and the codec from the
		// pipeline. removeDecoder only detaches the inbound half.
		codec.removeOutboundHandler();
		ctx.pipeline().remove(aggregator);
        ctx.pipeline().remove(codec);
	}

	@Override
	protected void removeDecoder(ChannelHandlerContext ctx) throws Exception
	{
		codec.removeInboundHandler();
	}

	@Override
	protected Object newInitialMessage(ChannelHandlerContext ctx) throws Exception
	{
		InetSocketAddress address = (InetSocketAddress) destinationAddress();
		// The same host:port string is used as the CONNECT target and as the Host header.
		String host = NetUtil.toSocketAddressString(address);
		
        FullHttpRequest req = new DefaultFullHttpRequest(
                HttpVersion.HTTP_1_1, HttpMethod.CONNECT, host, Unpooled.EMPTY_BUFFER, false);
        req.headers().set(HttpHeaderNames.HOST, host);
        // An empty string means no credentials, so no Proxy-Authorization header is sent.
        if (!mAuthorization.isEmpty()){
        	req.headers().set(HttpHeaderNames.PROXY_AUTHORIZATION, mAuthorization);
        }
        return req;
	}

	@Override
	protected boolean handleResponse(ChannelHandlerContext ctx, Object response) throws Exception
	{
		Log.d(WS_PROXY_HANDLER_TAG + "handleResponse(): ");
        boolean finished = response instanceof LastHttpContent;
        // Returning false tells the base class that the reply is still incomplete and to keep
        // waiting.
        if (!finished) {
            return false;
        }
        
        if (!(response instanceof FullHttpResponse)) {
        	throw new ProxyConnectException(WS_PROXY_HANDLER_TAG + "handleResponse(): Fail to obtain proxy server response message.");
        }
        
        FullHttpResponse resp = (FullHttpResponse) response;
        
        HttpResponseStatus status = resp.status();
        
        if (status.equals(HttpResponseStatus.OK)) {
        	Log.d(WS_PROXY_HANDLER_TAG + "handleResponse(): Proxy connected. Response status: " + status);
        	// Acceptance is reported only when credentials were actually sent.
        	if (!mAuthorization.isEmpty()) {
        		mCredentialsHandler.proxyCredentialsAccepted();
            }
            return true;
        } else if(status.equals(HttpResponseStatus.PROXY_AUTHENTICATION_REQUIRED)){
        	Log.e(WS_PROXY_HANDLER_TAG + "handleResponse(): Proxy auth failed. Response status: " + status + ".");
        	InetSocketAddress socketAddress = ((InetSocketAddress) ctx.channel().remoteAddress());
        	// Combines the unresolved proxy name with the port of the connected proxy.
        	String host = mUnresolvedName + ":" + socketAddress.getPort();
        	
        	String authenticateHeader ="";
        	// Keeps the last Proxy-Authenticate value, or an empty string if there is none. For
        	// example, with the challenges "Negotiate" and then "Basic realm=x", the result is
        	// "Basic realm=x".
        	for (String header : resp.headers().getAll("Proxy-Authenticate")) {
        		authenticateHeader = header;
        	}
        	throw new ProxyUnauthenticatedException(exceptionMessage("status: " + status), authenticateHeader, host);
        } else {
        	Log.e(WS_PROXY_HANDLER_TAG + "handleResponse(): Proxy error. Response status: " + status);
        	throw new ProxyConnectException(exceptionMessage("status: " + status));
        }
	}
}
