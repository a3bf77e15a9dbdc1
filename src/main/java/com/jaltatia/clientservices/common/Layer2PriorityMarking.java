package com.jaltatia.clientservices.common;

/**
 * Enumeration containing all possible Quality of Service (QoS) Layer 2 priority types.    
 */
public enum Layer2PriorityMarking
{
    BEST_EFFORT,
    BACKGROUND,
    EXCELLENT_EFFORT,
    CRITICAL_APPLICATION,
    VIDEO,
    VOICE,
    INTERNETWORK_CONTROL,
    NETWORK_CONTROL,
    AUTOMATIC;
    
    /**
     * Cached because values() returns a new array on every call.
     */
    private static final Layer2PriorityMarking[] values = values();
    
    /**
     * Gets the Layer2PriorityMarking enumeration for the given integer.       
     * 
     * @param value the integer value of the Layer2PriorityMarking enum to return       
     * @return the Layer2PriorityMarking enumeration
     */
    public static Layer2PriorityMarking fromInt(int value)
    {
        // Throws ArrayIndexOutOfBoundsException for any value outside 0 to 8.
        return values[value];
    }
    
    public int intValue()
    {
        // The integer is the declaration position, so reordering or inserting constants changes
        // the mapping in both directions.
        return ordinal();
    }
}
