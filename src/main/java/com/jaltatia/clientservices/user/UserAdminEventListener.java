package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.common.SignalingServerGroup;

/**
 * Listener for the administrative events of a {@link User}.
 */
public interface UserAdminEventListener
{
    /**
     * Called when the administrator requests a reboot.
     */
    void onRebootRequested(User user);

    /**
     * Called when the administrator requests a reload of the configuration.
     *
     * @param changeType what changed.
     */
    void onConfigurationReloadRequested(User user, UserAdminChangeType changeType);

    /**
     * Called when a signaling server group has been received.
     */
    void onSignalingServerGroupReceived(User user, SignalingServerGroup serverGroup);
}
