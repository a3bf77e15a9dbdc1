package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.common.Layer2PriorityMarking;

import java.util.Arrays;

/**
 * Represents the video VoIP settings.
 */
public class VoIPConfigurationVideo
{
   /** Default constructor. */
   public VoIPConfigurationVideo()
   {
   }

   /**
    * -------- PRIVATE SECTION --------
    */
   private boolean                      mEnabled                            = true;
   private boolean                      mCpuAdaptiveVideoEnabled            = true;
   /**
    * 34 is the AF41 DSCP code point, a common class for interactive video; audio defaults to 46.
    */
   private int                          mDscpVideo                          = 34;
   private int                          mFirstVideoPingInterval             = 2;
   private int                          mPeriodicVideoPingInterval          = 15;
   /**
    * The default video range 1536 to 2047 inclusive holds 512 ports and starts right after the
    * audio default end of 1535. Values are stored without range checks.
    */
   private int                          mMinPortRange                       = 1536;
   private int                          mMaxPortRange                       = 2047;
   /**
    * Defaults are 1280 kbps for any network and 512 kbps for cellular, which is 40% of it. Both
    * are stored as given.
    */
   private int                          mAnyNetworkBandwidthLimitKbps        = 1280;
   private int                          mCellularNetworkBandwidthLimitKbps   = 512;
   private boolean                      mEnableMultipleVideoStreamSupport   = false;
   private BfcpTransportMode            mBfcpMode                           = BfcpTransportMode.DISABLED;
   private CongestionControlAlgorithm   mCongestionControlAlgorithm         = CongestionControlAlgorithm.GOOGLE;
   private MaxVideoResolution           mMaxVideoResolution                 = MaxVideoResolution.MAX_AUTO;
   private ForwardErrorCorrection       mForwardErrorCorrection             = ForwardErrorCorrection.NONE;
   private VideoCodecVendor             mVideoCodecVendor                   = VideoCodecVendor.RADVISION;
   /**
    * Null means no DSCP precedence configuration; equals treats two nulls as equal.
    */
   private DSCPPrecedenceConfiguration  mDSCPConfig                         = null;
   private boolean                      mH264HighProfileEnabled             = true;
   private Layer2PriorityMarking        mLayer2Priority                     = Layer2PriorityMarking.BEST_EFFORT;

   /**
    * -------- PUBLIC SECTION --------
    */

   /**
    * Set whether video is enabled
    * @param enabled
    *           true to enable video.
    */
   public void setEnabled(boolean enabled)
   {
      mEnabled = enabled;
   }

   /**
    * Get whether video is enabled
    * @return true if video is enabled.
    */
   public boolean isEnabled()
   {
      return mEnabled;
   }

   /**
    * Set whether CPU adaptive video is enabled
    * @param cpuAdaptiveVideoEnabled
    *           true to enable CPU adaptive video
    */
   public void setCpuAdaptiveVideoEnabled(boolean cpuAdaptiveVideoEnabled)
   {
      mCpuAdaptiveVideoEnabled = cpuAdaptiveVideoEnabled;
   }

   /**
    * Get whether CPU adaptive video is enabled
    * @return true if CPU adaptive is enabled
    */
   public boolean isCpuAdaptiveVideoEnabled()
   {
      return mCpuAdaptiveVideoEnabled;
   }

   /**
    * Set the DSCP value for video packets
    * @param dscpVideo
    *           DSCP value for video packets
    */
   public void setDscpVideo(int dscpVideo)
   {
      mDscpVideo = dscpVideo;
   }

   /**
    * Get the DSCP value for video
    *  @return dscpVideo
    *           DSCP value for video
    */
   public int getDscpVideo()
   {
      return mDscpVideo;
   }

   /**
    * Set First Video Ping Interval
    * @param firstVideoPingInterval
    *           First Video Ping Interval
    */
   public void setFirstVideoPingInterval(int firstVideoPingInterval)
   {
      mFirstVideoPingInterval = firstVideoPingInterval;
   }

