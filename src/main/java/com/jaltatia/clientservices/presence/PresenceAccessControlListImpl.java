package com.jaltatia.clientservices.presence;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Class representing the access control I/F for the Presence API. Actual implementation is
 * provided by the native layer and delegates call to that implementation.
 */
class PresenceAccessControlListImpl implements PresenceAccessControlList {
    /** Internal storage for native interface. */
    private long mNativeStorage = 0;

    /** List of access control listeners. */
    private CopyOnWriteArraySet<PresenceAccessControlListener> mAccessControlListeners;

    /** List of watcher request listeners. */
    private CopyOnWriteArraySet<PresenceWatcherRequestListener> mWatcherRequestListeners;



    /**
     * Copy-on-write sets let each notification loop walk a snapshot, so listeners can be added or
     * removed, even from inside a callback, without disturbing delivery in progress. Adding a
     * listener that is already present does not add it again.
     */
    PresenceAccessControlListImpl() {
        mAccessControlListeners = new CopyOnWriteArraySet<PresenceAccessControlListener>();
        mWatcherRequestListeners = new CopyOnWriteArraySet<PresenceWatcherRequestListener>();
    }



    @Override
    public void addPresenceWatcherRequestListener(PresenceWatcherRequestListener listener) {
        // Native activation runs on every add, even for a duplicate or when other listeners
        // already exist, so it has to tolerate repeated calls.
        mWatcherRequestListeners.add(listener);
        activatePresenceWatcherRequestListeners();
    }

    @Override
    public void removePresenceWatcherRequestListener(PresenceWatcherRequestListener listener) {
        // Deactivation waits until the last listener is gone; removing a listener that was never
        // added still deactivates if the set is empty.
        mWatcherRequestListeners.remove(listener);
        if (mWatcherRequestListeners.isEmpty()) {
            deactivatePresenceWatcherRequestListeners();
        }
    }

    @Override
    public void addPresenceAccessControlListener(PresenceAccessControlListener listener) {
        mAccessControlListeners.add(listener);
        activatePresenceAccessControlListeners();
    }

    @Override
    public void removePresenceAccessControlListener(PresenceAccessControlListener listener) {
        mAccessControlListeners.remove(listener);
        if (mAccessControlListeners.isEmpty()) {
            deactivatePresenceAccessControlListeners();
        }
    }



    /**
     * Check if this object has a currently valid native/implementation interface.
     * 
     * @return <code>true</code> if the native interface is currently valid.
     */
    private boolean hasNativeInterface() {
        // No Java code here writes this field, so it is nonzero only after the native layer has
        // stored its handle.
        return mNativeStorage != 0;
    }



    /**
     * Called to tear down native/implementation interface.
     */
    public void dispose() {
        // Listener sets are not cleared here; listeners added earlier stay referenced by this
        // object.
        nativeDelete();
    }

    /**
     * No Java caller; a null handler is skipped, so the request proceeds without a result
     * callback.
     */
    @SuppressWarnings("unused")
    private void onAllowPresenceWatcherSuccessful(PresenceCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onAllowPresenceWatcherFailed(
            PresenceError error, PresenceCompletionHandler completionHandler) {
        if (completionHandler != null) {
            // An empty Presence is attached rather than null, so handlers can read it without a
            // null check; all its states are UNSPECIFIED.
            completionHandler.onError(new PresenceException(error, new Presence()));
        }
    }

    @SuppressWarnings("unused")
    private void onBlockPresenceWatcherSuccessful(PresenceCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onBlockPresenceWatcherFailed(
            PresenceError error, PresenceCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new PresenceException(error, new Presence()));
        }
    }

    @SuppressWarnings("unused")
    private void onPresenceAccessControlRulesChanged(
            Set<PresenceWatcher> allowedPresenceWatchers,
            Set<PresenceWatcher> blockedPresenceWatchers) {
        // Notify all listeners that the access rules have changed.
        for (PresenceAccessControlListener listener : mAccessControlListeners) {
            // Every listener receives the same two set objects; a listener that throws stops
            // delivery to the ones after it.
            listener.onPresenceAccessControlRulesChanged(
                    this, allowedPresenceWatchers, blockedPresenceWatchers);
        }
    }

    @SuppressWarnings("unused")
    private void onPresenceAccessControlPolicyChanged(PresenceACLPolicy newPolicy) {
        // Notify all listeners that the ACL policy has changed.
        for (PresenceAccessControlListener listener : mAccessControlListeners) {
            listener.onPresenceAccessControlPolicyChanged(this, newPolicy);
        }
    }

    /**
     * Public, unlike the other notification methods, so code outside this class can also trigger
     * delivery to watcher request listeners.
     */
    public void onPresenceWatcherRequestReceived(PresenceWatcher presenceWatcher) {
        for (PresenceWatcherRequestListener listener : mWatcherRequestListeners) {
            listener.onPresenceWatcherRequestReceived(this, presenceWatcher);
        }
    }

    public void onPresenceWatcherRequestCancelled(PresenceWatcher presenceWatcher) {
        for (PresenceWatcherRequestListener listener : mWatcherRequestListeners) {
            listener.onPresenceWatcherRequestCancelled(this, presenceWatcher);
        }
    }



    /**
     * Native routine for deleting the implementation storage.
     */
    private native void nativeDelete();

    /**
     * Native routine for registering for access control events from the implementation side.
     */
    private native void activatePresenceAccessControlListeners();

    /**
     * Native routine for deregistering for access control events from the implementation side.
     */
    private native void deactivatePresenceAccessControlListeners();

    /**
     * Native routine for registering for watcher request events from the implementation side.
     */
    private native void activatePresenceWatcherRequestListeners();

    /**
     * Native routine for deregistering for watcher request events from the implementation side.
     */
    private native void deactivatePresenceWatcherRequestListeners();

    /**
     * Returns the current presence ACL policy.
     * 
     * @return The presence ACL policy
     */
    @Override
    public native PresenceACLPolicy getPresenceACLPolicy();

    /**
     * Retrieves the set of allowed presence watchers.
     * 
     * @return Set of allowed PresenceWatcher objects
     */
    @Override
    public native Set<PresenceWatcher> getAllowedPresenceWatchers();

    /**
     * Retrieves the set of blocked presence watchers.
     * 
     * @return Set of blocked PresenceWatcher objects
     */
    @Override
    public native Set<PresenceWatcher> getBlockedPresenceWatchers();

    /**
     * Adds the presenceWatcher to the list of allowed presence watchers.
     * 
     * @param presenceWatcher PresenceWatcher object describing the watcher request which is to be
     *        allowed
     * @param completionHandler CompletionHandler which receives the asynchronous response to the
     *        request
     */
    @Override
    public native void allowPresenceWatcher(PresenceWatcher presenceWatcher,
                                            PresenceCompletionHandler completionHandler);

    /**
     * Adds the presenceWatcher to the list of blocked presence watchers.
     * 
     * @param presenceWatcher PresenceWatcher object describing the watcher request which is to be
     *        blocked
     * @param completionHandler CompletionHandler which receives the asynchronous response to the
     *        request
     */
    @Override
    public native void blockPresenceWatcher(PresenceWatcher presenceWatcher,
                                            PresenceCompletionHandler completionHandler);
}
