package com.jaltatia.clientservices.network.websocket;

import android.os.AsyncTask;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.clientservices.network.exceptions.ConnectionNotEstablishedException;
import com.jaltatia.clientservices.network.exceptions.ProxyUnauthenticatedException;
import com.jaltatia.clientservices.network.security.IntegratedHostnameVerifier;
import com.jaltatia.clientservices.network.security.IntegratedKeyManager;
import com.jaltatia.clientservices.network.security.IntegratedTrustManager;
import com.jaltatia.clientservices.network.util.IdentityHandler;
import com.jaltatia.clientservices.network.util.SSLErrorResolver;
import com.jaltatia.clientservices.network.util.SdkProxyInfo;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import io.netty.channel.Channel;
import io.netty.handler.proxy.ProxyConnectException;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.TrustManager;

/**
 * Java side of one native websocket session. Each connect replaces the previous connection task.
 * Errors go to native code through nativeOnError, unless a proxy error can be handled here by
 * asking for credentials or by falling back to a direct connection.
 */
class WebSocketConnection implements ErrorHandler, OpenConnectionTask.ConnectFuture, IdentityHandler, ProxyCredentialsHandler
{
	private static final String TAG = "WebSocketConnection.";
	
	private SSLContext sslContext;
	private HostnameVerifier hostnameVerifier;
	private OpenConnectionTask mConnectionTask;
	private WebSocketConnectionInfo mConnectionInfo;
	private Channel channel;
	private boolean mClosing = false;
	private boolean mUseProxyFallback;
	
	private boolean mErrorOccurred = false;
	private boolean identityCertWasRequestedAndNull = false;
	private TLSProtocolVersion minTLSProtocolVersion = TLSProtocolVersion.TLS1;
	private String mProxyAuthorization = "";
	private long websocketSessionPtr;
	
	/**
	 * Constructs instance of WebSocketConnection
	 * @param websocketSessionPtr Pointer to native session instance
	 * @param certificateManager Certificate manager
	 * @param minTLSProtocol minimum TLS protocol version to support for connection e.g. TLS 1.0 or TLS 1.2
	 */
	WebSocketConnection(long websocketSessionPtr, CertificateManager certificateManager, String minTLSProtocol, boolean useProxyFallback) throws NoSuchAlgorithmException, KeyManagementException, UnrecoverableKeyException, KeyStoreException
	{
		this.websocketSessionPtr = websocketSessionPtr;
		
		//Initialize the SSL context
		this.sslContext = SSLContext.getInstance("TLS");
		
		//Initialize with default CA certificates accepted and device certificates (if any) presented
		//Set custom HostnameVerifier as well
		sslContext.init(new KeyManager[] { new IntegratedKeyManager(certificateManager, this) }, 
					    new TrustManager[] { new IntegratedTrustManager(certificateManager) }, null);
		this.hostnameVerifier = new IntegratedHostnameVerifier(certificateManager);
		// The string from native code is turned into an enum once here. Every later
		// OpenConnectionTask gets this same minimum version.
		this.minTLSProtocolVersion = TLSProtocolVersion.convert(minTLSProtocol);
		mUseProxyFallback = useProxyFallback;
	}
	
	/**
	 * Connect to specified URL
	 * @param websocketUrl Websocket URL to connect to
	 * @param useProxy True if connection will use HTTPS proxy, false otherwise
	 * @param httpHeaderMap The map containing additional HTTP Header Fields.
	 * @throws URISyntaxException If string constructor is passed an invalid URI
	 */
	void connect(String websocketUrl, boolean useProxy, HashMap<String, String> httpHeaderMap) throws URISyntaxException
	{
		connect(new WebSocketConnectionInfo(websocketUrl, httpHeaderMap), useProxy);
	}
	
