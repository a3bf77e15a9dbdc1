package com.jaltatia.clientservices.media;

/**
 * Defines the different options for consumer projects to perform background noise generation.
 * 
 */
public enum BackgroundNoiseGenerationMode
{
    /** Background noise generation is disabled. */
    OFF,
    /** Use the default setting for the current platform. */
    DEFAULT,
    /** Background noise generation is always enabled. */
    ON,
    /** Ramps the background noise to produce a fading effect. */
    FADE;
    
    
    /**
     * Maps by ordinal: 0 is OFF and 3 is FADE. Out-of-range values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static BackgroundNoiseGenerationMode fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }
    
    private static final BackgroundNoiseGenerationMode[] values = BackgroundNoiseGenerationMode.values();
}
