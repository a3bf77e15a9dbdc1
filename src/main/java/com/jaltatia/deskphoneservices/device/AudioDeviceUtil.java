package com.jaltatia.deskphoneservices.device;

import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.deskphoneservices.HandsetType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Utility methods for working with Vantage audio devices
 * @hide
 */
public final class AudioDeviceUtil {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private AudioDeviceUtil() {}

    /**
     * Each handset type maps to a distinct device type, so the reverse lookup in
     * getHandsetTypeForAudioDeviceType finds at most one key.
     */
    private static final Map<HandsetType, AudioDevice.Type> DEVICE_TYPE_FOR_HANDSET;
    static {
        // EnumMap iterates in enum declaration order, which fixes the order of the reverse lookup.
        Map<HandsetType, AudioDevice.Type> map = new EnumMap<>(HandsetType.class);

        map.put(HandsetType.CORDLESS_HANDSET, AudioDevice.Type.WIRELESS_HANDSET);
        map.put(HandsetType.WIRED_HANDSET, AudioDevice.Type.HANDSET);
        map.put(HandsetType.WIRED_HEADSET, AudioDevice.Type.RJ9_HEADSET);
        map.put(HandsetType.WIRED_USB_HEADSET, AudioDevice.Type.USB_HEADSET);

        DEVICE_TYPE_FOR_HANDSET = Collections.unmodifiableMap(map);
    }


    /**
     * Gets the device for the given handset from a list of devices
     * @param handset handset type to get device for
     * @param audioDevices the list of devices to choose the handset's audio device from.
     * @return the AudioDevice, or <tt>null</tt> if none
     */
    public static AudioDevice getAudioDeviceForHandset(HandsetType handset, Iterable<AudioDevice> audioDevices) {
        return getAudioDeviceOfType(getAudioDeviceTypeForHandset(handset), audioDevices);
    }

    /**
     * Gets the audio device of the specified type from a given list of devices
     * @param desiredType the type of AudioDevice to be returned
     * @param audioDevices the list of devices to choose from
     * @return the AudioDevice, or <tt>null</tt> if none
     */
    public static AudioDevice getAudioDeviceOfType(AudioDevice.Type desiredType, Iterable<AudioDevice> audioDevices) {
        // Returns the first match in the iterable's order; with a HashSet that order is
        // unspecified.
        for(AudioDevice device : audioDevices) {
            if(device.getType() == desiredType) {
                return device;
            }
        }
        return null;
    }

    /**
     * Gets the speaker device from a given list of devices
     * @param audioDevices the list of devices to choose from
     * @return the speaker AudioDevice
     * @throws AssertionError if the list contains no speaker device
     */
    public static AudioDevice getSpeakerAudioDevice(Iterable<AudioDevice> audioDevices) {
        for(AudioDevice device : audioDevices) {
            if(device.getType() == AudioDevice.Type.SPEAKER) {
                return device;
            }
        }

        // AssertionError is an Error, so handlers that catch only Exception will not stop it.
        throw new AssertionError("Unable to find the always present speakerphone device in "+audioDevices);
    }


    /**
     * Gets the audio device type that would be associated with a call started with the given
     * handset type
     * @param handset the handset being used
     * @return the associated audio device type, or <tt>null</tt> if this combination is not valid
     */
    public static AudioDevice.Type getAudioDeviceTypeForHandset(HandsetType handset) {
        // EnumMap.get returns null for a null or unmapped handset rather than throwing.
        return DEVICE_TYPE_FOR_HANDSET.get(handset);
    }

    /**
     * Gets the type of handset for the given audio device.
     * @param device an audio device
     * @return the type of handset associated with the provided audio device,
     * or <tt>null</tt> if this is is not a handset device
     */
    public static HandsetType getHandsetTypeForAudioDevice(AudioDevice device) {
        return getHandsetTypeForAudioDeviceType(device.getType());
    }

    /**
     * Gets the type of handset for the given audio device type.
     * @param deviceType a audio device type
     * @return the type of handset associated with the provided audio device,
     * or <tt>null</tt> if this is is not a handset device
     */
    public static HandsetType getHandsetTypeForAudioDeviceType(AudioDevice.Type deviceType) {
        // Linear scan over at most four entries; returns null for speaker, Bluetooth and other
        // non-handset types.
        for (Map.Entry<HandsetType, AudioDevice.Type> entry : DEVICE_TYPE_FOR_HANDSET.entrySet()) {
            if(entry.getValue() == deviceType) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Determines if an audio device is part of a handset.
     * @param audioDevice The audio device to check
     * @param handset The handset type
     * @return Returns <code>true</code> if the audio device is part of a handset, <code>false</code> otherwise.
     */
    public static boolean isAudioDeviceForHandset(AudioDevice audioDevice, HandsetType handset) {
        // An unmapped handset yields a null type from the lookup.
        return audioDevice.getType() == getAudioDeviceTypeForHandset(handset);
    }
}
