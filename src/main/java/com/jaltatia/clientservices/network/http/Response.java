/*
 * Holds the outcome of an HTTP request: status code, body bytes, headers copied into HttpHeader
 * objects, redirect history and proxy details. Responses built without proxy details report the
 * proxy type DIRECT, port 0 and a null address.
 */
package com.jaltatia.clientservices.network.http;

import android.util.Pair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Response on HTTP Request.
 */
class Response
{
    private int responseCode;
    private byte[] response;
    private List<HttpHeader> headersList;
    private List<Pair<Integer, URI>> redirectionHistory;
    private String proxyAddress;
    private int proxyPort = 0;
    private String proxyType;

    Response(int responseCode, byte[] response, Header[] headers, List<Pair<Integer, URI>> redirectionHistory)
    {
        this.responseCode = responseCode;
        this.response = response;
        this.redirectionHistory = redirectionHistory;

        // Headers are copied by name and value in array order; an empty array gives an empty list,
        // and a null one throws NullPointerException.
        headersList = new ArrayList<>();
        for (Header header : headers)
        {
            headersList.add(new HttpHeader(header.getName(), header.getValue()));
        }

        proxyType = "DIRECT";
    }

    Response(int responseCode, byte[] response, Header[] headers, List<Pair<Integer, URI>> redirectionHistory, String proxyAddress, int proxyPort, String proxyType)
    {
        // Runs the short constructor first, so its DIRECT default is overwritten by the given
        // proxy type below.
        this(responseCode, response, headers, redirectionHistory);
        this.proxyAddress = proxyAddress;
        this.proxyPort = proxyPort;
        this.proxyType = proxyType;
    }

    /**
     * Return HTTP response code.
     *
     * @return HTTP response code
     */
    int getResponseCode()
    {
        return responseCode;
    }

    /**
     * Return the byte array (response body).
     *
     * @return bytes
     */
    byte[] getResponse()
    {
        return response;
    }

    @Override
    public String toString()
    {
        // Redirect history and proxy details are left out of this text.
        return "Response{" +
               "responseCode=" + responseCode +
               ", response='" + response + '\'' +
               ", headersList=" + headersList +
               '}';
    }
}
