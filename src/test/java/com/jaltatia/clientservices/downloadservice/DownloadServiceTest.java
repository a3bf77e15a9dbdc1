/*
 * Runs a local HttpServer on a free port and calls the client's download service against it,
 * recording each answer in a list. deliverUntil pumps the main looper until the engine's threads
 * have answered the expected number of requests. The service's shadow keeps mRequestedUrls, the
 * URLs actually requested, which the tests compare against. Each server is stopped in a finally
 * block, so a failed assertion still releases its port.
 */
package com.jaltatia.clientservices.downloadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.client.Client;
import com.sun.net.httpserver.HttpServer;

import engine.ShadowDownloadServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Successes and errors go into one list, so a single equality check covers both the order and
     * the kind of each answer.
     */
    private static DownloadCompletionHandler<String> recordTo(List<Object> results) {
        return new DownloadCompletionHandler<String>() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onError(DownloadServiceError error) {
                results.add(error);
            }
        };
    }

    /** Runs the main looper until the engine's threads have answered {@code count} requests. */
    private static void deliverUntil(List<Object> results, int count) {
        // Gives up after ten seconds without failing, and leaves the assertions to report any
        // missing answers. Thread.yield lets the engine's threads run between deliveries.
        long end = System.currentTimeMillis() + 10_000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            TestStart.deliver();
            Thread.yield();
        }
    }

    @Test
    public void retrievesTextFromAUrlWithSpaces() throws IOException {
        // Port 0 lets the system choose a free port, read back through getAddress, and backlog 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // URI.getPath decodes percent escapes, so the body echoes the path with its space
            // restored.
            byte[] body = ("text of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            DownloadService service = TestStart.client().getDownloadService();
            List<Object> results = new ArrayList<>();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            service.retrieveTextFromUrl(new DownloadServiceConfiguration(), new URL(base + "/my notes.txt"),
                    recordTo(results));
            deliverUntil(results, 1);

            assertEquals(List.of("text of /my notes.txt"), results);
            // The URL that was requested carries the space encoded as %20, while the server
            // answered with the decoded path.
            assertEquals(List.of(base + "/my%20notes.txt"),
                    ((ShadowDownloadServiceImpl) Shadow.extract(service)).mRequestedUrls);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void answersNotModifiedForAKnownETagAndDropsACancelledDownload() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The ETag is sent on every answer. A matching If-None-Match header gives 304, where
            // -1 means no body.
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            if ("\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.sendResponseHeaders(200, 4);
                exchange.getResponseBody().write("news".getBytes(StandardCharsets.UTF_8));
            }
            // The body stream is not closed on its own here, so closing the exchange ends the
            // response.
            exchange.close();
        });
        server.start();
        try {
            DownloadService service = TestStart.client().getDownloadService();
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
            List<Object> results = new ArrayList<>();
            DownloadWithParametersCompletionHandler<String> handler = new DownloadWithParametersCompletionHandler<>() {
                @Override
                public void onSuccess(String text, DownloadResultArgs args) {
                    results.add(text + " " + args.getETag() + " " + args.isNotModified());
                }

                @Override
                public void onError(DownloadServiceError error) {
                    results.add(error);
                }
            };
            DownloadOptionalParameters known = new DownloadOptionalParameters();
            known.setETag("\"v1\"");
            DownloadServiceConfiguration configuration = new DownloadServiceConfiguration();

            // Trace: with no ETag, the server answers 200, so the handler gets "news", ETag "v1"
            // and not-modified false. With the known ETag, it answers 304, so the handler gets
            // null text and not-modified true. The third download is cancelled at once and reports
            // FAILED after delivery.
            service.retrieveTextFromUrl(configuration, url, new DownloadOptionalParameters(), handler);
            deliverUntil(results, 1);
            service.retrieveTextFromUrl(configuration, url, known, handler);
            deliverUntil(results, 2);
            service.retrieveTextFromUrl(configuration, url, recordTo(results)).cancel();
            TestStart.deliver();

            assertEquals(List.of("news \"v1\" false", "null \"v1\" true", DownloadServiceError.FAILED), results);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusesAMissingUrlAtOnce() {
        Client client = TestStart.client();
        List<Object> results = new ArrayList<>();

        DownloadWatcher watcher = client.getDownloadService().retrieveTextFromUrl(new DownloadServiceConfiguration(),
                null, recordTo(results));

        // A null URL is refused on the spot: no watcher is returned, FAILED is reported without
        // any delivery, and no URL is requested.
        assertNull(watcher);
        assertEquals(List.of(DownloadServiceError.FAILED), results);
        assertEquals(List.of(), ((ShadowDownloadServiceImpl) Shadow.extract(client.getDownloadService())).mRequestedUrls);
    }
}
