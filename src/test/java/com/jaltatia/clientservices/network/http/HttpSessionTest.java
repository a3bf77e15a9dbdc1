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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpSessionTest {
    private final ProxySelector mDefaultProxySelector = ProxySelector.getDefault();
    private HttpServer mServer;

    @After
    public void tearDown() {
        ProxySelector.setDefault(mDefaultProxySelector);
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void sendsRequestThroughNextProxyWhenFirstRefusesAndReportsCookiesBodyAndResponseToEngine()
            throws Exception {
        // One server on 127.0.0.1 is both the HTTP proxy and the origin: it sees the absolute URI
        // that a client sends to a proxy.
        BlockingQueue<String> serverLog = new LinkedBlockingQueue<>();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            serverLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " auth=" + exchange.getRequestHeaders().getFirst("Authorization")
                    + " x=" + exchange.getRequestHeaders().getFirst("X-Test")
                    + " body=" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Expires=Wed, 21 Oct 2037 17:28:00 GMT; Path=/a");
            byte[] body = "hi there".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        int port = mServer.getAddress().getPort();
        int deadPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            deadPort = closed.getLocalPort();
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // As on Android, the proxy addresses are unresolved; the first one refuses.
                return List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", deadPort)),
                        new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });

        HttpSession session = new HttpSession(TestStart.client().getCertificateManager(), false, "TLS1_2");
        String url = "http://127.0.0.1:" + port + "/a/b";
        Request request = new Request(url, "post", "user", "pw");
        request.addHeader("X-Test", "yes");
        request.setInputStream(new ByteArrayInputStream("payload".getBytes(StandardCharsets.UTF_8)));
        NativeHttpTaskHandler handler = new NativeHttpTaskHandler(ShadowClient.newHandle());
        session.sendRequest(request, handler, new SdkProxyInfo(new URI(url)));

        ShadowNativeHttpTaskHandler engine = Shadow.extract(handler);
        assertTrue(engine.awaitFinished(10));
        assertEquals("POST " + url + " auth=Basic dXNlcjpwdw== x=yes body=payload", serverLog.poll());
        assertNull(engine.getError());
        Response response = (Response) engine.getResponse();
        assertEquals(201, response.getResponseCode());
        assertEquals("HTTP", ReflectionHelpers.getField(response, "proxyType"));
        assertEquals(port, (int) ReflectionHelpers.getField(response, "proxyPort"));
        assertEquals("hi there", new String(engine.getData(), StandardCharsets.UTF_8));
        ShadowHttpSession engineSession = Shadow.extract(session);
        assertEquals(List.of("sid=abc; Expires=Wed, 21 Oct 2037 17:28:00 GMT; Domain=127.0.0.1; Path=/a <- " + url),
                engineSession.getCookies());
    }

    @Test
    public void getsHttpsBodyFromServerTrustedThroughPrivateTrustStore() throws Exception {
        TestCertificates ca = TestCertificates.ca("Test CA");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ca.issue("server").serverContext()));
        server.createContext("/", exchange -> {
            byte[] body = "secret".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer = server;
        server.start();
        CertificateManager manager = TestStart.client().getCertificateManager();
        ca.trustIn(manager);

        HttpSession session = new HttpSession(manager, false, "TLS1_2");
        NativeHttpTaskHandler handler = new NativeHttpTaskHandler(ShadowClient.newHandle());
        String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        session.sendRequest(new Request(url, "get", null, null), handler, null);

        ShadowNativeHttpTaskHandler engine = Shadow.extract(handler);
        assertTrue(engine.awaitFinished(10));
        assertNull(engine.getError());
        assertEquals(200, ((Response) engine.getResponse()).getResponseCode());
        assertEquals("secret", new String(engine.getData(), StandardCharsets.UTF_8));
    }
}
