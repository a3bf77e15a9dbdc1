// Stand-in for the engine's websocket session on the connecting side: keeps the errors that
// WebSocketConnection reports, and answers a proxy's request for credentials as the engine does:
// it takes the app's proxy credentials, makes the Proxy-Authorization header for the challenge and
// connects again with it.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(className = "com.jaltatia.clientservices.network.websocket.WebSocketConnection")
public class ShadowWebSocketConnection {
    private static String sProxyUsername;
    private static String sProxyPassword;

    @RealObject
    private Object mConnection;
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();

    /** The proxy credentials that the app gives when the engine asks for them. */
    public static void setProxyCredentials(String username, String password) {
        sProxyUsername = username;
        sProxyPassword = password;
    }

    /** What the connection reported, in order. */
    public BlockingQueue<String> getEvents() {
        return mEvents;
    }

    @Implementation
    protected void nativeOnError(Throwable error) {
        mEvents.add("error " + error);
    }

    @Implementation
    protected void requestProxyAuthorizationHeader(String host, String authenticateHeader) {
        mEvents.add("proxy authorization requested by " + host + ": " + authenticateHeader);
        if (sProxyUsername == null || !authenticateHeader.regionMatches(true, 0, "Basic", 0, 5)) {
            return;
        }
        String authorization = "Basic " + Base64.getEncoder().encodeToString(
                (sProxyUsername + ":" + sProxyPassword).getBytes(StandardCharsets.ISO_8859_1));
        Object info = Engine.get(mConnection, "mConnectionInfo");
        String url = ReflectionHelpers.callInstanceMethod(info, "GetURIAsString");
        HashMap<String, String> headers = new HashMap<>(
                ReflectionHelpers.<HashMap<String, String>>callInstanceMethod(info, "getHttpHeaderMap"));
        headers.put("Proxy-Authorization", authorization);
        Engine.post(() -> ReflectionHelpers.callInstanceMethod(mConnection, "connect",
                from(String.class, url), from(boolean.class, true), from(HashMap.class, headers)));
    }

    @Implementation
    protected void proxyCredentialsAccepted() {
        mEvents.add("proxy credentials accepted");
    }

    @Resetter
    public static void reset() {
        sProxyUsername = null;
        sProxyPassword = null;
    }
}
