package com.jaltatia.clientservices.presence;

import java.util.Set;

/**
 * Receives changes of a {@link PresenceAccessControlList}: its rules and its policy.
 */
public interface PresenceAccessControlListener {

    void onPresenceAccessControlRulesChanged(PresenceAccessControlList accessControlList,
            Set<PresenceWatcher> allowedPresenceWatchers,
            Set<PresenceWatcher> blockedPresenceWatchers);

    void onPresenceAccessControlPolicyChanged(PresenceAccessControlList accessControlList,
            PresenceACLPolicy policy);
}
