package com.jaltatia.clientservices.network.exceptions;

/**
 * Reported when an HTTP request has been canceled before it completed.
 */
public class HttpTaskCanceled extends Exception
{
    private static final long serialVersionUID = 2015103181747L;

    public HttpTaskCanceled(String message)
    {
        super(message);
    }
}
