package com.jaltatia.clientservices.media;

/**
 * Available EC mobile settings on Android
 * 
 * 
 */
public enum EchoCancellationMobileMode
{
    /** Use the default setting for the current platform */
    DEFAULT,
    /** Echo cancellation settings for earpiece or headphones with a 'quiet' volume setting */
    QUIET_EARPIECE_OR_HEADSET,
    /** Echo cancellation settings for underdriving earpiece or headphones */
    EARPIECE,
    /** Echo cancellation settings for driving earpiece or headphones */
    LOUD_EARPIECE,
    /** Echo cancellation settings for underdriving requests using the speakerphone */
    SPEAKERPHONE,
    /** Echo cancellation settings for driving loudspeaker */
    LOUD_SPEAKERPHONE;

    
    /**
     * Maps by ordinal: 0 is DEFAULT and 5 is LOUD_SPEAKERPHONE. Reordering changes the meaning of
     * stored integers. Out-of-range values throw ArrayIndexOutOfBoundsException.
     */
    public static EchoCancellationMobileMode fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }
    
    private static final EchoCancellationMobileMode[] values = EchoCancellationMobileMode.values();
}