	/**
	 * Connect to specified URL
	 * @param info WebsocketConnectionInfo to connect with
	 * @param useProxy True if connection will use HTTPS proxy, false otherwise
	 * @throws URISyntaxException If string constructor is passed an invalid URI
	 */
	void connect(WebSocketConnectionInfo info, boolean useProxy) throws URISyntaxException
	{
		Log.d(TAG + "connect():  uri=" + info.GetURIAsString() + ", useProxy=" + useProxy);
		
		mConnectionInfo = info;
		mProxyAuthorization = info.getHttpHeaderMap().getOrDefault("Proxy-Authorization", "");
		// Flags are reset on every connect, including a proxy fallback. A leftover mClosing would
		// make onConnectionOpened close the new channel at once. A leftover mErrorOccurred would
		// hide a later close from native code.
		mClosing = false;
		mErrorOccurred = false;

		// Only a task still running is cancelled, so it cannot go on and call back into this
		// object alongside the new one.
		if (mConnectionTask != null && mConnectionTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mConnectionTask.cancel(true);
		}
		SdkProxyInfo proxyInfo = null;
		WebSocketProxyHandler proxyHandler = null;
		if(useProxy)
		{
			proxyInfo = new SdkProxyInfo(WebSocketConnectionUtils.createProxyURI(info.GetURIAsString()));
		}
		// A proxy handler is built only when a proxy address was found. With useProxy true but no
		// address, the connection goes direct.
		if (proxyInfo != null && proxyInfo.getProxyAddress() != null)
		{
			InetSocketAddress proxyAddress = proxyInfo.getProxyAddress();
			// The host name is kept apart from the address so a 407 reply can report the proxy by
			// name, not by its resolved IP.
			String unresolvedAddress = proxyAddress.getHostName();
			InetSocketAddress inetSocketAddress = new InetSocketAddress(proxyAddress.getHostName(), proxyAddress.getPort());
			// An empty authorization string means the CONNECT request carries no
			// Proxy-Authorization header.
			proxyHandler = new WebSocketProxyHandler(inetSocketAddress, this, unresolvedAddress, mProxyAuthorization);
		}
		
		mConnectionTask = new OpenConnectionTask(mConnectionInfo.GetURI(), websocketSessionPtr, this, this, sslContext, hostnameVerifier, minTLSProtocolVersion, proxyHandler, mConnectionInfo.getHttpHeaderMap());
		mConnectionTask.executeTask();
	}
	
	/**
	 * Closes the connection
	 */
	void close()
	{
		// Set first so that a connect still in progress closes its channel in onConnectionOpened
		// as soon as it arrives.
		mClosing = true;
		
 		if (channel != null && channel.isOpen())
 		{
 			new CloseConnectionTask(channel).executeTask();
 		}
 		else
 		{
 			Log.d(TAG + "close() Cannot close channel cause it is already closed or has not been created");
 		}

 		if (mConnectionTask != null && mConnectionTask.getStatus() == AsyncTask.Status.RUNNING)
 		{
 			mConnectionTask.cancel(true);
 		}
	}
	
	/**
	 * Sends text message over websocket
	 * @param message Text message to be send over websocket
	 * @param cpuWakeLockHandle CPU wake lock handle to be released after operation is done
	 */
	void sendText(String message, long cpuWakeLockHandle)
	{
		if (channel != null && channel.isActive())
		{
			new SendTextTask(channel, cpuWakeLockHandle).executeTask(message);
		}
		else
		{
			// The caller gets the failure through the normal error path, not through a return
			// value.
			onError(new ConnectionNotEstablishedException("Cannot send text message, websocket connection is not active"));
			
			// No send task takes over the wake lock on this path, so it must be released here or
			// it stays held.
			CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
		}
	}
	
	/**
	 * Sends binary message over websocket
	 * @param binaryMessage Binary message to be send over websocket
	 * @param cpuWakeLockHandle CPU wake lock handle to be released after operation is done
	 */
	void sendBinary(byte[] binaryMessage, long cpuWakeLockHandle)
	{
		if (channel != null && channel.isActive())
		{
			new SendBinaryTask(channel, cpuWakeLockHandle).executeTask(binaryMessage);
		}
		else
		{
			onError(new ConnectionNotEstablishedException("Cannot send binary message, websocket connection is not active"));
			
			CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
		}
	}
	
