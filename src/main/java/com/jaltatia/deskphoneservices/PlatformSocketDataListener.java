package com.jaltatia.deskphoneservices;

import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketAction;

/**
 * Receives the data read from the Platform over the configuration socket.
 */
public interface PlatformSocketDataListener {

    void onPlatformSocketDataAvailable(DeskPhoneSocketAction deskPhoneSocketAction, String response);
}
