// Stand-in for the native engine's callbacks to the client (the engine itself is not rebuilt), and the
// reflection the stand-ins use to create and fill what only the engine creates. The engine queues each callback
// and wakes the client through Client.onCallbacksPending; the client's CallbackHandler then calls
// processCallbacks on its Looper, which runs what is queued, in order.
package engine;

import com.jaltatia.clientservices.client.Client;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class Engine {
    private static final CallbackQueue sPending = new CallbackQueue();
    private static Client sClient;

    private Engine() {
    }

    /** The client whose Looper receives the callbacks (set by nativeInit). */
    static void setClient(Client client) {
        sClient = client;
    }

    public static Client client() {
        return sClient;
    }

    /** Queues a callback and wakes the client, as the engine does. */
    public static void post(Runnable callback) {
        sPending.post(sClient, callback);
    }

    /** Queues a call of one of the object's own (usually private) callback methods. */
    public static void callback(Object target, String method, ClassParameter<?>... args) {
        post(() -> ReflectionHelpers.callInstanceMethod(target, method, args));
    }

    /** Runs what is queued: Client.processCallbacks. */
    static void processCallbacks() {
        sPending.run();
    }

    static void reset() {
        sPending.clear();
        sClient = null;
    }

    /** Creates an object the way the engine does, through its own (possibly package-private) constructor. */
    public static <T> T create(Class<T> type, ClassParameter<?>... args) {
        return ReflectionHelpers.callConstructor(type, args);
    }

    /** The same, for a class that is not public. */
    public static Object create(String className, ClassParameter<?>... args) {
        try {
            return ReflectionHelpers.callConstructor(Class.forName(className), args);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field that only the engine sets. */
    public static void set(Object target, String field, Object value) {
        ReflectionHelpers.setField(target, field, value);
    }

    public static <T> T get(Object target, String field) {
        return ReflectionHelpers.getField(target, field);
    }
}
