package com.jaltatia.deskphoneservices;

import java.util.Set;

/**
 * Keeps the hook state of the Desk Phone handsets and tells its listeners of hook changes.
 */
public interface HandsetManager {

    void addHandsetHookListener(HandsetHookListener listener);

    void removeHandsetHookListener(HandsetHookListener listener);

    /**
     * @return the handsets that are currently off hook
     */
    Set<HandsetType> getOffHookHandsets();
}
