package com.jaltatia.clientservices.network.util;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

/**
 * The proxy servers that the system proxy settings give for a URI, and the one of them in use.
 * When one cannot be connected, {@link #reportError()} moves on to the next.
 */
public class SdkProxyInfo
{
    private final List<Proxy> mProxies;
    private int mCurrentProxy = 0;

    /**
     * Selects the proxy servers for the given URI.
     *
     * @param uri URI to connect to, with an http or https scheme.
     */
    public SdkProxyInfo(URI uri)
    {
        mProxies = ProxySelector.getDefault().select(uri);
    }

    private Proxy getCurrentProxy()
    {
        return mCurrentProxy < mProxies.size() ? mProxies.get(mCurrentProxy) : Proxy.NO_PROXY;
    }

    /**
     * @return the address of the proxy server in use, or null for a direct connection.
     */
    public InetSocketAddress getProxyAddress()
    {
        return isDirectProxyType() ? null : (InetSocketAddress) getCurrentProxy().address();
    }

    /**
     * @return the type of the proxy in use: "DIRECT", "HTTP" or "SOCKS".
     */
    public String getProxyType()
    {
        return getCurrentProxy().type().name();
    }

    /**
     * @return true when the connection is direct, without a proxy.
     */
    public boolean isDirectProxyType()
    {
        return getCurrentProxy().type() == Proxy.Type.DIRECT;
    }

    /**
     * Reports that the proxy server in use cannot be connected and moves on to the next one.
     *
     * @return true if there is another proxy entry to try, false if the list is exhausted.
     */
    public boolean reportError()
    {
        mCurrentProxy++;
        return mCurrentProxy < mProxies.size();
    }
}
