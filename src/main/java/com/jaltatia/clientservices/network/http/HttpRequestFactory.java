package com.jaltatia.clientservices.network.http;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Builds the Apache Http Client request for a {@link Request}.
 */
final class HttpRequestFactory {

    private HttpRequestFactory() {
    }

    /**
     * Creates the request of the method and URI of the given request. When the request carries a
     * username, its credentials are sent in a Basic Authorization header.
     *
     * @param request     the request to send.
     * @param taskHandler the handler of the task that sends the request.
     * @return the request to execute.
     */
    static HttpUriRequest createRequest(Request request, IHttpTaskHandler taskHandler) {
        HttpUriRequest httpRequest;
        switch (request.getMethod()) {
            case POST:
                httpRequest = new HttpPost(request.getUri());
                break;
            case PUT:
                httpRequest = new HttpPut(request.getUri());
                break;
            case DELETE:
                httpRequest = new HttpDelete(request.getUri());
                break;
            case OPTIONS:
                httpRequest = new HttpOptions(request.getUri());
                break;
            case HEAD:
                httpRequest = new HttpHead(request.getUri());
                break;
            case TRACE:
                httpRequest = new HttpTrace(request.getUri());
                break;
            case GET:
            default:
                httpRequest = new HttpGet(request.getUri());
                break;
        }

        if (request.getUsername() != null) {
            String credentials = request.getUsername() + ":"
                    + (request.getPassword() != null ? request.getPassword() : "");
            httpRequest.addHeader("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }

        return httpRequest;
    }
}
