// Stand-in for the engine's websocket session on the receiving side: keeps what
// WebSocketConnectionHandler reports (connection established, messages, close) per session, and
// releases the wake lock handed over with each message once it has taken the message, as the
// engine does.
package engine;

import com.jaltatia.clientservices.base.CpuWakeLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(className = "com.jaltatia.clientservices.network.websocket.WebSocketConnectionHandler")
public class ShadowWebSocketConnectionHandler {
    private static final Map<Long, BlockingQueue<String>> sSessions = new ConcurrentHashMap<>();

    @RealObject
    private Object mHandler;

    /** What the session with this native pointer received, in order. */
    public static BlockingQueue<String> session(long websocketSessionPtr) {
        return sSessions.computeIfAbsent(websocketSessionPtr, ptr -> new LinkedBlockingQueue<>());
    }

    private void report(String event) {
        session(Engine.<Long>get(mHandler, "websocketSessionPtr")).add(event);
    }

    @Implementation
    protected void onTextMessage(String textMsg, long cpuWakeLockHandle) {
        report("text " + textMsg);
        CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
    }

    @Implementation
    protected void onBinaryMessage(byte[] binaryMsg, long cpuWakeLockHandle) {
        report("binary " + new String(binaryMsg, StandardCharsets.ISO_8859_1));
        CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
    }

    @Implementation
    protected void connectionEstablished() {
        report("established");
    }

    @Implementation
    protected void connectionClosed() {
        report("closed");
    }

    @Resetter
    public static void reset() {
        sSessions.clear();
    }
}
