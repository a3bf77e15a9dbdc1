package com.jaltatia.clientservices.network.websocket;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Helpers for websocket connections through a proxy server.
 */
final class WebSocketConnectionUtils
{
	private static final String AUTH_SCHEME_BASIC = "basic";

	private WebSocketConnectionUtils()
	{
	}

	/**
	 * Returns the URI to select the proxy server for a websocket URL: the same URI with the
	 * scheme ws replaced by http and wss by https, which proxy settings are given for.
	 * @param websocketUrl Websocket URL
	 * @return the URI to select the proxy with
	 * @throws URISyntaxException If the URL is not a valid URI
	 */
	static URI createProxyURI(String websocketUrl) throws URISyntaxException
	{
		URI uri = new URI(websocketUrl);
		String scheme = "wss".equalsIgnoreCase(uri.getScheme()) ? "https" : "http";
		return new URI(scheme + ":" + uri.getRawSchemeSpecificPart());
	}

	/**
	 * Tells whether the proxy authentication challenge can be answered: the Basic scheme,
	 * the one {@link WebSocketProxyHandler} authenticates with.
	 * @param authenticateHeader Value of the Proxy-Authenticate header
	 * @return true if the challenge's scheme is supported
	 */
	static boolean isSupportedAuthenticateHeader(String authenticateHeader)
	{
		return authenticateHeader != null
			   && authenticateHeader.trim().toLowerCase(Locale.ROOT).startsWith(AUTH_SCHEME_BASIC);
	}
}
