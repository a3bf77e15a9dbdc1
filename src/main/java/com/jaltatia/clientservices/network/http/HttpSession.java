package com.jaltatia.clientservices.network.http;

import android.util.Pair;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.clientservices.network.security.IntegratedSSLSocketFactory;
import com.jaltatia.clientservices.network.util.IdentityHandler;
import com.jaltatia.clientservices.network.util.SdkProxyInfo;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Wrapper class around Apache Http Client
 */
public class HttpSession implements IdentityHandler {

    // Context attribute holding the list of redirections of the current request
    public static final String CONTEXT_ATTRIBUTE_REDIRECTION_HISTORY =
            "com.jaltatia.clientservices.network.http.HttpSession.RedirectionHistory";

    // Context attribute holding the initially requested URI
    public static final String CONTEXT_ATTRIBUTE_INITIAL_URI =
            "com.jaltatia.clientservices.network.http.HttpSession.InitialURI";

    private static final String TAG = HttpSession.class.getSimpleName();
    private static final String HTTPS_PATTERN = "https";
    private static final String HTTP_PATTERN = "http";

    // HTTP Port to register to HTTP Scheme
    private static final int HTTP_DEFAULT_PORT = 80;
    // HTTPS Port to register to HTTP Scheme
    private static final int HTTPS_DEFAULT_PORT = 443;

    // Maximum number of total connections that are allowed.
    private static final int MAX_TOTAL_CONNECTIONS = 8;
    // Maximum number of connections allowed per route.
    private static final int MAX_CONNECTIONS_PER_ROUTE = 1;

    // Socket connection establishment timeout in milliseconds.
    // This timeout helps to catch a case when we are waiting a lot of time
    // for the server to be reached.
    private static final int CONNECT_TIMEOUT = 1000 * 60; // 60 seconds

    // The socket read timeout in milliseconds.
    // This timeout ensures that socket will not hang forever in trying to read
    // some information from the network.
    private static final int READ_TIMEOUT = 1000 * 60; // 60 seconds

    /**
     * Shared by every HttpTask; HttpTask clears its cookie store after each response and casts it
     * to DefaultHttpClient and CustomHttpClient.
     */
    private HttpClient httpClient;
    /**
     * Guarded by its own monitor. Tasks are added in sendRequest() and removed by HttpTask when
     * run() ends.
     */
    private final Set<HttpTask> tasks = new HashSet<HttpTask>();

    /**
     * Set to 0 by cleanUp().
     */
    private long httpSessionPtr;

    // Set when the peer requested an identity certificate and none was available;
    // reset after an SSL protocol error has been reported.
    private boolean identityCertWasRequestedAndNull = false;

    /**
     * Creates new instance of HttpSession.
     *
     * @param certMgr                    Reference to the Certificate Manager
     * @param useProvidedTruststoreOnly  Boolean value indicating whether the provided truststore
     * should be used only (true) or merged with default
     * truststore (false)
     * @param tlsVersionStr              Minimum TLS version
     */
    public HttpSession(CertificateManager certMgr, boolean useProvidedTruststoreOnly,
            String tlsVersionStr)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, KeyManagementException {
        Log.d("HttpSession Creating and initializing HttpSession");

        final SchemeRegistry schemeRegistry = new SchemeRegistry();

        // Register http scheme
        schemeRegistry.register(
                new Scheme(HTTP_PATTERN, PlainSocketFactory.getSocketFactory(), HTTP_DEFAULT_PORT));

        // Register scheme for TLS/SSL
        IntegratedSSLSocketFactory integratedSSLSocketFactory =
                new IntegratedSSLSocketFactory(certMgr, this, useProvidedTruststoreOnly);
        // The minimum TLS version applies to every https connection made through this scheme
        // registry.
        integratedSSLSocketFactory.setMinTLSProtocolVersion(TLSProtocolVersion.convert(tlsVersionStr));
        schemeRegistry.register(
                new Scheme(HTTPS_PATTERN, integratedSSLSocketFactory, HTTPS_DEFAULT_PORT));

        // Initialize Http Connection Parameters
        final HttpParams httpParams = new BasicHttpParams();

        // Connection timeout
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        // Socket read timeout
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);

