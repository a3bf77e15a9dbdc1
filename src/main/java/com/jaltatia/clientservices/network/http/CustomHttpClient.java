package com.jaltatia.clientservices.network.http;

import java.io.IOException;

import org.apache.commons.logging.LogFactory;
import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.AuthenticationStrategy;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * Http client that can send a given Proxy-Authorization header to the proxy also in the CONNECT
 * request that opens a tunnel to an https server.
 */
class CustomHttpClient extends DefaultHttpClient {

    // Context attribute holding the Proxy-Authorization header of the current request
    private static final String CONTEXT_ATTRIBUTE_PROXY_AUTHORIZATION =
            "com.jaltatia.clientservices.network.http.CustomHttpClient.ProxyAuthorization";

    CustomHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
        super(connectionManager, params);
    }

    /**
     * Executes the request, adding the given Proxy-Authorization header to the CONNECT request
     * when the request is tunnelled through a proxy.
     *
     * @param request            the request.
     * @param context            the context of the request.
     * @param proxyAuthorization the Proxy-Authorization header.
     * @return the response.
     * @throws IOException on a protocol or connection error.
     */
    HttpResponse execute(HttpUriRequest request, HttpContext context, Header proxyAuthorization)
            throws IOException {
        context.setAttribute(CONTEXT_ATTRIBUTE_PROXY_AUTHORIZATION, proxyAuthorization);
        try {
            return execute(request, context);
        } finally {
            context.removeAttribute(CONTEXT_ATTRIBUTE_PROXY_AUTHORIZATION);
        }
    }

    @Override
    protected RequestDirector createClientRequestDirector(HttpRequestExecutor requestExec,
            ClientConnectionManager conman, ConnectionReuseStrategy reustrat,
            ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
            HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler,
            RedirectStrategy redirectStrategy, AuthenticationStrategy targetAuthStrategy,
            AuthenticationStrategy proxyAuthStrategy, UserTokenHandler userTokenHandler,
            HttpParams params) {
        return new DefaultRequestDirector(LogFactory.getLog(DefaultRequestDirector.class), requestExec,
                conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler, redirectStrategy,
                targetAuthStrategy, proxyAuthStrategy, userTokenHandler, params) {
            @Override
            protected HttpRequest createConnectRequest(HttpRoute route, HttpContext context) {
                HttpRequest connect = super.createConnectRequest(route, context);
                Header proxyAuthorization =
                        (Header) context.getAttribute(CONTEXT_ATTRIBUTE_PROXY_AUTHORIZATION);
                if (proxyAuthorization != null) {
                    connect.addHeader(proxyAuthorization);
                }
                return connect;
            }
        };
    }
}
