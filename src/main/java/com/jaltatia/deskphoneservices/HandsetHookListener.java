package com.jaltatia.deskphoneservices;

/**
 * Receives the hook events of the Desk Phone handsets.
 */
public interface HandsetHookListener {

    void onHandsetOffHook(HandsetType handset);

    void onHandsetOnHook(HandsetType handset);
}
