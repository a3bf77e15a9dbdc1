// Stand-in for the device's listening local sockets (see ShadowLocalSocket): bind a name, accept the
// connections that ShadowLocalSocket.connect hands over.
package engine;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    /** Queued when the socket closes, to wake accept. */
    private static final Object CLOSED = new Object();

    private final BlockingQueue<Object> mPending = new LinkedBlockingQueue<>();
    private String mKey;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        // A name alone binds in the abstract namespace, as on the device.
        mKey = ShadowLocalSocket.key(new LocalSocketAddress(name, LocalSocketAddress.Namespace.ABSTRACT));
        ShadowLocalSocket.listen(mKey, this);
    }

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        mKey = ShadowLocalSocket.key(ShadowLocalSocket.boundAddress(fd));
        ShadowLocalSocket.listen(mKey, this);
    }

    void offer(LocalSocket socket) {
        mPending.add(socket);
    }

    void shut() {
        mPending.add(CLOSED);
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        Object next;
        try {
            next = mPending.take();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (next == CLOSED) {
            mPending.add(CLOSED);
            throw new IOException("socket closed");
        }
        return (LocalSocket) next;
    }

    @Implementation
    protected void close() {
        ShadowLocalSocket.unlisten(mKey);
        shut();
    }
}
