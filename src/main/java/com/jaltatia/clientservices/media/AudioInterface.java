/*
 * Declares the media engine's audio controls for the application: the audio mode and device
 * routing, microphone and speaker mute, giving up Bluetooth on phone calls, the echo, noise and
 * gain effects, and DSCP marking. Most setters report success as a boolean rather than throwing.
 * Audio files are played through players that it creates, and device and recording or playback
 * events reach the listeners registered here.
 */
package com.jaltatia.clientservices.media;

import android.content.Context;

import java.util.List;

/**
 * Audio interface of the media engine: audio mode, devices, mute and audio effects.
 */
public interface AudioInterface {

    void setMode(AudioMode mode);

    AudioMode getMode();

    List<AudioDevice> getDevices();

    AudioDevice getActiveDevice();

    AudioDevice getUserRequestedDevice();

    boolean setUserRequestedDevice(AudioDevice userRequestedDevice);

    boolean yieldBluetooth();

    boolean setYieldBluetoothOnPhoneCall(boolean yield);

    boolean isYieldBluetoothOnPhoneCall();

    boolean mute(boolean isMuted);

    boolean isMuted();

    boolean muteSpeaker(boolean isMuted);

    boolean isSpeakerMuted();

    /**
     * The given listener receives the life-cycle events of the player that this returns.
     */
    AudioFilePlayer createAudioFilePlayer(Context context, AudioFilePlayerListener listener);

    void registerRecordPlayStatusListener(AudioRecordPlayStatusListener listener);

    /**
     * Listeners added here get device list, active device and error events until they are taken
     * off with removeAudioDeviceListener.
     */
    void addAudioDeviceListener(AudioDeviceListener listener);

    void removeAudioDeviceListener(AudioDeviceListener listener);

    boolean setEchoCancellationMode(EchoCancellationMode mode);

    EchoCancellationMode getEchoCancellationMode();

    boolean setEchoCancellationMobileMode(EchoCancellationMobileMode mode);

    EchoCancellationMobileMode getEchoCancellationMobileMode();

    boolean setNoiseSuppressionMode(NoiseSuppressionMode mode);

    NoiseSuppressionMode getNoiseSuppressionMode();

    boolean setAutomaticGainControlMode(AutomaticGainControlMode mode);

    AutomaticGainControlMode getAutomaticGainControlMode();

    boolean setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration config);

    AutomaticGainControlConfiguration getAutomaticGainControlConfiguration();

    boolean setDscp(int dscp);
}
