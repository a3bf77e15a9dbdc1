package com.jaltatia.clientservices.media;

/**
 * Configuration of the gain control feature.
 * 
 * 
 * Configuration contains three types of settings:
 * <br>Enable or disable limiter
 * <br>Set target level in dBOv(dB overload)
 * <br>Set gain in dB
 */
public class AutomaticGainControlConfiguration
{    
    /**
     * Create AGC configuration object
     */
    public AutomaticGainControlConfiguration()
    {
    }
    
    /**
     * Initialize configuration object data members.
     * 
     * @param limiterEnable   Used to enable or disable limiter. It should be enabled(true) by default.
     * @param targetLeveldBOv Audio level in dBOv(dB overload). Provide non-negative value to this argument.
     * @param digitalCompressionGaindB Gain in dB.
     */
    public AutomaticGainControlConfiguration(boolean limiterEnable, int targetLeveldBOv, int digitalCompressionGaindB)
    {
    	// No range check is made. A negative target is stored as given, despite the note above.
    	mLimiterEnable = limiterEnable;
    	mTargetLeveldBOv = targetLeveldBOv;
        mDigitalCompressionGaindB = digitalCompressionGaindB;
    }
    
    /***
     * Determine if limiter is enabled.
     *
     * On Android, audio limiter not required except for fixed dcg audio mode.
     * 
     * @return true if the limiter is enabled; false otherwise (disabled)
     */
    public boolean isLimiterEnabled()
    {
        return mLimiterEnable;
    }

    /***
     * Enable or disable the limiter.
     * 
     * On Android, audio limiter not required except for fixed dcg audio mode.
     * 
     * @param state true to enable the limiter; or false to disable it.
     */    
    public void setLimiterEnabled(boolean state)
    {
        mLimiterEnable = state;
    }
    
    /**
     * Get target audio level in dBOv(dB overload).
     * 
     * On Android, audio target level active when audio mode ADAPTIVE_ANALOG enabled
     *
     * @return Target audio level in dBOv(dB overload).
     */
    public int getTargetLeveldBOv()
    {
        return mTargetLeveldBOv;
    }
    
    /**
     * Set target audio level in dBOv(dB overload).
     * 
     * On Android, audio target level active when audio mode ADAPTIVE_ANALOG enabled
     * 
     * Make sure that you pass a non-negative value.
     *
     * @param target Target audio level in dBOv(dB overload).
     */
    public void setTargetLeveldBOv(int target)
    {
        mTargetLeveldBOv = target;
    }
    
    /**
     * Get gain in dB.
     * 
     * On Android, audio gain active when audio mode FIXED_DIGITAL enabled
     *
     * @return Gain in dB
     */
    public int getDigitalCompressionGaindB()
    {
        return mDigitalCompressionGaindB;
    }
    
    /**
     * Set gain in dB.
     * 
     * On Android, audio gain active when audio mode FIXED_DIGITAL enabled
     * 
     * @param gain Gain in dB.
     */
    public void setDigitalCompressionGaindB(int gain)
    {
        mDigitalCompressionGaindB = gain;
    }
    
    /**
     * Equal when all three fields match. instanceof also admits subclasses.
     */
    @Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		if (!(obj instanceof AutomaticGainControlConfiguration)) {
			return false;
		}
		
		AutomaticGainControlConfiguration in = (AutomaticGainControlConfiguration)obj;
		return mLimiterEnable == in.mLimiterEnable
				&& mTargetLeveldBOv == in.mTargetLeveldBOv
				&& mDigitalCompressionGaindB == in.mDigitalCompressionGaindB;
		
	}

    @Override
	public int hashCode() {
		int result = mLimiterEnable ? 1 : 0;
		result = 31 * result + mTargetLeveldBOv;
		result = 31 * result + mDigitalCompressionGaindB;
		return result;
	}

    //////////////////////////////////////////////////////////
    // Private members
    private boolean mLimiterEnable = true;
	/**
	 * Defaults for the no-argument constructor: limiter on, target 11 dBOv, gain 9 dB. The
	 * three-argument constructor overwrites all of them.
	 */
	private int mTargetLeveldBOv = 11;
	private int mDigitalCompressionGaindB = 9;
}
