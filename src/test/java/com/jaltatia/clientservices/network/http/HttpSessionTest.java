/*
 * Drives HttpSession end to end against local servers: a plain HTTP server that also acts as
 * proxy, an HTTPS server under a fresh CA, and a one-client CONNECT tunnel. Each test builds a
 * session and a NativeHttpTaskHandler and calls sendRequest. It then reads the outcome through the
 * handler's ShadowNativeHttpTaskHandler, which holds the response, body and error. Tests swap the
 * default ProxySelector to list a refusing proxy before a working one. tearDown restores the
 * selector and closes mServer and mProxy, so helpers that start servers must store them in those
 * fields.
 */
package com.jaltatia.clientservices.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.network.TestCertificates;
import com.jaltatia.clientservices.network.util.SdkProxyInfo;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import engine.ShadowClient;
import engine.ShadowHttpSession;
import engine.ShadowNativeHttpTaskHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpSessionTest {
    /**
     * Captured when JUnit builds the instance for a test, before the test replaces the default, so
     * tearDown can put it back.
     */
    private final ProxySelector mDefaultProxySelector = ProxySelector.getDefault();
    private HttpServer mServer;
    private ServerSocket mProxy;

    @After
    public void tearDown() {
        // Restored first, so a later test never inherits a selector that points at closed ports.
        ProxySelector.setDefault(mDefaultProxySelector);
        if (mServer != null) {
            // A delay of 0 stops the server without waiting for open exchanges.
            mServer.stop(0);
        }
        if (mProxy != null) {
            try {
                mProxy.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    @Test
    public void sendsRequestThroughNextProxyWhenFirstRefusesAndReportsCookiesBodyAndResponseToEngine()
            throws Exception {
        // One server on 127.0.0.1 is both the HTTP proxy and the origin: it sees the absolute URI
        // that a client sends to a proxy.
        BlockingQueue<String> serverLog = new LinkedBlockingQueue<>();
        // Port 0 picks a free port, and backlog 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // Builds one line per request holding the method, URI, Authorization value, X-Test
            // value list and full body, so a single assertion checks them all together.
            serverLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " auth=" + exchange.getRequestHeaders().getFirst("Authorization")
                    + " x=" + exchange.getRequestHeaders().get("X-Test")
                    + " body=" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Expires=Wed, 21 Oct 2037 17:28:00 GMT; Path=/a");
            byte[] body = "hi there".getBytes(StandardCharsets.UTF_8);
            // Answers 201 with an exact length, so the test can tell this answer from a default
            // 200.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        int port = mServer.getAddress().getPort();
        // Requests go first to a refusing port, then to this same server acting as proxy.
        selectProxiesClosedThen(port);

        HttpSession session = new HttpSession(TestStart.client().getCertificateManager(), false, "TLS1_2");
        String url = "http://127.0.0.1:" + port + "/a/b";
        Request request = new Request(url, "post", "user", "pw");
        request.addHeader("X-Test", "yes");
        request.setInputStream(new ByteArrayInputStream("payload".getBytes(StandardCharsets.UTF_8)));
        // The handler is bound to a fresh engine handle, and its shadow collects what the session
        // reports.
        NativeHttpTaskHandler handler = new NativeHttpTaskHandler(ShadowClient.newHandle());
        session.sendRequest(request, handler, new SdkProxyInfo(new URI(url)));

        ShadowNativeHttpTaskHandler engine = Shadow.extract(handler);
        // Fails unless the handler finishes within the limit given to awaitFinished.
        assertTrue(engine.awaitFinished(10));
        // The logged URI is absolute because the request reached the server as a proxy request.
        // poll returns null if nothing was logged, which fails the comparison.
        assertEquals("POST " + url + " auth=Basic dXNlcjpwdw== x=[yes] body=payload", serverLog.poll());
        assertNull(engine.getError());
        Response response = (Response) engine.getResponse();
        assertEquals(201, response.getResponseCode());
        // proxyType and proxyPort must name the proxy that worked: the second entry, whose port is
        // the server's, not the refused one.
        assertEquals("HTTP", ReflectionHelpers.getField(response, "proxyType"));
        assertEquals(port, (int) ReflectionHelpers.getField(response, "proxyPort"));
        assertEquals("hi there", new String(engine.getData(), StandardCharsets.UTF_8));
        ShadowHttpSession engineSession = Shadow.extract(session);
        // The engine receives each cookie together with the URL it came from.
        assertEquals(List.of("sid=abc; Expires=Wed, 21 Oct 2037 17:28:00 GMT; Domain=127.0.0.1; Path=/a <- " + url),
                engineSession.getCookies());
    }

    @Test
    public void getsHttpsBodyThroughOneTunnelOfTheNextProxyWhenFirstRefuses() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        HttpsServer server = startHttpsServer(manager);
        BlockingQueue<String> proxyLog = new LinkedBlockingQueue<>();
        // Bound to loopback with a backlog of 1; the tunnel thread accepts a single client.
        mProxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread proxy = new Thread(() -> tunnel(proxyLog));
        // Daemon, so a tunnel stuck in accept or in a read does not keep the JVM alive after the
        // test.
        proxy.setDaemon(true);
        proxy.start();
        // The refusing proxy comes first, so success means the session fell back to this tunnel.
        selectProxiesClosedThen(mProxy.getLocalPort());

        String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        ShadowNativeHttpTaskHandler engine = get(manager, url, new SdkProxyInfo(new URI(url)));
        assertNull(engine.getError());
        assertEquals(200, ((Response) engine.getResponse()).getResponseCode());
        assertEquals("secret", new String(engine.getData(), StandardCharsets.UTF_8));
        // The log must hold just the CONNECT request line for the origin; a second tunnel or a
        // logged proxy error would make the list differ.
        assertEquals(List.of("CONNECT 127.0.0.1:" + server.getAddress().getPort() + " HTTP/1.1"),
                new ArrayList<>(proxyLog));
    }

    @Test
    public void getsHttpsBodyFromServerTrustedThroughPrivateTrustStore() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        HttpsServer server = startHttpsServer(manager);
        // Passes no SdkProxyInfo and leaves the default ProxySelector as captured.
        ShadowNativeHttpTaskHandler engine = get(manager, "https://127.0.0.1:" + server.getAddress().getPort() + "/", null);
        assertNull(engine.getError());
        assertEquals(200, ((Response) engine.getResponse()).getResponseCode());
        assertEquals("secret", new String(engine.getData(), StandardCharsets.UTF_8));
    }

    /** Starts an HTTPS server on 127.0.0.1 that answers "secret", under a CA that the client's private store trusts. */
    private HttpsServer startHttpsServer(CertificateManager manager) throws Exception {
        // Makes a fresh CA on each call, so each test's client trusts only its own server's CA.
        TestCertificates ca = TestCertificates.ca("Test CA");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // No client CAs are passed, so the server context has no client trust anchors.
        server.setHttpsConfigurator(new HttpsConfigurator(ca.issue("server").serverContext()));
        server.createContext("/", exchange -> {
            byte[] body = "secret".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Stored so tearDown stops the server even when an assertion fails.
        mServer = server;
        server.start();
        // Runs before get sends anything, because the HTTPS tests rely on the manager's private
        // store holding this CA.
        ca.trustIn(manager);
        return server;
    }

    /** Sends a GET through a new HttpSession and waits until the engine's handler has its end. */
    private ShadowNativeHttpTaskHandler get(CertificateManager manager, String url, SdkProxyInfo proxies)
            throws Exception {
        HttpSession session = new HttpSession(manager, false, "TLS1_2");
        NativeHttpTaskHandler handler = new NativeHttpTaskHandler(ShadowClient.newHandle());
        // Uses a lower-case method and a null user and password, the same Request form the POST
        // test uses with credentials.
        session.sendRequest(new Request(url, "get", null, null), handler, proxies);
        ShadowNativeHttpTaskHandler engine = Shadow.extract(handler);
        assertTrue(engine.awaitFinished(10));
        return engine;
    }

    /** The system proxy settings give two HTTP proxies: a closed port on 127.0.0.1, then the given port. */
    private static void selectProxiesClosedThen(int port) throws IOException {
        int deadPort;
        // Binding and then closing frees a port with nothing listening on it, so a connect to
        // deadPort is refused as long as nothing rebinds it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            deadPort = closed.getLocalPort();
        }
        // Returns the same two-entry list for every URI.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // As on Android, the proxy addresses are unresolved; the first one refuses.
                return List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", deadPort)),
                        new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", port)));
            }

            // Failures are ignored, so the returned list never changes between calls.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * A tunnelling proxy on mProxy for one client: logs the request line of each request it reads, answers a
     * CONNECT to 127.0.0.1 with 200 and then relays bytes both ways.
     */
    private void tunnel(BlockingQueue<String> log) {
        // Serves one client only; try-with-resources closes it when the relay ends.
        try (Socket client = mProxy.accept()) {
            // A read that stalls for ten seconds throws, and the catch below logs it instead of
            // leaving the thread blocked.
            client.setSoTimeout(10000);
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            // Reads one byte at a time until the blank line that ends the header, or until end of
            // stream. Reading no further than the header leaves the TLS bytes that follow for the
            // relay.
            for (int c; head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0; ) {
                head.append((char) c);
            }
            // If the stream ended before any CRLF, indexOf returns -1 and substring throws; that
            // exception is logged as a proxy error.
            String requestLine = head.substring(0, head.indexOf("\r\n"));
            log.add(requestLine);
            String[] target = requestLine.split(" ")[1].split(":");
            try (Socket origin = new Socket("127.0.0.1", Integer.parseInt(target[1]))) {
                // The 200 is sent only after the origin socket is open, so a failed connect
                // reaches the client as a closed connection plus a logged error.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // A second thread copies origin to client while this thread copies client to
                // origin. When this direction ends, origin is closed, which also ends the other
                // thread's copy.
                Thread back = new Thread(() -> relay(origin, client));
                back.setDaemon(true);
                back.start();
                relay(client, origin);
            }
        } catch (IOException | RuntimeException e) {
            // Every caught failure lands in the log, where the test's list comparison shows it.
            log.add("proxy: " + e);
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            // Copies until end of stream, then half-closes, so the receiver sees end of stream
            // while its own direction can still send.
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // The other side has closed.
        }
    }
}
