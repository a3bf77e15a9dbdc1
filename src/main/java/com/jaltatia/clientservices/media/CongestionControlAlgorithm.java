package com.jaltatia.clientservices.media;

/**
 * Congestion control determines how the outbound video media stream will be controlled when congested
 * network conditions are detected. It does not control video behavior as a result of Downspeed/Upspeed
 * requests from the far end.  
 *
 * Congestion control can be set using the interface you choose, it must be done on one of them:
 * 
 * com.jaltatia.clientservices.media.VideoConfigurationData.congestionControl
 * com.jaltatia.clientservices.media.VideoInterface.setCongestionControlConfiguration(CongestionControlAlgorithm, boolean)
 * com.jaltatia.clientservices.media.lineservice.audioandvideosettings.VideoSettings.setCongestionControl(CongestionControlAlgorithm)
 * com.jaltatia.clientservices.utilities.ManagedSettingsInterface.setCongestionControl(CongestionControlAlgorithm)
 */
public enum CongestionControlAlgorithm
{
    /** 
     * (Default) This setting will use encoded requested bit rate as the maximum and will do no adjusting. 
     * It is more likely to be more variable in video quality and for video blocking. 
     */
    NONE,

    /** 
     * This setting will use google's TCC (transport congestion control for WebRTC) to clip the requested bit rate down to the maximum bandwidth available. 
     */
    GOOGLE;
    
    /**
     * Maps by ordinal: 0 is NONE and 1 is GOOGLE, so NONE must stay first to remain the default.
     * Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static CongestionControlAlgorithm fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }

    private static final CongestionControlAlgorithm[] values = CongestionControlAlgorithm.values();
}
