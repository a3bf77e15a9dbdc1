/*
 * Bridges the VideoInterface API to a native video engine. The constructor hands the native engine
 * handle to nativeInit, and most queries and settings pass straight through to native methods.
 * Native code calls back the private onVideoInactive and onVideoResumed, which fan out to the
 * registered listeners. The static initializer runs initIDs once, when the class loads and before
 * any instance exists. shutdown calls nativeClose and then clears m_pVideoEngine.
 */
package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.media.gui.VideoSink;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.util.concurrent.CopyOnWriteArraySet;

class AndroidVideoInterface implements VideoInterface
{
	/**
	 * Reset to 0 by shutdown after nativeClose.
	 */
	private long m_pVideoEngine = 0;
    
    /**
     * The copy-on-write set lets native callbacks iterate while other threads add or remove
     * listeners. Each loop sees a snapshot, and adding the same listener twice has no effect.
     */
    CopyOnWriteArraySet<VideoInterfaceListener> mListeners = new CopyOnWriteArraySet<VideoInterfaceListener>();

    private static native void initIDs();

	AndroidVideoInterface(long nativeMediaEngine)
	{	    
		nativeInit(nativeMediaEngine);
	}

	private native void nativeInit(long nativeMediaEngine);
	private native void nativeClose();

	static
	{
		initIDs();
	}
	//! Do not call it unless you know what you are doing
	public void shutdown()
	{
		nativeClose();
		m_pVideoEngine = 0;
	}

    @Override
    public void addListener(VideoInterfaceListener listener)
    {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(VideoInterfaceListener listener)
    {
        mListeners.remove(listener);
    }

    @Override
    public native VideoSource getRemoteVideoSource(int channelId);

    @Override
    public native boolean isVideoReceiving(int channelId);

    @Override
    public native VideoSink getLocalVideoSink(int channelId);

    @Override
    public boolean setDscp (int dscpValue) {
    	return nativeSetDSCPValue(dscpValue);
    }

    @Override
    public boolean enableCPUAdaptiveVideo(boolean enable) {
    	return nativeEnableCPUAdaptiveVideo(enable);
    }

    @Override
    public boolean registerCPUThresholdConfig(CPUThresholdConfiguration threshold) {
    	// The threshold type crosses to native code as its enum ordinal, followed by the four
    	// numeric fields in a fixed order.
    	return nativeRegisterCPUThresholdConfig(threshold.getThresholdType().ordinal(),
    			threshold.getProcessCPUUsagePercent(),
    			threshold.getTotalCPUUsagePercent(),
    			threshold.getNumOfSamples(),
    			threshold.getThresholdTriggerPercent());
    }

    @Override
    public boolean unRegisterCPUThresholdConfig(CPUThresholdType thresholdType) {
    	return nativeUnRegisterCPUThresholdConfig(thresholdType.ordinal());
    }

    @Override
    public boolean isThresholdAlreadyRegistered(CPUThresholdType thresholdType, CPUThresholdConfiguration threshold) {
        // One-element arrays act as out-parameters that the native getter fills for the given
        // threshold type.
        int[] iProcessCPUUsagePerc = new int[1];
        int[] iTotalCPUUsagePerc = new int[1];
        int[] iNumOfSamples = new int[1];
        int[] iThresholdTriggerPerc = new int[1];

        // When no config is found, threshold is left untouched and false is returned.
        if (!nativeGetRegisteredThresholdConfigForType(thresholdType.ordinal(),
        		iProcessCPUUsagePerc, iTotalCPUUsagePerc, iNumOfSamples, iThresholdTriggerPerc)) {
        	return false;
        }

        // On success the passed-in threshold object is overwritten with the registered values,
        // including the requested type.
        threshold.setThresholdType(thresholdType);
        threshold.setProcessCPUUsagePercent(iProcessCPUUsagePerc[0]);
        threshold.setTotalCPUUsagePercent(iTotalCPUUsagePerc[0]);
        threshold.setNumOfSamples(iNumOfSamples[0]);
        threshold.setThresholdTriggerPercent(iThresholdTriggerPerc[0]);
        return true;
    }

    private native boolean nativeSetDSCPValue(int dscpValue);
	private native boolean nativeEnableCPUAdaptiveVideo(boolean enable);
	private native boolean nativeRegisterCPUThresholdConfig(int thresholdType,
			int processCPUUsagePercent, int totalCPUUsagePercent,
			int numOfSamples, int thresholdTriggerPercent);
	private native boolean nativeUnRegisterCPUThresholdConfig(int thresholdType);
	private native boolean nativeGetRegisteredThresholdConfigForType(int thresholdType,
	        int[] processCPUUsagePerc, int[] totalCPUUsagePerc,
	        int[] numOfSamples, int[] thresholdTriggerPerc);
	/**
	 * Invoked from native code when the remote video of a channel becomes inactive.
	 */
    @SuppressWarnings("unused")
    private void onVideoInactive(int nHandle)
	{
        // Each registered listener gets the channel handle exactly as native code passed it.
        for(VideoInterfaceListener listener : mListeners) {
            listener.onVideoInactive(nHandle);
        }
	}
	
	   /**
     * Invoked from native code when the remote video of a channel resumes.
     */
	@SuppressWarnings("unused")
    private void onVideoResumed(int nHandle)
    {
        // Same snapshot fan-out as onVideoInactive.
        for(VideoInterfaceListener listener : mListeners) {
            listener.onVideoResumed(nHandle);
        }
    }
}
