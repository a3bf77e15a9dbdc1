/*
 * Checks IntegratedSSLSocketFactory against a local TLS server for four things. It must trust
 * chains only through the CertificateManager, match the host name, present the manager's client
 * identity, and negotiate only listed protocols and cipher suites. startServer runs a
 * one-connection server thread that records the client certificate's subject, or "failed", in
 * mServerLog. connect opens a client socket through the factory. Each test gives the manager a
 * test CA with trustIn before connecting.
 */
package com.jaltatia.clientservices.network.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.network.TestCertificates;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import org.apache.http.params.BasicHttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
public class IntegratedSSLSocketFactoryTest {
    /**
     * JUnit makes a new instance per test, so each test sees only its own servers' entries.
     */
    private final BlockingQueue<String> mServerLog = new LinkedBlockingQueue<>();

    /** A TLS server on 127.0.0.1 that asks for a client certificate and logs its subject. */
    private int startServer(TestCertificates server, TestCertificates clientCa) throws Exception {
        // The server presents its own chain and trusts client certificates issued by clientCa.
        SSLServerSocket serverSocket = (SSLServerSocket) server.serverContext(clientCa).getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Wanted, not needed: a client without a certificate still completes the handshake, and
        // the missing peer certificate then throws, which is logged as "failed".
        serverSocket.setWantClientAuth(true);
        Thread thread = new Thread(() -> {
            try (SSLSocket socket = (SSLSocket) serverSocket.accept()) {
                socket.startHandshake();
                mServerLog.add(((X509Certificate) socket.getSession().getPeerCertificates()[0])
                        .getSubjectX500Principal().getName());
                // Blocks until the client sends a byte or closes, keeping the connection open
                // while the test asserts.
                socket.getInputStream().read();
            } catch (IOException e) {
                // A failed handshake or a missing client certificate is logged too, so the test's
                // poll finds an entry either way.
                mServerLog.add("failed");
            }
        });
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    private static Socket connect(CertificateManager manager, String host, int port) throws Exception {
        // Passes no existing socket, no local address and local port 0.
        return new IntegratedSSLSocketFactory(manager).connectSocket(null, host, port, null, 0, new BasicHttpParams());
    }

    @Test
    public void validatesServerAndPresentsIdentityThroughCertificateManager() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        TestCertificates ca = TestCertificates.ca("Test CA");
        // The client identity comes from the same CA the server trusts for clients, so the server
        // accepts it.
        TestCertificates identity = ca.issueForName("phone.example.test");
        ca.trustIn(manager);
        // The chain is leaf then CA, paired with the identity's private key.
        manager.setClientIdentityCertificateChain(identity.chain(), identity.mKeys.getPrivate());

        int port = startServer(ca.issue("server"), ca);
        try (Socket socket = connect(manager, "127.0.0.1", port)) {
            assertTrue(socket.isConnected());
            // Waits up to ten seconds; a null result means the server logged nothing in time.
            assertEquals("CN=phone.example.test", mServerLog.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void refusesUntrustedChainAndOtherHost() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        TestCertificates ca = TestCertificates.ca("Test CA");
        ca.trustIn(manager);

        // This server chain is signed by a CA the manager was never given, while the server still
        // trusts ca for clients.
        int untrusted = startServer(TestCertificates.ca("Other CA").issue("server"), ca);
        try {
            // The handshake must fail with an IOException whose cause is a CertificateException.
            connect(manager, "127.0.0.1", untrusted);
            fail("untrusted chain accepted");
        } catch (IOException expected) {
            // refused by IntegratedTrustManager during the handshake
            assertTrue(expected.getCause() instanceof CertificateException);
        }

        // The CA is trusted, but the certificate names only other.example.test and has no IP
        // entry, so it fails the check for 127.0.0.1.
        int otherHost = startServer(ca.issueForName("other.example.test"), ca);
        try {
            connect(manager, "127.0.0.1", otherHost);
            fail("certificate of another host accepted");
        } catch (IOException expected) {
            assertTrue(expected.getCause() instanceof CertificateException);
        }
    }

    @Test
    public void connectsTheSocketItCreated() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        TestCertificates ca = TestCertificates.ca("Test CA");
        ca.trustIn(manager);

        int port = startServer(ca.issue("server"), ca);
        IntegratedSSLSocketFactory factory = new IntegratedSSLSocketFactory(manager);
        // Passes the factory's own createSocket result to connectSocket instead of null.
        try (Socket socket = factory.connectSocket(factory.createSocket(), "127.0.0.1", port, null, 0, new BasicHttpParams())) {
            assertTrue(socket.isConnected());
        }
    }

    @Test
    public void newSocketUsesOnlyListedProtocolsAndCipherSuites() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        TestCertificates ca = TestCertificates.ca("Test CA");
        ca.trustIn(manager);

        int port = startServer(ca.issue("server"), ca);
        try (SSLSocket socket = (SSLSocket) connect(manager, "127.0.0.1", port)) {
            // The negotiated protocol and cipher suite must both appear in SecurityUtils' lists.
            assertTrue(Arrays.asList(SecurityUtils.SUPPORTED_PROTOCOLS).contains(socket.getSession().getProtocol()));
            assertTrue(Arrays.asList(SecurityUtils.SUPPORTED_CIPHER_SUITES).contains(socket.getSession().getCipherSuite()));
        }
    }
}
