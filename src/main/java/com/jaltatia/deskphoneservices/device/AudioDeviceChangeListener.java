package com.jaltatia.deskphoneservices.device;

import com.jaltatia.clientservices.media.AudioDevice;

import java.util.Collection;

/**
 * Told of changes of the audio devices that an {@link AudioDeviceHandler} offers.
 */
public interface AudioDeviceChangeListener {

    void onAudioDeviceListChanged(Collection<AudioDevice> availableDevices);

    void onAudioDeviceChanged(AudioDevice newDevice, boolean active);
}
