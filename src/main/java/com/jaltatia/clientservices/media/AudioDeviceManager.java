package com.jaltatia.clientservices.media;

import java.util.List;

/**
 * Controls the platform audio devices. The audio device listeners that it notifies are kept by
 * the {@link AudioDeviceNotifier} it extends.
 */
abstract class AudioDeviceManager extends AudioDeviceNotifier {

    abstract boolean shutdown();

    abstract void setMode(AudioMode mode);

    abstract AudioMode getMode();

    abstract List<AudioDevice> getDevices();

    abstract AudioDevice getActiveDevice();

    abstract AudioDevice getUserRequestedDevice();

    abstract boolean setUserRequestedDevice(AudioDevice newDevice);

    abstract boolean yieldBluetooth();

    abstract boolean setYieldBluetoothOnPhoneCall(boolean yieldBluetoothOnPhoneCall);

    abstract boolean isYieldBluetoothOnPhoneCall();

    abstract void onCodecTypeChanged(boolean wideband);

    abstract void setRecordingStateOn(boolean state, int sessionId);

    abstract void setPlaybackStateOn(boolean state, int sessionId);
}
