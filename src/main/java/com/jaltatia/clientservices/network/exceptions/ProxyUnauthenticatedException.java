package com.jaltatia.clientservices.network.exceptions;

import io.netty.handler.proxy.ProxyConnectException;

/**
 * Reported when a proxy server answers a connection request with 407 (Proxy Authentication
 * Required). It carries the proxy's authentication challenge and the proxy host, so that
 * credentials can be requested for it.
 */
public class ProxyUnauthenticatedException extends ProxyConnectException
{
    private static final long serialVersionUID = 2015103181749L;

    private final String mAuthenticateHeader;
    private final String mHost;

    /**
     * @param message            Error message.
     * @param authenticateHeader Value of the Proxy-Authenticate header of the reply, or empty.
     * @param host               The proxy as host:port.
     */
    public ProxyUnauthenticatedException(String message, String authenticateHeader, String host)
    {
        super(message);
        mAuthenticateHeader = authenticateHeader;
        mHost = host;
    }

    /**
     * @return the value of the Proxy-Authenticate header of the reply, or empty.
     */
    public String getAuthenticateHeader()
    {
        return mAuthenticateHeader;
    }

    /**
     * @return the proxy as host:port.
     */
    public String getHost()
    {
        return mHost;
    }
}
