package com.jaltatia.clientservices.network.exceptions;

/**
 * Reported when none of the proxy servers for a request can be connected.
 */
public class ProxyServersNotConnectable extends Exception
{
    private static final long serialVersionUID = 2015103181748L;

    public ProxyServersNotConnectable(String message)
    {
        super(message);
    }
}
