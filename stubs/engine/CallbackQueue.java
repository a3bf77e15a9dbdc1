// Part of the engine stand-in: the engine's queue of callbacks to the Java side. Posting queues a callback and
// wakes the Java object's handler through its onCallbacksPending; the handler's processCallbacks runs them in order.
package engine;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.Deque;

final class CallbackQueue {
    private final Deque<Runnable> mPending = new ArrayDeque<>();

    void post(Object wakeTarget, Runnable callback) {
        synchronized (mPending) {
            mPending.add(callback);
        }
        ReflectionHelpers.callInstanceMethod(wakeTarget, "onCallbacksPending");
    }

    void run() {
        while (true) {
            Runnable next;
            synchronized (mPending) {
                next = mPending.poll();
            }
            if (next == null) {
                return;
            }
            next.run();
        }
    }

    void clear() {
        synchronized (mPending) {
            mPending.clear();
        }
    }
}