   /**
    *  Get First Video Ping Interval
    *  @return mFirstVideoPingInterval
    */
   public int getFirstVideoPingInterval()
   {
      return mFirstVideoPingInterval;
   }

   /**
    * Set Periodic Video Ping Interval
    * @param periodicVideoPingInterval
    *           Periodic Video Ping Interval
    */
   public void setPeriodicVideoPingInterval(int periodicVideoPingInterval)
   {
      mPeriodicVideoPingInterval = periodicVideoPingInterval;
   }

     /**
    *  Get Periodic Video Ping Interval
    *  @return mPeriodicVideoPingInterval
    */
   public int getPeriodicVideoPingInterval()
   {
      return mPeriodicVideoPingInterval;
   }

   /**
    * Set Minimum Video Port Range
    * @param minPortRange
    *           Minimum Port Range
    */
   public void setMinPortRange(int minPortRange)
   {
      mMinPortRange = minPortRange;
   }

   /**
    *  Get Minimum Video Port Range
    *  @return mMinPortRange
    */
   public int getMinPortRange()
   {
      return mMinPortRange;
   }

   /**
    * Set Maximum Video Port Range
    * @param maxPortRange
    *           Maximum Port Range
    */
   public void setMaxPortRange(int maxPortRange)
   {
      mMaxPortRange = maxPortRange;
   }

     /**
    *  Get Maximum Video Port Range
    *  @return mMaxPortRange
    */
   public int getMaxPortRange()
   {
      return mMaxPortRange;
   }

   /**
    * Set Any Network Bandwidth Limit Kbps
    * @param anyNetworkBandwidthLimit
    *           Any Network Bandwidth Limit Kbps
    */
   public void setAnyNetworkBandwidthLimitKbps(int anyNetworkBandwidthLimit)
   {
      mAnyNetworkBandwidthLimitKbps = anyNetworkBandwidthLimit;
   }

   /**
    *  Get Any Network Bandwidth Limit Kbps
    *  @return mAnyNetworkBandwidthLimitKbps
    */
   public int getAnyNetworkBandwidthLimitKbps()
   {
      return mAnyNetworkBandwidthLimitKbps;
   }

   /**
    * Set Cellular Network Bandwidth Limit Kbps
    * @param cellularBandwidthLimit
    *           Cellular Network Bandwidth Limit Kbps
    */
   public void setCellularNetworkBandwidthLimitKbps(int cellularBandwidthLimit)
   {
      mCellularNetworkBandwidthLimitKbps = cellularBandwidthLimit;
   }

     /**
    *  Get Cellular Network Bandwidth Limit Kbps
    *  @return mCellularNetworkBandwidthLimitKbps
    */
   public int getCellularNetworkBandwidthLimitKbps()
   {
      return mCellularNetworkBandwidthLimitKbps;
   }

   /**
    * Set Multiple Video Stream support
    * @param enable
    *           enable or disable
    */
   public void setEnableMultipleVideoStreamSupport(boolean enable)
   {
      mEnableMultipleVideoStreamSupport = enable;
   }

   /**
    *  Get whether Multiple Video Stream support is enabled.
    *  @return mEnableMultipleVideoStreamSupport
    */
   public boolean isMultipleVideoStreamSupport()
   {
      return mEnableMultipleVideoStreamSupport;
   }

   /**
    * Set BFCP mode
    * Choices are TCP, UDP and Disabled
    * @param bfcpMode
    *           BFCP mode
    */
   public void setBfcpMode(BfcpTransportMode bfcpMode)
   {
      // Null is accepted here, but the deprecated getBfcpMode then throws NullPointerException
      // from name(). The same holds for the other enum setters that have deprecated String
      // getters.
      mBfcpMode = bfcpMode;
   }

   /**
    *  Get BFCP mode
    *  @return bfcpMode
    */

