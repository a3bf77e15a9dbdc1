package com.jaltatia.clientservices.network.http;

import android.os.AsyncTask;
import android.util.Pair;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.network.exceptions.HttpTaskCanceled;
import com.jaltatia.clientservices.network.exceptions.ProxyServersNotConnectable;
import com.jaltatia.clientservices.network.util.SSLErrorResolver;
import com.jaltatia.clientservices.network.util.SdkProxyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Http task management class.
 */
class HttpTask implements Runnable {

    private static final String TAG = "HttpTask";

    /**
     * Progress update threshold in bytes, the listener will be notified when the downloaded data
     * length increases by PROGRESS_THRESHOLD bytes in the current session.
     */
    private static final int PROGRESS_THRESHOLD = 100 * 1024;


    private static final String ENCODING_TYPE = "UTF-8";
    private static final int BUFFER_SIZE = 8192;

    private HttpUriRequest httpRequest;
    private HttpClient httpClient;
    private IHttpTaskHandler mHttpTaskHandler;
    private HttpContext context;
    private final Map<String, String> headers;
    private final InputStream inputStream;
    private final int timeout;
    /**
     * Set by cancel() from another thread. It is only consulted when a generic IOException is
     * reported, so that an abort is turned into HttpTaskCanceled.
     */
    private volatile boolean isCanceled = false;
    private HttpSession httpSession;
    private SdkProxyInfo mProxyInfo;

    /**
     * Creates a task that sends the given request with the given client.
     */
    public HttpTask(HttpClient httpClient, Request hReq, IHttpTaskHandler hTaskHandle,
            HttpSession httpSession, SdkProxyInfo pi) {
        this.httpClient = httpClient;
        this.httpRequest = HttpRequestFactory.createRequest(hReq, hTaskHandle);
        this.timeout = hReq.getTimeout();
        this.mHttpTaskHandler = hTaskHandle;
        this.httpSession = httpSession;
        this.inputStream = hReq.getInputStream();
        this.headers = hReq.getHeaders();
        this.context = new BasicHttpContext();
        this.mProxyInfo = pi;
        setHeaders(httpRequest);
    }

