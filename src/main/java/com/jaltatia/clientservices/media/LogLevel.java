package com.jaltatia.clientservices.media;

/**
 * Logging levels available in the SDK.
 * 
 */
public enum LogLevel
{
    /** Severe errors that cause a problem. */
    ERROR,
    /** Warnings about errors that may be recoverable. */
    WARN,
    /** Configuration data, information about the SDK settings. */
    INFO,
    /** Debugging information, does not contain sensitive data. */
    DEBUG,
    /** Verbose information that may contain sensitive data. */
    VERBOSE;

    
    /**
     * Maps by ordinal, from 0 for ERROR to 4 for VERBOSE, so higher numbers mean more detail.
     * Out-of-range values throw.
     */
    public static LogLevel fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }
    
    private static final LogLevel[] values = LogLevel.values();
}