   public BfcpTransportMode getBfcpTransportMode()
   {
      return mBfcpMode;
   }

   /**
    * Get BFCP mode
    * @deprecated Instead use {@link #getBfcpTransportMode()}
    * @return bfcpMode
    */
   @Deprecated
   public String getBfcpMode()
   {
      // Returns the constant name, for example "DISABLED" for the default. Renaming a constant
      // changes this string.
      return mBfcpMode.name();
   }

   /**
    * Set Congestion Control Algorithm
    * @param congestionControlAlgorithm
    *           Congestion Control Algorithm
    */
   public void setCongestionControlAlgorithm(CongestionControlAlgorithm congestionControlAlgorithm)
   {
      mCongestionControlAlgorithm = congestionControlAlgorithm;
   }

   /**
    *  Get Congestion Control Algorithm
    *  @return congestionControlAlgorithmMode
    */
   public CongestionControlAlgorithm getCongestionControlAlgorithmMode()
   {
      return mCongestionControlAlgorithm;
   }

   /**
    *  Get Congestion Control Algorithm
    *  @deprecated: Instead use {@link #getCongestionControlAlgorithmMode()}
    *  @return congestionControlAlgorithm
    */
   @Deprecated
   public String getCongestionControlAlgorithm()
   {
      // Returns "GOOGLE" for the default; the same null and rename rules as getBfcpMode apply.
      return mCongestionControlAlgorithm.name();
   }

   /**
    * Set Maximum Video Resolution
    * @param maxVideoResolution
    *           Maximum video resolution
    */
   public void setMaxVideoResolution(MaxVideoResolution maxVideoResolution)
   {
      mMaxVideoResolution = maxVideoResolution;
   }

   /**
    *  Get Maximum Video Resolution
    *  @return mMaxVideoResolution
    */
   public MaxVideoResolution getMaxVideoResolutionMode()
   {
      return mMaxVideoResolution;
   }

   /**
    *  Get Maximum Video Resolution
    *  @deprecated: Instead use {@link #getMaxVideoResolutionMode()}
    *  @return mMaxVideoResolution
    */
   @Deprecated
   public String getMaxVideoResolution()
   {
      // Returns "MAX_AUTO" for the default; the same null and rename rules as getBfcpMode apply.
      return mMaxVideoResolution.name();
   }

   /**
    * Set Video Codec Vendor
    * @param vendor
    *           the vendor for the video codec
    */
   public void setVideoCodecVendor(VideoCodecVendor vendor)
   {
      mVideoCodecVendor = vendor;
   }

   /**
    * Get Video Codec Vendor
    * @return the vendor for the video codec
    */
   public VideoCodecVendor getVideoCodecVendor()
   {
      return mVideoCodecVendor;
   }
   
   /**
    * Set Forward Error Correction
    * @param fec
    *           Forward error correction mode.
    */
   public void setForwardErrorCorrection(ForwardErrorCorrection fec)
   {
      mForwardErrorCorrection = fec;
   }

   /**
    *  Get Forward Error Correction
    *  @return forwardErrorCorrectionMode
    */
   public ForwardErrorCorrection getForwardErrorCorrectionMode()
   {
      return mForwardErrorCorrection;
   }

   /**
    *  Get Forward Error Correction
    *  @deprecated: Instead use {@link #getForwardErrorCorrectionMode()}
    *  @return forwardErrorCorrection
    */
   @Deprecated
   public String getForwardErrorCorrection()
   {
      // Returns "NONE" for the default; the same null and rename rules as getBfcpMode apply.
      return mForwardErrorCorrection.name();
   }

   /**
    * Set DSCPPrecedenceConfiguration.
    * @param dscpConfig
    *           DSCPPrecedenceConfiguration
    */
   public void setDSCPPrecedenceConfiguration(DSCPPrecedenceConfiguration dscpConfig)
   {
      mDSCPConfig = dscpConfig;
   }

