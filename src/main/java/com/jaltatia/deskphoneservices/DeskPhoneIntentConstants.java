package com.jaltatia.deskphoneservices;

import android.content.ComponentName;

/**
 * Intent targets of the Desk Phone Platform.
 */
final class DeskPhoneIntentConstants {

    /**
     * The Platform component that performs a remote reboot.
     */
    static final ComponentName REMOTE_REBOOT_COMPONENT =
            new ComponentName("com.jaltatia.endpoint", "com.jaltatia.endpoint.RemoteRebootReceiver");

    private DeskPhoneIntentConstants() {
    }
}
