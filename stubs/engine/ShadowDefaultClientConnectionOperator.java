// Stand-in for the platform's Apache HTTP client (the one Android ships) where it opens a connection: it
// connects a plain socket to each address of the target in turn, opens the connection on it, layers TLS on it
// through the scheme's LayeredSocketFactory.createSocket(socket, host, port, autoClose) and updates the
// connection to the layered socket, and throws HttpHostConnectException when the last address refuses. httpclient 4.5.14 instead hands the scheme factory's unconnected socket to its
// connectSocket and rethrows the bare ConnectException.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

@Implements(DefaultClientConnectionOperator.class)
@SuppressWarnings("deprecation")
public class ShadowDefaultClientConnectionOperator {
    @RealObject
    private DefaultClientConnectionOperator mOperator;

    @Implementation
    protected void openConnection(OperatedClientConnection connection, HttpHost target, InetAddress local,
            HttpContext context, HttpParams params) throws IOException {
        SchemeRegistry schemes = ReflectionHelpers.getField(mOperator, "schemeRegistry");
        Scheme scheme = schemes.getScheme(target.getSchemeName());
        SocketFactory factory = scheme.getSocketFactory();
        SocketFactory plain = factory instanceof LayeredSocketFactory ? PlainSocketFactory.getSocketFactory() : factory;
        int port = scheme.resolvePort(target.getPort());
        InetAddress[] addresses = InetAddress.getAllByName(target.getHostName());
        for (int i = 0; i < addresses.length; i++) {
            Socket socket = plain.createSocket();
            connection.opening(socket, target);
            try {
                Socket connected = plain.connectSocket(socket, addresses[i].getHostAddress(), port, local, 0, params);
                if (connected != socket) {
                    connection.opening(connected, target);
                }
                ReflectionHelpers.callInstanceMethod(mOperator, "prepareSocket", from(Socket.class, connected),
                        from(HttpContext.class, context), from(HttpParams.class, params));
                // The connection is open on the plain socket before TLS is layered on it, so that closing the
                // connection closes the socket when the TLS check fails.
                connection.openCompleted(plain.isSecure(connected), params);
                if (factory != plain) {
                    Socket layered = ((LayeredSocketFactory) factory).createSocket(connected, target.getHostName(),
                            port, true);
                    connection.update(layered, target, factory.isSecure(layered), params);
                }
                return;
            } catch (ConnectException e) {
                if (i == addresses.length - 1) {
                    throw new HttpHostConnectException(e, target, addresses);
                }
            }
        }
    }
}
