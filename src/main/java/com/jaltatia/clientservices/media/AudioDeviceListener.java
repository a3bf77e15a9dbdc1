package com.jaltatia.clientservices.media;

import java.util.List;

/**
 * Listener for audio device events.
 */
public interface AudioDeviceListener {

    /**
     * Called when the list of available devices has changed.
     *
     * @param newDeviceList       the new list of available devices
     * @param activeDeviceChanged true if the active device also changed
     */
    void onAudioDeviceListChanged(List<AudioDevice> newDeviceList, boolean activeDeviceChanged);

    /**
     * Called when the active device has changed.
     *
     * @param newDevice the new active device
     */
    void onAudioDeviceChanged(AudioDevice newDevice);

    /**
     * Called when an audio device error has occurred.
     *
     * @param error the error
     */
    void onAudioDeviceError(AudioDeviceError error);
}
