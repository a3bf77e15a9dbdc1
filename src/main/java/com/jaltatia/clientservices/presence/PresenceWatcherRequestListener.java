package com.jaltatia.clientservices.presence;

/**
 * Receives the requests of watchers who ask to see the user's presence, from a
 * {@link PresenceAccessControlList}.
 */
public interface PresenceWatcherRequestListener {

    void onPresenceWatcherRequestReceived(PresenceAccessControlList accessControlList,
            PresenceWatcher presenceWatcher);

    void onPresenceWatcherRequestCancelled(PresenceAccessControlList accessControlList,
            PresenceWatcher presenceWatcher);
}
