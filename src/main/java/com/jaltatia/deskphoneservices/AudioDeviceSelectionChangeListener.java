package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.media.AudioDevice;

/**
 * Told when a user requested audio device has been selected.
 */
public interface AudioDeviceSelectionChangeListener {

    void onUserDeviceChanged(AudioDevice newAudioDevice);
}
