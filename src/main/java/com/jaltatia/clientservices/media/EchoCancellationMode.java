package com.jaltatia.clientservices.media;

/**
 * Available EC modes on Android.
 * 
 */
public enum EchoCancellationMode
{
    /** Echo cancellation is off */
    OFF,
    /** Use the default setting for the current platform */
    DEFAULT,
    /** Use the device native echo cancellation settings */
    NATIVE,
    /** Use the conference mode */
    CONFERENCE,
    /** Use the adaptive acoustic mode provided by WebRTC */
    ACOUSTIC,
    /** Use the mobile echo cancellation settings. */
    MOBILE;
    
    /**
     * Maps by ordinal: 0 is OFF and 5 is MOBILE. Out-of-range values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static EchoCancellationMode fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }
    
    private static final EchoCancellationMode[] values = EchoCancellationMode.values();
}
