package com.jaltatia.deskphoneservices;

/**
 * The hard buttons of a Desk Phone, each with the key code that the platform sends for it.
 */
public enum HardButtonType {
    SPEAKER(1003),
    HEADSET(1004),
    AUDIO_MUTE(1005),
    VIDEO_MUTE(1006);

    private final int keyCode;

    HardButtonType(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * @return the hard button sending the given key code, or null if the key code is not a hard button
     */
    public static HardButtonType fromInt(int keyCode) {
        for (HardButtonType type : values()) {
            if (type.keyCode == keyCode) {
                return type;
            }
        }
        return null;
    }
}
