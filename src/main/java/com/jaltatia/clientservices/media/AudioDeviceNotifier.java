package com.jaltatia.clientservices.media;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Internal class responsible for dispatching audio device notifications.
 */
class AudioDeviceNotifier {

    /** The logging framework used to print messages to a log file. */
    private static final Logger mLog =
            Logger.getInstance(AudioDeviceNotifier.class);


    /** The set of audio device listeners. */
    private final Set<AudioDeviceListener> mAudioDeviceListeners;


    /**
     * Constructor.
     */
    AudioDeviceNotifier() {
        super();

        // Create the set of listeners using a thread safe implementation so listeners can be added
        // and removed from any thread.
        mAudioDeviceListeners = new CopyOnWriteArraySet<AudioDeviceListener>();
    }


    /**
     * Adds a listener for audio device events.
     *
     * @param listener the listener to add
     */
    void addAudioDeviceListener(AudioDeviceListener listener) {

        mLog.logD("addAudioDeviceListener", "");
        // The set ignores a listener that is already present, so adding the same listener twice
        // still gives it only one callback per event.
        mAudioDeviceListeners.add(listener);
    }


    /**
     * Removes a listener for audio device events.
     *
     * @param listener the listener to remove
     */
    void removeAudioDeviceListener(AudioDeviceListener listener) {

        mLog.logD("removeAudioDeviceListener", "");
        // Removing a listener that was never added does nothing.
        mAudioDeviceListeners.remove(listener);
    }


    /**
     * Notifies all audio device listeners that the list of available devices has changed.
     *
     * @param newDeviceList the new list of available devices
     * @param activeDeviceChanged true if the active device also changed because of this change in
     *                            the list of available devices, or false if it did not
     */
    void onAudioDeviceListChanged(List<AudioDevice> newDeviceList, boolean activeDeviceChanged) {

        if (activeDeviceChanged) {
            mLog.logW("onAudioDeviceListChanged", "activeDeviceChanged");
        } else {
            mLog.logI("onAudioDeviceListChanged", "");
        }

        // This walks a snapshot of the set, so a listener may add or remove listeners, itself
        // included, from its callback; such changes apply from the next notification. Callbacks
        // run on the caller's thread, and an exception from one listener stops delivery to the
        // rest.
        for (AudioDeviceListener listener : mAudioDeviceListeners) {
            listener.onAudioDeviceListChanged(newDeviceList, activeDeviceChanged);
        }
    }


    /**
     * Notifies all audio device listeners that the active device has changed.
     *
     * @param newDevice the new active device
     */
    void onAudioDeviceChanged(AudioDevice newDevice) {

        mLog.logD("onAudioDeviceChanged", "{0}", newDevice);

        for (AudioDeviceListener listener : mAudioDeviceListeners) {
            listener.onAudioDeviceChanged(newDevice);
        }
    }


    /**
     * Notifies all audio device listeners that an audio device error has occurred.
     *
     * @param error the new audio device error
     */
    void onAudioDeviceError(AudioDeviceError error) {

        mLog.logE("onAudioDeviceError", ": {0}", error);

        for (AudioDeviceListener listener : mAudioDeviceListeners) {
            listener.onAudioDeviceError(error);
        }
    }


}