   /**
    * Get DSCP Precedence Configuration
    * @return DSCPPrecedenceConfiguration
    */
   public DSCPPrecedenceConfiguration getDSCPPrecedenceConfiguration()
   {
      return mDSCPConfig;
   }

   /**
    * Set H.264 High Profile.
    * @param enabled
    *           whether the H.264 high profile is enabled
    */
   public void setH264HighProfileEnabled(boolean enabled)
   {
      mH264HighProfileEnabled = enabled;
   }

   /**
    * Get H.264 High Profile.
    * @return initial state of high profile
    */
   public boolean getH264HighProfileEnabled()
   {
      return mH264HighProfileEnabled;
   }

    /**
    * Set Layer2 Priority Marking.
    * @param priority
    *           Layer2PriorityMarking.
    */
   public void setLayer2Marking(Layer2PriorityMarking priority)
   { mLayer2Priority = priority; }

   /**
    * Get Layer2 Priority Marking
    * @return Layer2PriorityMarking
    */
   public Layer2PriorityMarking getLayer2Marking()
   { return mLayer2Priority; }

   /**
    * Layer2 priority marking is compared as well, so two configurations that differ only there
    * are not equal.
    */
   @Override
   public boolean equals(Object input)
   {
      if (input == null)
      {
         return false;
      }

      if (this == input)
      {
         return true;
      }

      if (!(input instanceof VoIPConfigurationVideo))
      {
         return false;
      }

      // Enums are compared with == because each constant is a single instance.
      VoIPConfigurationVideo in = (VoIPConfigurationVideo) input;

      // Compare primitives and enums
      if (!(mEnabled == in.mEnabled
            && mCpuAdaptiveVideoEnabled == in.mCpuAdaptiveVideoEnabled
            && mDscpVideo == in.mDscpVideo
            && mFirstVideoPingInterval == in.mFirstVideoPingInterval
            && mPeriodicVideoPingInterval == in.mPeriodicVideoPingInterval
            && mMinPortRange == in.mMinPortRange
            && mMaxPortRange == in.mMaxPortRange
            && mAnyNetworkBandwidthLimitKbps == in.mAnyNetworkBandwidthLimitKbps
            && mCellularNetworkBandwidthLimitKbps == in.mCellularNetworkBandwidthLimitKbps
            && mEnableMultipleVideoStreamSupport == in.mEnableMultipleVideoStreamSupport
            && mBfcpMode == in.mBfcpMode
            && mCongestionControlAlgorithm == in.mCongestionControlAlgorithm
            && mMaxVideoResolution == in.mMaxVideoResolution
            && mForwardErrorCorrection == in.mForwardErrorCorrection
            && mVideoCodecVendor == in.mVideoCodecVendor
            && mH264HighProfileEnabled == in.mH264HighProfileEnabled
            && mLayer2Priority == in.mLayer2Priority ))
      {
         return false;
      }

      // Compare objects
      if (mDSCPConfig == null)
      {
         if (in.mDSCPConfig != null)
         {
            return false;
         }
      }
      else
      {
         // Delegates to DSCPPrecedenceConfiguration.equals, which also receives a null from the
         // other side.
         if (!mDSCPConfig.equals(in.mDSCPConfig))
         {
            return false;
         }
      }

      // All fields have been verified.
      return true;
   }

   @Override
   public int hashCode()
   {
      return Arrays.hashCode(new Object[] { mEnabled, mCpuAdaptiveVideoEnabled, mDscpVideo,
            mFirstVideoPingInterval, mPeriodicVideoPingInterval, mMinPortRange, mMaxPortRange,
            mAnyNetworkBandwidthLimitKbps, mCellularNetworkBandwidthLimitKbps,
            mEnableMultipleVideoStreamSupport, mBfcpMode, mCongestionControlAlgorithm,
            mMaxVideoResolution, mForwardErrorCorrection, mVideoCodecVendor,
            mH264HighProfileEnabled, mLayer2Priority, mDSCPConfig });
   }
}
