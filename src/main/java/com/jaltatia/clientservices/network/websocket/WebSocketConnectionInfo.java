package com.jaltatia.clientservices.network.websocket;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * What a websocket connection is opened with: the URI and the additional HTTP header fields of
 * the opening handshake.
 */
class WebSocketConnectionInfo
{
	private final URI mUri;
	private final HashMap<String, String> mHttpHeaderMap;

	/**
	 * @param websocketUrl Websocket URL to connect to
	 * @param httpHeaderMap Additional HTTP header fields, may be null
	 * @throws URISyntaxException If the URL is not a valid URI
	 */
	WebSocketConnectionInfo(String websocketUrl, HashMap<String, String> httpHeaderMap) throws URISyntaxException
	{
		mUri = new URI(websocketUrl);
		mHttpHeaderMap = httpHeaderMap != null ? httpHeaderMap : new HashMap<String, String>();
	}

	URI GetURI()
	{
		return mUri;
	}

	String GetURIAsString()
	{
		return mUri.toString();
	}

	HashMap<String, String> getHttpHeaderMap()
	{
		return mHttpHeaderMap;
	}
}
