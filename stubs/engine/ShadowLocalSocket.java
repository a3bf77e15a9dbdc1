// Stand-in for the device's local (Unix domain) sockets, which the JVM lacks: an in-memory namespace of
// bound names; connect pairs the client with a LocalServerSocket's accept through two pipes.
package engine;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /** Listening servers by namespace and name. */
    private static final Map<String, ShadowLocalServerSocket> sListening = new HashMap<>();
    /** Addresses bound to descriptors, for LocalServerSocket(FileDescriptor). */
    private static final Map<FileDescriptor, LocalSocketAddress> sBound = new IdentityHashMap<>();

    private final FileDescriptor mFd = new FileDescriptor();
    private InputStream mIn;
    private OutputStream mOut;

    static String key(LocalSocketAddress address) {
        return address.getNamespace() + ":" + address.getName();
    }

    static synchronized void listen(String key, ShadowLocalServerSocket server) throws IOException {
        if (sListening.containsKey(key)) {
            throw new IOException("Address already in use: " + key);
        }
        sListening.put(key, server);
    }

    static synchronized void unlisten(String key) {
        sListening.remove(key);
    }

    static synchronized LocalSocketAddress boundAddress(FileDescriptor fd) throws IOException {
        LocalSocketAddress address = sBound.get(fd);
        if (address == null) {
            throw new IOException("socket not bound");
        }
        return address;
    }

    @Implementation
    protected void bind(LocalSocketAddress address) {
        synchronized (ShadowLocalSocket.class) {
            sBound.put(mFd, address);
        }
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return mFd;
    }

    @Implementation
    protected void connect(LocalSocketAddress address) throws IOException {
        // Android's LocalSocket throws IOException on a socket that is already connected; this
        // stub has no such check, so a second connect gives the socket new streams.
        ShadowLocalServerSocket server;
        synchronized (ShadowLocalSocket.class) {
            server = sListening.get(key(address));
        }
        if (server == null) {
            throw new IOException("Connection refused: " + key(address));
        }
        PipedInputStream toServer = new PipedInputStream(65536);
        PipedInputStream toClient = new PipedInputStream(65536);
        LocalSocket accepted = new LocalSocket();
        ShadowLocalSocket peer = Shadow.extract(accepted);
        peer.mIn = toServer;
        peer.mOut = new PipedOutputStream(toClient);
        mIn = toClient;
        mOut = new PipedOutputStream(toServer);
        server.offer(accepted);
    }

    /**
     * Android's LocalSocket throws UnsupportedOperationException for a connect with a timeout;
     * this stub ignores the timeout and connects as the one-argument form does.
     */
    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        connect(address);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (mIn == null) {
            throw new IOException("not connected");
        }
        return mIn;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (mOut == null) {
            throw new IOException("not connected");
        }
        return mOut;
    }

    @Implementation
    protected void close() throws IOException {
        if (mOut != null) {
            mOut.close();
        }
        if (mIn != null) {
            mIn.close();
        }
    }

    @Resetter
    public static void reset() {
        ShadowLocalServerSocket[] servers;
        synchronized (ShadowLocalSocket.class) {
            servers = sListening.values().toArray(new ShadowLocalServerSocket[0]);
            sListening.clear();
            sBound.clear();
        }
        for (ShadowLocalServerSocket server : servers) {
            server.shut();
        }
    }
}
