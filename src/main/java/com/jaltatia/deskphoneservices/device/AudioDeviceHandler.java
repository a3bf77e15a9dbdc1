package com.jaltatia.deskphoneservices.device;

import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioDeviceListener;
import com.jaltatia.deskphoneservices.HandsetType;

import java.util.Collection;

/**
 * Chooses the audio device of the Desk Phone from the hook state of its handsets and the
 * devices present.
 * @hide
 */
public interface AudioDeviceHandler extends AudioDeviceListener {

    Collection<AudioDevice> getAvailableAudioDevices();

    void addAudioDeviceChangeListener(AudioDeviceChangeListener listener);

    void removeAudioDeviceChangeListener(AudioDeviceChangeListener listener);

    void setRJ9HeadsetDefaultAudioDevice(boolean enabled);

    AudioDevice pickAudioDeviceForCallStart(HandsetType handset);

    void setUserRequestedDevice(AudioDevice device);
}
