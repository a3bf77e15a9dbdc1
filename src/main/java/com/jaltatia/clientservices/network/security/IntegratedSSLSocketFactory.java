package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.clientservices.network.util.IdentityHandler;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An implementation of Java SSLSocketFacotry with the brioso CertificateManager
 */
public class IntegratedSSLSocketFactory implements LayeredSocketFactory
{
    /**
     * getInstance is called in a field initializer, so every constructor must declare its
     * NoSuchAlgorithmException.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");
    private final SSLSocketFactory sslSocketFactory;
    private final X509HostnameVerifier hostnameVerifier;
    private final char[] keyStorePassword = "KEYSTORE_PASSWORD".toCharArray();
    /**
     * The default TLS1 enables TLSv1 through TLSv1.2, limited to what the socket supports. A new
     * value applies only to sockets secured after the change.
     */
    private TLSProtocolVersion minTLSProtocolVersion = TLSProtocolVersion.TLS1;

    /**
     * Creates a socket factory which can optionally bypass the private trust store during certificate
     * validation. This allows the connection to be created even if there are no trusted
     * certificates that have been imported into the private store.
     *
     * @param certMan               The CertificateManager to be used for verifying trust
     * @param idHandler             The IdentityHandler that will be called back to track whether a client identity
     *                              certificate was requested at TLS handshake
     * @param overridePrivateTstore A flag to indicate whether or not we want to completely bypass the private trust store.
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.KeyManagementException
     * @throws java.security.KeyStoreException
     * @throws java.security.UnrecoverableKeyException
     */
    public IntegratedSSLSocketFactory(CertificateManager certMan,
                                      IdentityHandler idHandler,
                                      boolean overridePrivateTstore) throws NoSuchAlgorithmException,
            KeyManagementException,
            KeyStoreException,
            UnrecoverableKeyException
    {
        // Create context
        sslContext.init(new KeyManager[]{new IntegratedKeyManager(certMan, idHandler)},
                new TrustManager[]{new IntegratedTrustManager(certMan, overridePrivateTstore)},
                null);

        // The trust manager checks the chain during the handshake, and the hostname verifier then
        // runs a second validation that also passes the host. Both use the same override flag.
        sslSocketFactory = sslContext.getSocketFactory();
        hostnameVerifier = new IntegratedHostnameVerifier(certMan, overridePrivateTstore);
    }

    /**
     * Creates a socket factory which uses the private trust store.
     *
     * @param certMan   The CertificateManager to be used for verifying trust
     * @param idHandler The IdentityHandler that will be called back to track whether a client identity
     *                  certificate was requested at TLS handshake
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.KeyManagementException
     * @throws java.security.KeyStoreException
     * @throws java.security.UnrecoverableKeyException
     */
    public IntegratedSSLSocketFactory(CertificateManager certMan,
                                      IdentityHandler idHandler) throws NoSuchAlgorithmException,
            KeyManagementException,
            KeyStoreException,
            UnrecoverableKeyException
    {
        this(certMan, idHandler, false);
    }

    /**
     * Creates a socket factory which uses the private trust store and no identity handler.
     *
     * @param certMan The CertificateManager to be used for verifying trust
     * @throws java.security.UnrecoverableKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.KeyStoreException
     * @throws java.security.KeyManagementException
     */
    public IntegratedSSLSocketFactory(CertificateManager certMan) throws UnrecoverableKeyException,
            NoSuchAlgorithmException,
            KeyStoreException,
            KeyManagementException
    {
        // With no identity handler, a missing client certificate is not reported.
        this(certMan, null, false);
    }

    /**
     * @param socket     the existing socket
     * @param host       the host name/IP
     * @param port       the port on the host
     * @param autoClose  a flag for closing the socket when the secure socket gets closed
     * @return Socket the secure socket which is created
     * @throws java.io.IOException
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        // Layers TLS over an existing socket. With autoClose true, closing the TLS socket also
        // closes the underlying one.
        SSLSocket secureSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
        // Protocols and cipher suites must be set before verify starts the handshake, or they
        // would not apply to it.
        SecurityUtils.secure(secureSocket, minTLSProtocolVersion);
        // verify starts the handshake and validates the peer. A failure propagates as IOException.
        try
        {
            hostnameVerifier.verify(host, secureSocket);
        }
        catch (IOException ioe)
        {
            secureSocket.close();
            throw ioe;
        }
        return secureSocket;
    }

    /**
     * Interface Method to create a socket
     *
     * @return Socket
     * @throws java.io.IOException
     */
    @Override
    public Socket createSocket() throws IOException
    {
        // Returns an unconnected socket from the TLS context. connectSocket binds and connects it.
        return sslSocketFactory.createSocket();
    }

    /**
     * Interface Method
     * Connects a socket to the target host with the given connection and socket parameters.
     * If the given socket is not an SSL socket, a new SSL socket is created.
     *
     * @return Socket
     * @throws java.io.IOException
     */
    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress,
                                int localPort, HttpParams httpParams) throws IOException
    {
        if (host == null)
        {
            throw new IllegalArgumentException("Target host may not be null.");
        }
        if (httpParams == null)
        {
            throw new IllegalArgumentException("Parameters may not be null.");
        }
        SSLSocket secureSocket;
        // An SSL socket from createSocket() is unconnected, so a given SSL socket is used and
        // connected here. A null or non-SSL socket is replaced.
        if (socket instanceof SSLSocket)
        {
            secureSocket = (SSLSocket) socket;
            SecurityUtils.secure(secureSocket, minTLSProtocolVersion);
        }
        else
        {
            secureSocket = (SSLSocket) createSocket();
            SecurityUtils.secure(secureSocket, minTLSProtocolVersion);
        }

        // Binds only when a local address or a positive port is given. A negative port with an
        // address becomes 0, so the system picks the port.
        if (localAddress != null || localPort > 0)
        {
            if (localPort < 0)
            {
                localPort = 0;
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            secureSocket.bind(isa);
        }

        // The connect timeout bounds opening the TCP connection. The SO timeout bounds each read,
        // including those of the handshake started by verify. A value of 0 means no limit for
        // both.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(httpParams);
        int soTimeout = HttpConnectionParams.getSoTimeout(httpParams);

        secureSocket.setSoTimeout(soTimeout);
        InetSocketAddress remoteAddress;
        remoteAddress = new InetSocketAddress(host, port);
        secureSocket.connect(remoteAddress, connTimeout);

        try
        {
            // The handshake and certificate validation happen here, after connect. On failure the
            // socket is closed before the exception is rethrown.
            hostnameVerifier.verify(host, secureSocket);
        }
        catch (IOException ioe)
        {
            secureSocket.close();
            throw ioe;
        }

        return secureSocket;
    }

    /**
     * Checks if the given socket is secure and connected prior to a secure connection.
     *
     * @return boolean
     * @throws IllegalArgumentException
     */
    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException
    {
        // A non-SSL socket returns false instead of throwing.
        if (!(socket instanceof SSLSocket))
        {
            return false;
        }

        if (!socket.isConnected())
        {
            throw new IllegalArgumentException("Unconnected socket provided.");
        }

        if (socket.isClosed())
        {
            throw new IllegalArgumentException("Closed socket provided.");
        }
        return true;
    }

    /**
     * Allows to set the minimum TLS version supported by SSL socket.
     *
     * @param minTLS TLSProtocolVersion defines minimum TLS version to support (default TLS1).
     */
    public void setMinTLSProtocolVersion(TLSProtocolVersion minTLS)
    {
        // A null value is treated like TLS1 by SecurityUtils.
        minTLSProtocolVersion = minTLS;
    }
}