        // Set maximum connection and maximum number of connection per Route
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
        // With one connection per route, concurrent requests to the same host and port queue for
        // that connection, while up to 8 different routes can be connected at once.
        ConnManagerParams
                .setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));

        // Disable automatic authentication handling
        HttpClientParams.setAuthenticating(httpParams, false);

        // Thread Safe Connection Manager
        final ClientConnectionManager cxMgr =
                new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        // Disable automatic authentication handling
        HttpClientParams.setAuthenticating(httpParams, false);
        // The policy name must match the name registered below; the client looks the cookie spec
        // up by this name.
        HttpClientParams.setCookiePolicy(httpParams, "ignorepath");

        // HTTP Client Initialization
        httpClient = new CustomHttpClient(cxMgr, httpParams);
        ((DefaultHttpClient) httpClient).setCookieStore(new BasicCookieStore());
        // A fresh registry replaces the default one, so "ignorepath" is the only cookie policy
        // this client knows.
        final CookieSpecRegistry registry = new CookieSpecRegistry();
        registry.register("ignorepath", new CustomCookieSpecFactory());
        ((DefaultHttpClient) httpClient).setCookieSpecs(registry);

        // Adds redirection URIs collector to HTTP session. It sets a redirect handler on
        // the HttpClient and saves current URIs to http context attribute
        // {@link HttpSession#CONTEXT_ATTRIBUTE_REDIRECTION_HISTORY}
        setRedirectionHistoryCollector((DefaultHttpClient) httpClient);

        // Adds request interceptor that filters out the authorization header in case of redirection
        // to the server different from initially requested.
        addAuthorizationHeaderFilter((DefaultHttpClient) httpClient);
    }

    /**
     * Adds URIs collector to HTTP session. It sets a redirect handler on the HttpClient and
     * saves current URIs to http context attribute
     * {@link HttpSession#CONTEXT_ATTRIBUTE_REDIRECTION_HISTORY}
     *
     * @param httpClient sets collector to this http client.
     */
    private void setRedirectionHistoryCollector(DefaultHttpClient httpClient) {
        // Keeps the default redirect resolution and only records each hop.
        httpClient.setRedirectHandler(new DefaultRedirectHandler() {
            @Override
            public URI getLocationURI(HttpResponse response, HttpContext context)
                    throws ProtocolException {
                URI uri = super.getLocationURI(response, context);
                @SuppressWarnings("unchecked")
                List<Pair<Integer, URI>> redirectionHistory = (List<Pair<Integer, URI>>) context
                        .getAttribute(CONTEXT_ATTRIBUTE_REDIRECTION_HISTORY);
                // The list exists only while HttpTask.run() is executing a request. With no list
                // in the context the location is returned without being recorded.
                if (redirectionHistory != null) {
                    Integer statusCode = response.getStatusLine().getStatusCode();
                    // Entries are kept in redirect order as (status code, target URI), so the last
                    // entry is the current target that the authorization filter checks.
                    redirectionHistory.add(new Pair<Integer, URI>(statusCode, uri));
                }
                return uri;
            }
        });
    }

    /**
     * Adds request interceptor that filters out the authorization header in case of redirection
     * to the server different from initially requested.
     *
     * @param httpClient adds interceptor to this http client
     */
    private void addAuthorizationHeaderFilter(DefaultHttpClient httpClient) {
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context)
                    throws HttpException, IOException {
                @SuppressWarnings("unchecked")
                List<Pair<Integer, URI>> redirectionHistory = (List<Pair<Integer, URI>>) context
                        .getAttribute(CONTEXT_ATTRIBUTE_REDIRECTION_HISTORY);
                URI initialURI = (URI) context.getAttribute(CONTEXT_ATTRIBUTE_INITIAL_URI);
                // An empty history means the request still goes to the initial URI, so the header
                // is left in place.
                if (redirectionHistory != null && redirectionHistory
                        .size() > 0 && initialURI != null) {
                    // Host and port must both match, and a redirect from https to another scheme
                    // strips the header. For example, initial host:8443 redirected to
                    // host:443 strips the header. getPort() is -1 when a URI has no explicit port,
                    // so "host" and "host:443" count as different.
                    URI lastURI = redirectionHistory.get(redirectionHistory.size() - 1).second;
                    // we allow sending of authorization header to the initial URI original host
                    if (!initialURI.getHost().equals(lastURI.getHost()) ||
                            initialURI.getPort() != lastURI.getPort() ||
                            (HTTPS_PATTERN.equalsIgnoreCase(initialURI.getScheme()) &&
                                    !HTTPS_PATTERN.equalsIgnoreCase(lastURI.getScheme()))) {
                        // for all the servers except one referenced by initialURI we need to remove
                        // authorization header, to avoid sending of user credentials to another
                        // security domain
                        request.removeHeaders("Authorization");
                    }
                }
            }
        });
    }

    /**
     * Send request to server
     *
     * @param hReq        HttpRequest to send to server
     * @param hTaskHandle HttpTask Handler to process response from server
     * @param pi          Proxy information, may be null
     * @return HttpTask instance
     */
    public HttpTask sendRequest(Request hReq, IHttpTaskHandler hTaskHandle, SdkProxyInfo pi) {
        Log.d("HttpSession.sendRequest(): Use proxy: " + (pi != null && !pi.isDirectProxyType()) +
                ", Sending HttpRequest on new thread: " + hReq);
        final HttpTask task = new HttpTask(httpClient, hReq, hTaskHandle, this, pi);
        // Each request runs on its own thread. The task removes itself from tasks in the finally
        // block of run().
        synchronized (tasks) {
            tasks.add(task);
        }

        new Thread(task).start();

        return task;
    }

    /**
     * Cancel all assigned task.
     */
    public void cancelAll() {
        // HttpTask.cancel() does the abort on a background executor, so holding the lock here does
        // not wait on network I/O.
        synchronized (tasks) {
            for (HttpTask task : tasks) {
                task.cancel();
            }
        }
    }

    /**
     * Remove finished task
     *
     * @param task Task to remove
     */
    void removeTask(HttpTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    /**
     * Pass a cookie to the native session
     *
     * @param cookie Cookie string
     * @param url    URL of the request the cookie belongs to
     */
    native void setCookie(String cookie, final String url);

    /**
     * Clean up process
     */
    void cleanUp() {
        // Shutdown runs on a separate thread because it may block. Tasks still running afterwards
        // get an IllegalStateException, which HttpTask treats as session destruction.
        httpSessionPtr = 0;
        if (this.httpClient != null) {
            final ClientConnectionManager cm = this.httpClient.getConnectionManager();
            if (cm != null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        cm.closeExpiredConnections();
                        cm.shutdown();
                    }
                }).start();
            }
        }
    }

    @Override
    public void setIdentityCertWasRequestedAndNull(boolean wasRequestedAndNull) {
        // HttpTask reads this when an SSLProtocolException is reported and then resets it to
        // false.
        this.identityCertWasRequestedAndNull = wasRequestedAndNull;
    }

    @Override
    public boolean getIdentityCertWasRequestedAndNull() {
        return identityCertWasRequestedAndNull;
    }
}
