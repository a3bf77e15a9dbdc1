package com.jaltatia.deskphoneservices.socket;

import com.jaltatia.deskphoneservices.PlatformSocketDataListener;

/**
 * Reads the configuration and the credentials from the Platform over the configuration socket.
 * The data is delivered to the listener on the main thread.
 */
public final class DeskPhoneSocketReader {

    private DeskPhoneSocketReader() {
    }

    public static void readConfiguration(PlatformSocketDataListener listener) {
        new DeskPhoneSocketReaderTask(DeskPhoneSocketAction.READ_CONFIGURATION, listener).execute();
    }

    public static void readCredentials(PlatformSocketDataListener listener) {
        new DeskPhoneSocketReaderTask(DeskPhoneSocketAction.READ_CREDENTIALS, listener).execute();
    }
}
