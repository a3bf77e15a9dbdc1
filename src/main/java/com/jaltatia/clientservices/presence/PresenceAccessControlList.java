package com.jaltatia.clientservices.presence;

import java.util.Set;

/**
 * The presence access control list of a user: the watchers allowed or blocked from seeing the
 * user's presence, and the requests of new watchers.
 */
public interface PresenceAccessControlList {

    void addPresenceWatcherRequestListener(PresenceWatcherRequestListener listener);

    void removePresenceWatcherRequestListener(PresenceWatcherRequestListener listener);

    void addPresenceAccessControlListener(PresenceAccessControlListener listener);

    void removePresenceAccessControlListener(PresenceAccessControlListener listener);

    PresenceACLPolicy getPresenceACLPolicy();

    Set<PresenceWatcher> getAllowedPresenceWatchers();

    Set<PresenceWatcher> getBlockedPresenceWatchers();

    void allowPresenceWatcher(PresenceWatcher presenceWatcher,
            PresenceCompletionHandler completionHandler);

    void blockPresenceWatcher(PresenceWatcher presenceWatcher,
            PresenceCompletionHandler completionHandler);
}
