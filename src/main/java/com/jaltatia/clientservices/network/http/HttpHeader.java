package com.jaltatia.clientservices.network.http;

/**
 * A header of an HTTP response: its name and value.
 */
class HttpHeader
{
    private final String name;
    private final String value;

    HttpHeader(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString()
    {
        return name + ": " + value;
    }
}