    @Override
    public void run() {

        // Keep the CPU awake while the request is being prepared
        long requestWakelockHandle = CpuWakeLock.acquireWakeLock("Httptask.run() presend");
        long responseWakelockHandle = 0;

        HttpHost proxy = null;
        String proxyType = null;

        try {
            setPayload(httpRequest);

            // set timeout
            if (timeout > 0) {
                Log.d("HttpTask.run(): Timeout: " + timeout + "ms.");
                // The client-wide params are copied before overriding, so the per-request value
                // does not change the shared 60-second defaults. For example, timeout 5000 sets
                // both the connect and read timeouts to 5 s for this request only.
                httpRequest.setParams(httpClient.getParams().copy());
                HttpConnectionParams.setConnectionTimeout(httpRequest.getParams(), timeout);
                HttpConnectionParams.setSoTimeout(httpRequest.getParams(), timeout);
            }

            // Route the request through the proxy if one is configured
            if (mProxyInfo != null && mProxyInfo.getProxyAddress() != null) {
                proxy = new HttpHost(mProxyInfo.getProxyAddress().getHostName(), mProxyInfo.getProxyAddress().getPort());
                proxyType = mProxyInfo.getProxyType();

                httpRequest.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxy);
                Log.d("HttpTask.run(): Http request to: " + httpRequest.getURI().toASCIIString() + " " +
                                "using proxy server: " + proxy.toHostString());
            } else {
                // NO_HOST explicitly selects a direct connection for this request.
                httpRequest.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
            }

            //After setting up of all relative parameters for the Http Request let's release wake
            //lock because we are not going to wake up cpu then even for a long period of time.
            CpuWakeLock.releaseWakeLock(requestWakelockHandle);
            // Zero marks the handle as released, so the error path does not release it again.
            requestWakelockHandle = 0;


            List<Pair<Integer, URI>> redirectionHistory = new ArrayList<Pair<Integer, URI>>();

            // A new list for each run; the redirect handler in HttpSession fills it, and the same
            // list is passed on in the Response.
            context.setAttribute(HttpSession.CONTEXT_ATTRIBUTE_REDIRECTION_HISTORY, redirectionHistory);
            context.setAttribute(HttpSession.CONTEXT_ATTRIBUTE_INITIAL_URI, httpRequest.getURI());

            // sending Request using appropriate form of execute()
            HttpResponse httpResponse;
            // A request carrying Proxy-Authorization goes through the CustomHttpClient overload,
            // which receives that header as a separate argument.
            if (httpRequest.getFirstHeader("Proxy-Authorization") != null) {
                httpResponse = ((CustomHttpClient) httpClient).execute(httpRequest, context, httpRequest.getFirstHeader("Proxy-Authorization"));
            } else {
                httpResponse = httpClient.execute(httpRequest, context);
            }

            // The context outlives this call, so the per-request attributes are removed once
            // execution has finished.
            context.removeAttribute(HttpSession.CONTEXT_ATTRIBUTE_REDIRECTION_HISTORY);
            context.removeAttribute(HttpSession.CONTEXT_ATTRIBUTE_INITIAL_URI);

            // Pass a new wake lock to the handler while the response is processed
            responseWakelockHandle = CpuWakeLock.acquireWakeLock("Httptask.run() postsend");
            ((NativeHttpTaskHandler) mHttpTaskHandler).setWakeLockHandle(responseWakelockHandle);

            // pass the received cookies to the native session
            List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
            Log.d("HttpTask.run(): Http response with " + cookies
                    .size() + " cookies");

            // Every cookie in the store is forwarded, and then the store is cleared, so cookies
            // are not kept on the Java side between requests.
            for (Cookie c : cookies) {
                /*
                 * Cookie format: NAME=value; Expires=Date; Domain=domain_name; Path=some_path;
                 * secure
                 */

                String cookieLine = (c.getName() != null) ? c.getName() + "=" + c.getValue() : c
                        .getValue();

                // Add Expires and format as it mentioned in Cookie param
                if (c.getExpiryDate() != null) {
                    SimpleDateFormat format = new SimpleDateFormat(
                            "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ROOT);
                    // The time zone must be GMT to match the literal "GMT" suffix in the pattern.
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    cookieLine += "; Expires=" + format.format(c.getExpiryDate());
                }

                // Add Domain
                if (c.getDomain() != null) {
                    cookieLine += "; Domain=" + c.getDomain();
                }

                // Add Path
                if (c.getPath() != null) {
                    cookieLine += "; Path=" + c.getPath();
                }

                // Add Secure
                if (c.isSecure()) {
                    cookieLine += "; secure";
                }

                // Each cookie is attributed to the initially requested URI, even when it came from
                // a redirect target.
                httpSession.setCookie(cookieLine, httpRequest.getURI().toASCIIString());
            }

            ((DefaultHttpClient) httpClient).getCookieStore().clear();

            // PROCESSING ENTITY
            HttpEntity httpEntity = httpResponse.getEntity();

            if (httpEntity != null) {

                // Getting the response content stream
                InputStream instream = httpEntity.getContent();
                int readCount = 0;
                long dataSize = readCount;
                long totalLength = httpEntity.getContentLength();
                // An unknown length (-1) is reported to onProgress() as 0.
                if (totalLength < 0) {
                    totalLength = 0;
                }
                byte[] data = new byte[BUFFER_SIZE];

                //Entity is available at this point, we can release wake lock, which we acquired
                //exactly for this entity.
                CpuWakeLock.releaseWakeLock(responseWakelockHandle);
                ((NativeHttpTaskHandler) mHttpTaskHandler).setWakeLockHandle(0);

                // Read the entity and pass it to the handler chunk by chunk
                while (readCount != -1) {
                    // Reads until end of stream (-1). A zero-byte read is skipped without being
                    // counted.
                    readCount = instream.read(data, 0, BUFFER_SIZE);
                    // Protection from error readings where zero bytes
                    // had been read.
                    if (readCount > 0) {
                        mHttpTaskHandler.onDataReceived(data, readCount);

                        // Notify user about the progress if threshold has been reached
                        // from the last notification

                        // Dividing integer numbers will give us the value
                        // rounded to the lowest value
                        final long order1 = dataSize / PROGRESS_THRESHOLD;
                        // With a threshold of 102400: going from dataSize 100000 to 108192 after
                        // an 8192-byte read gives orders 0 and 1, so progress is reported once.
                        dataSize += readCount;
                        final long order2 = dataSize / PROGRESS_THRESHOLD;

                        // A threshold boundary was crossed, so report the progress
                        if (order2 != order1) {
                            mHttpTaskHandler.onProgress(totalLength, dataSize);
                        }
                    }

                }

                // Pass a new wake lock to the handler for the remaining processing
                responseWakelockHandle = CpuWakeLock.acquireWakeLock("Httptask.run() postEntityRead");
                ((NativeHttpTaskHandler) mHttpTaskHandler).setWakeLockHandle(responseWakelockHandle);

            }

            // The proxy host, port and type are included in the Response only when a proxy was
            // used.
            if (proxy == null) {
                mHttpTaskHandler.onResponse(new Response(httpResponse.getStatusLine()
                        .getStatusCode(), null, httpResponse.getAllHeaders(), redirectionHistory));
            } else {
                mHttpTaskHandler
                        .onResponse(new Response(httpResponse.getStatusLine().getStatusCode(), null,
                                httpResponse.getAllHeaders(), redirectionHistory, proxy.getHostName(),
                                proxy.getPort(), proxyType));
            }

            // Report errors through onError()
        } catch (IOException ex) {
            Log.d("HttpTask.run(): Error: " + ex.getClass() + " " + ex.getMessage());

            // The cause is checked before the exception type, because TLS and certificate failures
            // arrive wrapped in an IOException.
            if (ex.getCause() instanceof SSLPeerUnverifiedException) {
                mHttpTaskHandler.onError(ex.getCause());
            } else if (ex.getCause() instanceof SSLProtocolException) {
                Exception error = SSLErrorResolver.resolveOpenSSLError((SSLProtocolException) ex.getCause(),
                        httpSession.getIdentityCertWasRequestedAndNull());
                // Reset after use so that this handshake's state does not affect a later error.
                httpSession.setIdentityCertWasRequestedAndNull(false);
                mHttpTaskHandler.onError(error);
            } else if (ex.getCause() instanceof CertificateException) {
                mHttpTaskHandler.onError(ex.getCause());
            } else if (ex instanceof HttpHostConnectException) {
                // report appropriate error if the proxy server can not be connected
                // check if proxy server is used by this http task (not used in default direct proxy)
                if (mProxyInfo != null && mProxyInfo.getProxyAddress() != null
                        && ((HttpHostConnectException) ex).getHost().getHostName().equals(mProxyInfo.getProxyAddress().getHostName())) {
                    // proxy is used, so this error must be related to proxy server connectivity
                    // check if there is another proxy server in our proxy list
                    if (mProxyInfo.reportError()) {
                        // try again (run this task again) with next available proxy server from
                        // our list
                        this.run();
                    } else {
                        // proxy server list used for this task is all exhausted
                        mHttpTaskHandler.onError(new ProxyServersNotConnectable(
                                "None of the proxy servers can be connected"));
                    }
                } else {
                    // regular http error
                    mHttpTaskHandler.onError(ex);
                }
            } else {
                // An abort started by cancel() surfaces here as an IOException, and the flag
                // reports it as HttpTaskCanceled.
                if (this.isCanceled) {
                    mHttpTaskHandler.onError(new HttpTaskCanceled(ex.getMessage()));
                } else {
                    mHttpTaskHandler.onError(ex);
                }
                //If an error response received and we believe we are never ever going to
                // call our HttpTaskHandler again, then release wakelock here right away.
                if (requestWakelockHandle != 0) {
                    // This is non-zero only when the failure happened before the pre-send release.
                    CpuWakeLock.releaseWakeLock(requestWakelockHandle);
                }

            }
        } catch (IllegalArgumentException ex) {
            Log.d("HttpTask.run(): Error: " + ex.getClass() + " " + ex.getMessage());
            mHttpTaskHandler.onError(ex);
        } catch (IllegalStateException ex) {
            // Only a message containing "host=null" is reported as an error. Any other
            // IllegalStateException is taken as the pool having been shut down by
            // HttpSession.cleanUp().
            if (ex.getMessage().contains("host=null")) {
                mHttpTaskHandler.onError(ex);
            } else {
                // This happens when connection pool is already shut down
                // due to destruction of Native HTTP Session. We just ignore
                // and finish execution.
                Log.d("HttpTask.run(): ConnectionPool is already shut down due to destruction " +
                                "of native session, ignoring exception: " +
                                ex.getMessage()
                );
                mHttpTaskHandler.cleanUp();
            }
        } finally {
            // Runs on every outcome, including errors and each nested proxy retry.
            httpSession.removeTask(this);
        }
    }

    /**
     * Cancel active connection
     */
    public void cancel() {
        // The flag is set before the abort, so the resulting IOException is classified as a
        // cancellation.
        this.isCanceled = true;

        // Httprequest.abort() is potentially blocking operation,
        // we don't want to block upper layer using it
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {
                httpRequest.abort(); // If cancel when request is happening
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void setPayload(HttpUriRequest hReq)
            throws UnsupportedEncodingException, IOException {

        // Only entity-enclosing requests get a body. The stream's available() count is sent as the
        // content length.
        if (inputStream != null && hReq instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase) hReq).setEntity(
                    new InputStreamEntity(inputStream,
                            inputStream.available()));
        }
    }

    private void setHeaders(HttpUriRequest request) {
        // now you can set custom headers that you need
        for (Map.Entry<String, String> hEntry : headers.entrySet()) {
            // addHeader() appends rather than replaces, so the headers are set once, when the task is
            // made: a run again with the next proxy does not send them twice.
            request.addHeader(hEntry.getKey(), hEntry.getValue());
        }
    }
}
