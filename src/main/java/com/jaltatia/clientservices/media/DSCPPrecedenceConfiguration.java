package com.jaltatia.clientservices.media;

/**
 * DSCPPrecedenceConfiguration maps the DSCP values to QoS precedence 
 * values for audio and video. This allows audio-and-video QoS to 
 * be optimized according to the underlying network equipment settings. 
 * It should be configured before the audio and video session is 
 * established. These values are used as an audio and video QoS 
 * transport parameter and exchange as part of SDP negotiation.
 */
public class DSCPPrecedenceConfiguration
{
    /**
     * Selects the kind of traffic a precedence map applies to.
     */
    public enum DSCPPrecedenceType
    {
        /**
         * The audio precedence map applies to audio traffic.
         */
        AUDIO,
        
        /**
         * The video precedence map applies to video traffic.
         */
        VIDEO
    }

    	/**
    	 * Allocate the map with defaults for audio or video QoS precedence configuration.
    	 * 
    	 * @param type Selector for audio or video configuration defaults
    	 * 
    	 * @return DSCPPrecedenceConfiguration with the default configuration, or null if no positive default exists.
    	 */
        public static DSCPPrecedenceConfiguration createDefaultConfig(DSCPPrecedenceType type) 
        {
            // The default comes from the native side for the selected traffic type.
            int dscpValue = getDefaultDSCPNative(type);
            
            // Zero or negative means there is no default, and the caller gets null instead of a
            // configuration; callers must check for null.
            if (dscpValue > 0)
            {
                // One default value fills all five precedence levels.
                return new DSCPPrecedenceConfiguration(dscpValue);
            }
            else
            {
                return null;
            }
        }
        
        /**
         * Allocate the map with specific values for audio QoS precedence configuration.
         * 
         * <br>
         * <br>Values can be in the range 0 to 63 inclusive.
         * <br>
         * 
         * @param dscpRoutine The routine precedence value
         * @param dscpPriority The priority precedence value to set
         * @param dscpImmediate The immediate precedence value to set
         * @param dscpFlash The flash precedence value to set
         * @param dscpFlashOverride The flash override precedence value to set
         */
        public DSCPPrecedenceConfiguration(int dscpRoutine,
                int dscpPriority,
                int dscpImmediate,
                int dscpFlash,
                int dscpFlashOverride) 
        {
            // Values are stored as given; the 0 to 63 range in the documentation is not checked
            // here.
            mDSCPRoutine = dscpRoutine;
            mDSCPPriority = dscpPriority;
            mDSCPImmediate = dscpImmediate;
            mDSCPFlash = dscpFlash;
            mDSCPFlashOverride = dscpFlashOverride;
        }
        
        /**
         * Allocate the map with specific values for audio QoS precedence configuration.
         * 
         * @param dscp The DSCP value to set for all precedence levels.
         */
        DSCPPrecedenceConfiguration(int dscp)
        {
            // Package-private; used by createDefaultConfig to give every precedence level the same
            // DSCP value.
            mDSCPRoutine = dscp;
            mDSCPPriority = dscp;
            mDSCPImmediate = dscp;
            mDSCPFlash = dscp;
            mDSCPFlashOverride = dscp;
        }

        /**
         * Get the DSCP value for routine precedence.
         * @return The routine precedence value
         */
        public int getDSCPRoutine()
        {
            return mDSCPRoutine;
        }

        /**
         * Get the DSCP value for priority precedence.
         * @return The priority precedence value
         */
        public int getDSCPPriority()
        {
            return mDSCPPriority;
        }

        /**
         * Get the DSCP value for immediate precedence.
         * @return The immediate precedence value
         */
        public int getDSCPImmediate()
        {
            return mDSCPImmediate;
        }

        /**
         * Get the DSCP value for flash precedence.
         * @return The flash precedence value
         */
        public int getDSCPFlash()
        {
            return mDSCPFlash;
        }

        /**
         * Get the DSCP value for flash overide precedence.
         * @return The flash overide precedence value
         */
        public int getDSCPFlashOverride()
        {
            return mDSCPFlashOverride;
        }
        
        
        /**
         * Compare this audio QoS precedence configuration settings with
         * another configuration settings for equality. 
         * 
         * @param obj The object to compare
         * 
         * @return True if both settings are equal; False otherwise.
         */
        @Override
    	public boolean equals(Object obj) {
    		if (obj == null) {
    			return false;
    		}
    		
    		if (this == obj) {
    			return true;
    		}
    		
    		if (!(obj instanceof DSCPPrecedenceConfiguration)) {
    			return false;
    		}
    		
    		DSCPPrecedenceConfiguration in = (DSCPPrecedenceConfiguration)obj;
    		// All five precedence values must match for two configurations to be equal.
    		return mDSCPRoutine == in.mDSCPRoutine
    				&& mDSCPPriority == in.mDSCPPriority
    				&& mDSCPImmediate == in.mDSCPImmediate
    				&& mDSCPFlash == in.mDSCPFlash
    				&& mDSCPFlashOverride == in.mDSCPFlashOverride;
    		
    	}

        /**
         * Returns a hash code consistent with equals.
         * 
         * @return The hash code of the five precedence values.
         */
        @Override
        public int hashCode() {
            int result = mDSCPRoutine;
            result = 31 * result + mDSCPPriority;
            result = 31 * result + mDSCPImmediate;
            result = 31 * result + mDSCPFlash;
            result = 31 * result + mDSCPFlashOverride;
            return result;
        }

        ///////////////////////////////////////
        // Private Members
        private int mDSCPRoutine;         // The routine precedence value
        private int mDSCPPriority;        // The priority precedence value
        private int mDSCPImmediate;       // The immediate precedence value
        private int mDSCPFlash;           // The flash precedence value
        private int mDSCPFlashOverride;   // The flash override precedence value
        
        /**
         * Returns a DSCP value, or a value of zero or below when the type has no default.
         */
        private static native int getDefaultDSCPNative(DSCPPrecedenceType type);
    
}
