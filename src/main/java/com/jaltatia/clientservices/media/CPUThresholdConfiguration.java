package com.jaltatia.clientservices.media;

/**
 * Configuration of a CPU threshold for CPU adaptive video: the threshold type, the process and
 * total CPU usage in percent, the number of samples and the percentage of samples that triggers
 * the threshold.
 */
public class CPUThresholdConfiguration
{
    private CPUThresholdType mThresholdType = CPUThresholdType.CPU_THRESHOLD_BELOW;
    private int mProcessCPUUsagePercent = 0;
    private int mTotalCPUUsagePercent = 0;
    private int mNumOfSamples = 0;
    private int mThresholdTriggerPercent = 0;

    /**
     * Create a CPU threshold configuration object
     */
    public CPUThresholdConfiguration()
    {
    }

    public CPUThresholdType getThresholdType()
    {
        return mThresholdType;
    }

    public void setThresholdType(CPUThresholdType thresholdType)
    {
        mThresholdType = thresholdType;
    }

    public int getProcessCPUUsagePercent()
    {
        return mProcessCPUUsagePercent;
    }

    public void setProcessCPUUsagePercent(int processCPUUsagePercent)
    {
        mProcessCPUUsagePercent = processCPUUsagePercent;
    }

    public int getTotalCPUUsagePercent()
    {
        return mTotalCPUUsagePercent;
    }

    public void setTotalCPUUsagePercent(int totalCPUUsagePercent)
    {
        mTotalCPUUsagePercent = totalCPUUsagePercent;
    }

    public int getNumOfSamples()
    {
        return mNumOfSamples;
    }

    public void setNumOfSamples(int numOfSamples)
    {
        mNumOfSamples = numOfSamples;
    }

    public int getThresholdTriggerPercent()
    {
        return mThresholdTriggerPercent;
    }

    public void setThresholdTriggerPercent(int thresholdTriggerPercent)
    {
        mThresholdTriggerPercent = thresholdTriggerPercent;
    }
}
