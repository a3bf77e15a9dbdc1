package com.jaltatia.clientservices.media;

/**
 * Available AGC modes on Android.
 * 
 */
public enum AutomaticGainControlMode
{
    /** Automatic gain control is off */
    OFF,
    /** Use the default setting for the current platform */
    DEFAULT,
    /** Use the device native AGC settings */
    NATIVE,
    /** Use the adaptive analog mode provided by WebRTC */
    ADAPTIVE_ANALOG,
    /** Use the adaptive digital mode provided by WebRTC */
    ADAPTIVE_DIGITAL,
    /** Use the fixed digital mode provided by WebRTC */
    FIXED_DIGITAL;
    
    /**
     * Maps by ordinal, so constant order must stay fixed. Out-of-range values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static AutomaticGainControlMode fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }
    
    /**
     * Cached so values() is not copied on every fromInt call.
     */
    private static final AutomaticGainControlMode[] values = AutomaticGainControlMode.values();
}