	@Override
	public void onConnectionOpened(Channel channel)
	{
		this.channel = channel;
		// close() was called before the channel opened. The close is finished now that a channel
		// exists.
		if (mClosing)
		{
			channel.close();
		}
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// A zero pointer means there is no native session to free.
		if (websocketSessionPtr != 0)
			nativeDelete();
		super.finalize();
	}
	
	/**
	 * Fallback to a direct connection (without a proxy).
	 * @param error The root cause of the fallback.
	 */
	private void handleProxyFallback(Throwable error)
	{
		// Reconnects to the same URI and headers with useProxy false. Without stored connection
		// info, the original error goes to native code.
		Log.i(TAG + "handleProxyFallback(): Proxy fallback is enable trying to connect without proxy.");
		if (mConnectionInfo == null)
		{   
			Log.e(TAG + "handleProxyFallback(): There is no information about connection.");
			nativeOnError(error);
		}
		else
		{
			try{
				connect(mConnectionInfo, false);
			}catch(URISyntaxException e){
				Log.e(TAG + "handleProxyFallback(): "+e);
				nativeOnError(e);
			}
		}
	}
	
	/**
	 * Handle an unauthorized proxy. Request credentials to proceed -or-
	 * Fallback to a direct connection (without a proxy).
	 * @param e The proxy authentication failure
	 */
	private void handleProxyUnauthenticatedException(ProxyUnauthenticatedException e)
	{
		String authHeader = e.getAuthenticateHeader();

		// Fallback is used only when it is enabled and the challenge scheme is unsupported. In
		// every other case, including fallback disabled, native code is asked for credentials.
		if (mUseProxyFallback && 
		   !WebSocketConnectionUtils.isSupportedAuthenticateHeader(authHeader))
		{
			Log.w(TAG + "Unsupported proxy authentication type - using fallback. Header: "+ authHeader +";");
			handleProxyFallback(e);
		}
		else
		{
			requestProxyAuthorizationHeader(e.getHost(), authHeader);
		}
	}
	
	@Override
	public void onError(Throwable cause)
	{
		Log.d(TAG + "onError(): " + cause);
		
		// Set before dispatch so channelInactive does not also report connectionClosed for this
		// failure. A fallback connect clears it again.
		mErrorOccurred = true;
		
		// Wrapped SSL and certificate causes are checked before the proxy types, so a TLS failure
		// behind a proxy is reported as a TLS error.
		if (cause.getCause() instanceof SSLProtocolException)
		{
			Throwable e = SSLErrorResolver.resolveOpenSSLError((SSLProtocolException)cause.getCause(), identityCertWasRequestedAndNull);
			// The flag covers only the handshake that just failed. It is cleared so a later,
			// unrelated SSL error is not resolved with it.
			identityCertWasRequestedAndNull = false;
			nativeOnError(e);
		}
		else if (cause.getCause() instanceof CertificateException)
		{
			nativeOnError(cause.getCause());
		}
		else if (cause instanceof ProxyUnauthenticatedException)
		{
			handleProxyUnauthenticatedException((ProxyUnauthenticatedException)cause);
		}
		else if ((mUseProxyFallback) &&
				 (cause instanceof ProxyConnectException))
		{
			handleProxyFallback(cause);
		}
		else
		{
			nativeOnError(cause);
		}
	}
	
	@Override
	public boolean isErrorState()
	{
		return mErrorOccurred;
	}
	
	@Override
	public void setIdentityCertWasRequestedAndNull(boolean certRequestedAndNull)
	{
		// Read by onError when it resolves an SSLProtocolException.
		identityCertWasRequestedAndNull = certRequestedAndNull;
	}
	
	@Override
	public boolean getIdentityCertWasRequestedAndNull()
	{
		return identityCertWasRequestedAndNull;
	}
	
	//Native methods
	private native void nativeDelete();
	public native void nativeOnError(Throwable error);
	@Override
	public native void requestProxyAuthorizationHeader(String host, String authenticateHeader);
	@Override
	public native void proxyCredentialsAccepted();
}
