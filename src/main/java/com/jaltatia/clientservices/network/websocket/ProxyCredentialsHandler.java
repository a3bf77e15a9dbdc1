package com.jaltatia.clientservices.network.websocket;

/**
 * Obtains the credentials for a proxy server that requires authentication.
 */
interface ProxyCredentialsHandler
{
	/**
	 * Requests the Proxy-Authorization header for the proxy server.
	 * @param host The proxy as host:port
	 * @param authenticateHeader The Proxy-Authenticate challenge of the proxy, or empty
	 */
	void requestProxyAuthorizationHeader(String host, String authenticateHeader);

	/**
	 * Tells that the proxy server accepted the credentials sent.
	 */
	void proxyCredentialsAccepted();
}
