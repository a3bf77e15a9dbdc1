package com.jaltatia.clientservices.media;

/**
 * The CPUThreshold enum provides configurable CPU Threshold options.
 * 
 * The CPU threshold type is the indication of the usage of the CPU.
 * These are used as the arguments to the CPUThresholdListener, which
 * is the interface to use to get CPU thresholds, and also as the 
 * parameter in the {@link com.jaltatia.clientservices.media.VideoInterface#setCPUThreshold(CPUThresholdType, int, int) setCPUThreshold} 
 * interface to set the actual threshold percentage to associate with each.
 */
public enum CPUThresholdType
{
    /**
     * CPU Threshold Below. 
     * 
     * If the listener for the CPUThreshold is called with this value for the 
     * threshold type, the CPU threshold performance level has fallen below the
     * lower values specified. 
     */
    CPU_THRESHOLD_BELOW,

    /**
     * CPU Threshold Exceed 1. 
     * 
     * If the listener for the CPUThreshold is called with this value for the 
     * threshold type, this indicates that the CPU has exceeded the lower 
     * threshold specified in the setCPUThreshold interface. 
     */
    CPU_THRESHOLD_EXCEED1,

    /**
     * CPU Threshold Exceed 2. 
     * 
     * If the listener for the CPUThreshold is called with this value for the 
     * threshold type, this indicates that the CPU has exceeded the higher 
     * threshold specified in the setCPUThreshold interface. 
     */
    CPU_THRESHOLD_EXCEED2;    

    
    /**
     * Maps by ordinal: 0 is CPU_THRESHOLD_BELOW, 1 is CPU_THRESHOLD_EXCEED1 and 2 is
     * CPU_THRESHOLD_EXCEED2. The order must match the rising threshold levels described above.
     * Out-of-range values throw.
     */
    public static CPUThresholdType fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }

    private static final CPUThresholdType[] values = CPUThresholdType.values();
}
