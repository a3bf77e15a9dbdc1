/*
 * Bridges a shared-control session layer to Java callers. activateSharedControl and
 * deactivateSharedControl are native entry points. The private on* methods pass the resulting
 * events to registered listeners and, for request-bound events, to the caller's completion
 * handler. Listeners live in a copy-on-write set, so each loop walks a snapshot, and a listener
 * that adds or removes listeners during a callback only affects later events.
 */
package com.jaltatia.clientservices.sharedcontrol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

class SharedControlServiceImpl implements SharedControlService {
    /**
     * The set ignores a listener that is already registered, so each listener is notified once per
     * event.
     */
    @Override
    public void addListener(SharedControlServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SharedControlServiceListener listener) {
        listeners.remove(listener);
    }

    /* Callbacks used to notify listeners */

    private void onControllableEndpointsAvailable(List<ControllableEndpoint> endpoints) {
        // Iterates a snapshot, and the same endpoints list instance is handed to every listener.
        for (SharedControlServiceListener l : listeners) {
            l.onControllableEndpointsAvailable(endpoints);
        }
    }
    private void onControllableEndpointsUnavailable() {
        for (SharedControlServiceListener l : listeners) {
            l.onControllableEndpointsUnavailable();
        }
    }

    private void onControllableEndpointsListUpdated(List<ControllableEndpoint> after) {
        for (SharedControlServiceListener l : listeners) {
            l.onControllableEndpointsListUpdated(after);
        }
    }

    /* Callbacks used to notify active requesters */
    private void onSharedControlSessionConnected(
            ControllableEndpoint endpoint,
            SharedControlActionCompletionHandler completionHandler) {
        // All listeners are called before the requester's handler gets onSuccess, and a null
        // handler skips only that last step.
        for (SharedControlServiceListener l : listeners) {
            l.onSharedControlSessionConnected(endpoint);
        }
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onSharedControlSessionDisconnected(
            ControllableEndpoint endpoint,
            SharedControlReason reason,
            SharedControlActionCompletionHandler completionHandler) {
        // Built once, so every listener and a failing handler receive the same exception instance,
        // even for a local hangup where the handler reports success.
        SharedControlException sharedControlException = createSharedControlException(reason);

        for (SharedControlServiceListener l : listeners) {
            l.onSharedControlSessionDisconnected(endpoint, sharedControlException);
        }

        if (completionHandler != null) {
            /* Return success for locally initiated hangup. */
            if (reason.getDisconnectReason() == DisconnectReason.LOCALLY_DISCONNECTED) {
                completionHandler.onSuccess();
            } else {
                completionHandler.onError(sharedControlException);
            }
        }
    }

    private void onSharedControlSessionSetupFailed(
            ControllableEndpoint target,
            SharedControlReason reason,
            SharedControlActionCompletionHandler completionHandler) {
        // Setup failures reach only the requester's handler; listeners are not notified, and with
        // a null handler the failure goes nowhere.
        if (completionHandler != null) {
            completionHandler.onError(createSharedControlException(reason));
        }
    }

    /* Generate exception for shared control activation attempts */
    private SharedControlException createSharedControlException(SharedControlReason reason) {
        // Needs a non-null reason whose disconnect reason is also non-null. The message is the
        // fixed prefix plus that reason's toString, and the protocol error and warning fields are
        // copied as given.
        return new SharedControlException("Shared control failed: " + reason.getDisconnectReason().toString(),
                        reason.getDisconnectReason(),
                        reason.getProtocolErrorCode(), reason.getProtocolReason(),
                        reason.getProtocolWarningCode(), reason.getProtocolWarning());
    }

    private native void dispose();

    public native void activateSharedControl(
            ControllableEndpoint controllableEndpoint,
            SharedControlActionCompletionHandler completionHandler);

    public native void deactivateSharedControl(
            SharedControlActionCompletionHandler completionHandler);

    /** Pointer to native storage of this instance. */
    private long mNativeStorage = 0;

    /** Registered listeners */
    private CopyOnWriteArraySet<SharedControlServiceListener> listeners = new CopyOnWriteArraySet<SharedControlServiceListener>();
}
