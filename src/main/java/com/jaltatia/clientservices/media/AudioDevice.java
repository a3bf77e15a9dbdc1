package com.jaltatia.clientservices.media;

/**
 * <p> AudioDevice class represents a logical audio device. This class provides static instances of "wired headset",
 * "hand set", "speaker" etc. </p>
 */
public class AudioDevice {

    /**
     * An enumeration of audio devices available for the media engine.
     */
    public static enum Type {
        WIRED_HEADSET,
        HANDSET,
        SPEAKER,
        BLUETOOTH_HEADSET,
        WIRED_SPEAKER,
        RJ9_HEADSET,
        WIRELESS_HANDSET,
        USB_HEADSET
    };

    /**
     * Represents wired headset (US English: Headphones).
     *
     * @deprecated Use of this static method is no longer supported. Instead, persist the
     *               AudioDevice  instances that you have been vended by the audio device selector.
     */
    @Deprecated
    public static AudioDevice wiredHeadset = new AudioDevice(Type.WIRED_HEADSET);

    /**
     * Represents handset.
     *
     * @deprecated Use of this static method is no longer supported. Instead, persist the AudioDevice
     *               instances that you have been vended by the audio device selector.
     */
    @Deprecated
    public static AudioDevice handset = new AudioDevice(Type.HANDSET);

    /**
     * Represents speaker.
     *
     * @deprecated Use of this static method is no longer supported. Instead, persist the AudioDevice
     *               instances that you have been vended by the audio device selector.
     */
    @Deprecated
    public static AudioDevice speaker = new AudioDevice(Type.SPEAKER);

    /**
     * Represents Bluetooth headset.
     *
     * @deprecated Use of this static method is no longer supported. Instead, persist the AudioDevice
     *               instances that you have been vended by the audio device selector.
     */
    @Deprecated
    public static AudioDevice bluetoothHeadset = new AudioDevice(Type.BLUETOOTH_HEADSET);

    /**
     * Represents a wired speaker.
     *
     * @deprecated Use of this static method is no longer supported. Instead, persist the AudioDevice
     *               instances that you have been vended by the audio device selector.
     */
    @Deprecated
    public static AudioDevice wiredSpeaker = new AudioDevice(Type.WIRED_SPEAKER);

    private Type type;
    private String id;
    private String name;

    /**
     * Constructor
     *
     * @deprecated Use of this method is no longer supported. Instead, persist the AudioDevice
     *               instances that you have been vended by the audio device selector.
     * @param type
     *            Type of audio device
     */
    @Deprecated
    public AudioDevice(Type type) {
        this.type = type;
        // Legacy instances share the empty id, so any two with the same type compare equal.
        this.id = "";
        // The name is the constant name, e.g. "WIRED_HEADSET".
        this.name = this.type.toString();
    }

    /*
     * Constructor for internal use by this package, not available to applications.
     */
    AudioDevice (Type type, String id, String name) {
        // id must not be null: equals and hashCode dereference it.
        this.type = type;
        this.id = id;
        this.name = name;
    }

    /**
     * Get the type of the audio device.
     *
     * @return audio device of type wired headset, hand set, speaker etc.
     */
    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        // Returns the display name, not the type.
        return name;
    }

    /**
     * Get the ID of the audio device.
     *
     * @return id of audio device
     */
    public String getID() {
        return id;
    }

    /**
     * Get the name of the audio device.
     *
     * @return name of the audio device.
     */
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AudioDevice)) {
            return false;
        }
        AudioDevice devObj = (AudioDevice) obj;
        // Equality uses type and id only; two devices with different names but the same type and
        // id are equal.
        return this.type == devObj.type && this.id.equals(devObj.id);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal devices hash alike.
        int hash = 7;
        hash = 37 * hash + this.id.hashCode();
        hash = 37 * hash + this.type.hashCode();
        return hash;
    }
}
