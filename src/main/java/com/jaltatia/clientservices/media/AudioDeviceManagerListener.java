package com.jaltatia.clientservices.media;

/**
 * Receives the events of an {@link AudioDeviceManager} that the audio interface acts on.
 */
interface AudioDeviceManagerListener {

    /**
     * Called when the configured audio device has changed.
     *
     * @param newDevice the new active device
     */
    void onActiveDeviceChanged(AudioDevice newDevice);

    /**
     * Mutes or unmutes audio while the audio route is changing.
     *
     * @param muted true to mute
     */
    void setSafeMute(boolean muted);
}
