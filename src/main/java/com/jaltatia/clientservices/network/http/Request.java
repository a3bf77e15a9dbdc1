package com.jaltatia.clientservices.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines an HTTP request.
 */
class Request
{
    /**
     * HTTP request type.
     */
    enum RequestType
    {
        GET, POST, PUT, DELETE, OPTIONS, HEAD, TRACE

    }

    private URI uri;
    private RequestType method;
    /**
     * Keys are case-sensitive, so "Accept" and "accept" are kept as separate entries. Adding the
     * same key again replaces the earlier value.
     */
    private Map<String, String> headers = new HashMap<>();
    private String username;
    private String password;
    /**
     * Stays 0 until setTimeout is called.
     */
    private int timeout;
    private InputStream inputStream;

    /**
     * The method name is matched against RequestType after upper-casing, so "get" and "Get" both
     * give GET. A name outside the enum throws IllegalArgumentException, and a malformed uri
     * throws URISyntaxException before the method is checked.
     */
    Request(String uri, String method) throws URISyntaxException
    {
        this.uri = new URI(uri);
        this.method = RequestType.valueOf(method.toUpperCase());
    }

    /**
     * Parses like the two-argument form. Username and password are stored as given, and they stay
     * null when the other constructor is used.
     */
    Request(String uri, String method, String username, String password) throws URISyntaxException
    {
        this.uri = new URI(uri);
        this.method = RequestType.valueOf(method.toUpperCase());
        this.username = username;
        this.password = password;
    }

    /**
     * Returns uri for Request
     *
     * @return uri
     */
    URI getUri()
    {
        return uri;
    }

    /**
     * Returns method type for request - GET, POST, ..
     *
     * @return type
     */
    RequestType getMethod()
    {
        return method;
    }

    /**
     * Adding/Override header for Request.
     *
     * @param key   - String containing the key.
     * @param value - String containing the value.
     */
    void addHeader(String key, String value)
    {
        headers.put(key, value);
    }

    /**
     * Return Request headers - key/value.
     *
     * @return headers.
     */
    Map<String, String> getHeaders()
    {
        return headers;
    }

    /**
     * Return the username provided (if any) for the request.
     *
     * @return username
     */
    String getUsername()
    {
        return username;
    }

    /**
     * Return the password provided (if any) for the request.
     *
     * @return password
     */
    String getPassword()
    {
        return password;
    }

    /**
     * Return the timeout for the request.
     *
     * @return timeout
     */
    int getTimeout()
    {
        return timeout;
    }

    /**
     * Sets timeout for request.
     *
     * @param timeout timeout value
     */
    void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Return Input stream for Request. stream with data to be included in request.
     *
     * @return Input Stream for Request
     */
    InputStream getInputStream()
    {
        return inputStream;
    }

    /**
     * Set Input stream for Request - stream with data to be included in request.
     *
     * @param inputStream - Input Stream for Request
     */
    void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("Request{");
        sb.append("\nmethod=").append(method);
        sb.append(", uri=").append(uri);

        // available() gives the bytes readable without blocking, which may be less than the whole
        // body, and it reads nothing. If it fails, the size shown stays 0.
        int dataSize = 0;
        if (inputStream != null)
        {
            try
            {
                dataSize = inputStream.available();
            }
            catch (IOException ignored)
            {
            }
        }

        sb.append(", dataSize=").append(dataSize);

        for (Map.Entry<String, String> e : headers.entrySet())
        {
            // Authorization headers are left out in any letter case, so credentials do not appear
            // in this text. Username and password are never printed either.
            if (!e.getKey().equalsIgnoreCase("Authorization"))
            {
                sb.append("\n").append(e.getKey())
                        .append(", ").append(e.getValue());
            }
        }

        sb.append('}');
        return sb.toString();
    }
}
