package com.jaltatia.deskphoneservices;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * {@link HandsetManager} fed with the hook events that the DeskPhone service receives.
 */
class HandsetManagerImpl implements HandsetManager {

    private final Set<HandsetHookListener> mListeners = new CopyOnWriteArraySet<>();

    private final Set<HandsetType> mOffHookHandsets = EnumSet.noneOf(HandsetType.class);

    @Override
    public void addHandsetHookListener(HandsetHookListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeHandsetHookListener(HandsetHookListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public Set<HandsetType> getOffHookHandsets() {
        // A copy, so the caller's set does not change with later hook events.
        return EnumSet.copyOf(mOffHookHandsets);
    }

    void handsetOffHook(HandsetType handset) {
        mOffHookHandsets.add(handset);
        for (HandsetHookListener listener : mListeners) {
            listener.onHandsetOffHook(handset);
        }
    }

    void handsetOnHook(HandsetType handset) {
        mOffHookHandsets.remove(handset);
        for (HandsetHookListener listener : mListeners) {
            listener.onHandsetOnHook(handset);
        }
    }
}
