package com.jaltatia.clientservices.network.exceptions;

/**
 * Thrown when data is to be sent over a connection that is not established.
 */
public class ConnectionNotEstablishedException extends Exception
{
    private static final long serialVersionUID = 2015103181746L;

    public ConnectionNotEstablishedException(String message)
    {
        super(message);
    }
}
