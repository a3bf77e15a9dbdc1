package com.jaltatia.deskphoneservices;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * {@link HandsetManager} fed with the hook events that the DeskPhone service receives.
 */
class HandsetManagerImpl implements HandsetManager {

    private final Set<HandsetHookListener> listeners = new CopyOnWriteArraySet<>();

    private final Set<HandsetType> offHookHandsets = EnumSet.noneOf(HandsetType.class);

    @Override
    public void addHandsetHookListener(HandsetHookListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeHandsetHookListener(HandsetHookListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Set<HandsetType> getOffHookHandsets() {
        // A copy, so the caller's set does not change with later hook events.
        return EnumSet.copyOf(offHookHandsets);
    }

    void handsetOffHook(HandsetType handset) {
        offHookHandsets.add(handset);
        for (HandsetHookListener listener : listeners) {
            listener.onHandsetOffHook(handset);
        }
    }

    void handsetOnHook(HandsetType handset) {
        offHookHandsets.remove(handset);
        for (HandsetHookListener listener : listeners) {
            listener.onHandsetOnHook(handset);
        }
    }
}
