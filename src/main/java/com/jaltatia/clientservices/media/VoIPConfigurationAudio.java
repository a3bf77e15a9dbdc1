package com.jaltatia.clientservices.media;

import android.os.Build;

import com.jaltatia.clientservices.common.Layer2PriorityMarking;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Represents the audio VoIP settings.
 */
public class VoIPConfigurationAudio
{
   /** Default constructor. */
   public VoIPConfigurationAudio()
   {
      // This runs after all field initializers, so the model overrides replace the declared
      // defaults instead of being replaced by them.
      forceValuesForCustomModels();
   }

   /**
    * -------- PRIVATE SECTION --------
    */

   /** Force particular settings for certain models.
    */
   private void forceValuesForCustomModels()
   {
      // -1 means the device model is not listed; only indexes 0 to 4 lead to overrides.
      int custom_model = -1;
      // Build.MODEL must match a case exactly, including letter case, or the default branch is
      // taken.
      switch (Build.MODEL)
      {
         case "SM-G930W8":
         {
            custom_model = 0;
            break;
         }
         case "SM-G950U":
         {
            custom_model = 1;
            break;
         }
         case "SM-G935W8":
         {
            custom_model = 2;
            break;
         }
         case "SM-A320FL":
         {
            custom_model = 3;
            break;
         }
         case "SM-A720F":
         {
            custom_model = 4;
            break;
         }
         default:
         {
            custom_model = -1;
         }
      }
      // Every index set in the switch must also be tested here; a new case without a matching
      // check changes nothing.
      if (custom_model == 0 || custom_model == 1 || custom_model == 2 || custom_model == 3 || custom_model == 4)
      {
         // Only these two fields are forced; all others keep their declared defaults, and later
         // setter calls still replace these two.
         mEchoCancellationMode = EchoCancellationMode.MOBILE;
         mTransmitNoiseSuppressionMode = NoiseSuppressionMode.HIGH_SUPPRESSION;
      }
   }

   // Members
   private EchoCancellationMode         mEchoCancellationMode                 = EchoCancellationMode.DEFAULT;
   private
   EchoCancellationMobileMode mEchoCancellationMobileMode        = EchoCancellationMobileMode.SPEAKERPHONE;
   private
   NoiseSuppressionMode       mTransmitNoiseSuppressionMode      = NoiseSuppressionMode.DEFAULT;
   private
   NoiseSuppressionMode       mReceiveNoiseSuppressionMode       = NoiseSuppressionMode.DEFAULT;
   private
   BackgroundNoiseGenerationMode
                              mBackgroundNoiseGenerationMode     = BackgroundNoiseGenerationMode.ON;
   private
   VoiceActivityDetectionMode mVoiceActivityDetectionMode        = VoiceActivityDetectionMode.NORMAL;
   private
   AutomaticGainControlMode   mTransmitAutomaticGainControlMode  = AutomaticGainControlMode.DEFAULT;
   private
   AutomaticGainControlMode   mReceiveAutomaticGainControlMode   = AutomaticGainControlMode.OFF;
   private
   AutomaticGainControlConfiguration
                              mAutomaticGainControlConfiguration = new AutomaticGainControlConfiguration();
   private boolean            mDisableSilenceSup                 = true;
   private
   OpusCodecProfileMode       mOpusCodecMode                     = OpusCodecProfileMode.WIDE_BAND;
   private boolean            mMediaEncryptionEnabled            = false;
   /**
    * 46 is the Expedited Forwarding DSCP code point, the usual marking for voice; video defaults
    * to 34.
    */
   private int                mDscpAudio                         = 46;
   private int                mFirstPingInterval                 = 2;
   private int                mPeriodicPingInterval              = 15;
   /**
    * The default audio range 1024 to 1535 inclusive holds 512 ports and ends just below the video
    * default start of 1536. Setters store any value without checking that min is not above max.
    */
   private int                mMinPortRange                      = 1024;
   private int                mMaxPortRange                      = 1535;
   /**
    * Both defaults, 120 for DTMF and 116 for Opus, lie in the dynamic RTP payload type range 96 to
    * 127. They must differ so that telephony events and Opus packets can be told apart.
    */
   private int                mDtmfPayloadType                   = 120;
   private int                mOpusPayloadType                   = 116;
   /**
    * The setters replace these lists with copies and never change them in place. equals compares
    * them element by element, in order.
    */
   private List<Integer>      mCodecList                         = new Vector<Integer>();
   private List<AudioCodec>   mAudioCodecList                    = new Vector<AudioCodec>();
   private String             mToneFilePath                      = "";

   /**
    * Null means no DSCP precedence configuration; equals treats two nulls as equal.
    */
   private DSCPPrecedenceConfiguration
                              mDSCPConfig                        = null;

   private Layer2PriorityMarking mLayer2Priority                 = Layer2PriorityMarking.BEST_EFFORT;

   /**
    * -------- PUBLIC SECTION --------
    */

   /**
    * Set acoustic echo cancellation mode.
    * @param mode
    *           the acoustic echo cancellation mode
    */
   public void setEchoCancellationMode(EchoCancellationMode mode)
   {
      mEchoCancellationMode = mode;
   }

   /**
    * Get acoustic echo cancellation mode.
    * @return the acoustic echo cancellation mode
    */
   public EchoCancellationMode getEchoCancellationMode()
   {
      return mEchoCancellationMode;
   }

   /**
    * Set SpeakerPhone mode in the Echo cancellation
    * @param mode
    *           set echo cancellation
    */
   public void setEchoCancellationMobileMode(EchoCancellationMobileMode mode)
   {
      mEchoCancellationMobileMode = mode;
   }

   /**
    * Get SpeakerPhone mode in the Echo cancellation
    * @return mode
    */
   public EchoCancellationMobileMode getEchoCancellationMobileMode()
   { return mEchoCancellationMobileMode; }

   /**
    * Set transmission noise suppression mode.
    * @param mode
    *           the transmission noise suppression mode
    */
   public void setTransmitNoiseSuppressionMode(NoiseSuppressionMode mode)
   {
      mTransmitNoiseSuppressionMode = mode;
   }

   /**
    * Get the transmission noise suppression mode.
    * @return the transmission noise suppression mode
    */
   public NoiseSuppressionMode getTransmitNoiseSuppressionMode()
   {
      return mTransmitNoiseSuppressionMode;
   }

   /**
    * Set reception noise suppression mode.
    * @param mode
    *           the reception noise suppression mode
    */
   public void setReceiveNoiseSuppressionMode(NoiseSuppressionMode mode)
   {
      mReceiveNoiseSuppressionMode = mode;
   }

   /**
    * Get reception noise suppression mode.
    * @return the reception noise suppression mode
    */
   public NoiseSuppressionMode getReceiveNoiseSuppressionMode()
   {
      // On Vantage, OFF is reported, but the stored value is kept and still compared by equals.
      // Two configurations can therefore report the same mode here yet be unequal.
      if (MediaServicesInstance.IsVantagePlatform())
      {
         // We always disable Receive Noise Suppression
         return NoiseSuppressionMode.OFF;
      }
      return mReceiveNoiseSuppressionMode;
   }

   /**
    * Set background noise generation mode.
    * @param mode
    *           the background noise generation mode
    */
   public void setBackgroundNoiseGenerationMode(BackgroundNoiseGenerationMode mode)
   {
      mBackgroundNoiseGenerationMode = mode;
   }

   /**
    * Get background noise generation mode.
    * @return the background noise generation mode
    */
   public BackgroundNoiseGenerationMode getBackgroundNoiseGenerationMode()
   {
      // Same rule as receive noise suppression: OFF is reported on Vantage, while the stored value
      // is kept and compared by equals.
      if (MediaServicesInstance.IsVantagePlatform())
      {
         // We always disable Background Noise Generation
         return BackgroundNoiseGenerationMode.OFF;
      }
      return mBackgroundNoiseGenerationMode;
   }

   /**
    * Set voice activity detection mode.
    * @param mode
    *           the voice activity detection mode
    */
   public void setVoiceActivityDetectionMode(VoiceActivityDetectionMode mode)
   {
      mVoiceActivityDetectionMode = mode;
   }

   /**
    * Get voice activity detection mode.
    * @return the voice activity detection mode
    */
   public VoiceActivityDetectionMode getVoiceActivityDetectionMode()
   {
      return mVoiceActivityDetectionMode;
   }

   /**
    * Set transmission automatic gain control mode.
    * @param mode
    *           the transmission automatic gain control mode
    */
   public void setTransmitAutomaticGainControlMode(AutomaticGainControlMode mode)
   {
      mTransmitAutomaticGainControlMode = mode;
   }

   /**
    * Get transmission automatic gain control mode.
    * @return the transmission automatic gain control mode
    */
   public AutomaticGainControlMode getTransmitAutomaticGainControlMode()
   {
      return mTransmitAutomaticGainControlMode;
   }

   /**
    * Set reception automatic gain control mode.
    * @param mode
    *           the reception automatic gain control mode
    */
   public void setReceiveAutomaticGainControlMode(AutomaticGainControlMode mode)
   {
      mReceiveAutomaticGainControlMode = mode;
   }

   /**
    * Get reception automatic gain control mode.
    * @return the reception automatic gain control mode
    */
   public AutomaticGainControlMode getReceiveAutomaticGainControlMode()
   {

      // Same rule as receive noise suppression: OFF is reported on Vantage, while the stored value
      // is kept and compared by equals.
      if (MediaServicesInstance.IsVantagePlatform())
      {
         // We always disable Receive AutomaticGainControlMode
         return AutomaticGainControlMode.OFF;
      }
      return mReceiveAutomaticGainControlMode;
   }

   /**
    * Set automatic gain control configuration.
    * @param limiterEnable
    *           the enabled state of digital peak limiter
    * @param targetLeveldBOv
    *           the output target level
    * @param digitalCompressionGaindB
    *           the digital compression gain
    */
   public void setAutomaticGainControlConfiguration(boolean limiterEnable, int targetLeveldBOv,
                                                    int digitalCompressionGaindB)
   {
      // This changes the held object in place, so any object passed to the other overload or
      // returned by the getter changes too. If null was set there, these calls throw
      // NullPointerException.
      mAutomaticGainControlConfiguration.setLimiterEnabled(limiterEnable);
      mAutomaticGainControlConfiguration.setTargetLeveldBOv(targetLeveldBOv);
      mAutomaticGainControlConfiguration.setDigitalCompressionGaindB(digitalCompressionGaindB);
   }

   /**
    * Set automatic gain control configuration.
    * @param config
    *           the configuration
    */
   public void setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration config)
   {
      // Stores the caller's object without copying it. Null is accepted and handled by equals.
      mAutomaticGainControlConfiguration = config;
   }

   /**
    * Get automatic gain control configuration.
    * @return the configuration
    */
   public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration()
   {
      // Returns the held object itself; changes made through it alter this configuration.
      return mAutomaticGainControlConfiguration;
   }

   /**
    * Set whether disable silence suppression.
    * @param disable
    *           true to disable silence suppression
    */
   public void setDisableSilenceSup(boolean disable)
   {
      mDisableSilenceSup = disable;
   }

   /**
    * Get whether disable silence suppression.
    * @return true to disable silence suppression
    */
   public boolean getDisableSilenceSup()
   {
      return mDisableSilenceSup;
   }

   /**
    * Set Opus payload.
    * @param nPayloadType
    *           Opus payload type
    */
   public void setOpusPayloadType(int nPayloadType)
   {
      mOpusPayloadType = nPayloadType;
   }

   /**
    *  Get Opus payload type
    *  @return Opus payload type
    */
   public int getOpusPayloadType()
   {
      return mOpusPayloadType;
   }

   /**
    * Set Opus codec mode
    * @param mode
    *           OpusCodecProfileMode
    */
   public void setOpusMode(OpusCodecProfileMode mode)
   {
      mOpusCodecMode = mode;
   }

   /**
    *  Get Opus codec mode
    *  @return OpusCodecProfileMode
    */
   public OpusCodecProfileMode getOpusMode()
   {
      return mOpusCodecMode;
   }

   /**
    * Set Media Encryption enabled.
    * @param enable
    *           true to enable Media Encryption.
    */
   public void setMediaEncryptionEnabled(boolean enable)
   {
      mMediaEncryptionEnabled = enable;
   }

   /**
    * Get Media Encryption State.
    * @return True if enabled, else disabled.
    */
   public boolean getMediaEncryptionEnabled()
   {
      return mMediaEncryptionEnabled;
   }

   /**
    * Set DSCPPrecedenceConfiguration.
    * @param config
    *           DSCPPrecedenceConfiguration
    */
   public void setDSCPPrecedenceConfiguration(DSCPPrecedenceConfiguration config)
   {
      mDSCPConfig = config;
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
    * Set the DSCP value for audio packets
    * @param dscpAudio
    *           DSCP value for audio packets
    */
   public void setDscpAudio(int dscpAudio)
   {
      mDscpAudio = dscpAudio;
   }

   /**
    * Get the DSCP value for audio
    *  @return dscpAudio
    *           DSCP value for audio
    */
   public int getDscpAudio()
   {
      return mDscpAudio;
   }

   /**
    * Set First Ping Interval
    * @param firstPingInterval
    *           First Ping Interval
    */
   public void setFirstPingInterval(int firstPingInterval)
   {
      mFirstPingInterval = firstPingInterval;
   }

   /**
    *  Get First Ping Interval
    *  @return firstPingInterval
    */
   public int getFirstPingInterval()
   {
      return mFirstPingInterval;
   }

   /**
    * Set Periodic Ping Interval
    * @param periodicPingInterval
    *           Periodic Ping Interval
    */
   public void setPeriodicPingInterval(int periodicPingInterval)
   {
      mPeriodicPingInterval = periodicPingInterval;
   }

     /**
    *  Get Periodic Ping Interval
    *  @return periodicPingInterval
    */
   public int getPeriodicPingInterval()
   {
      return mPeriodicPingInterval;
   }

   /**
    * Set Minimum Port Range
    * @param minPortRange
    *           Minimum Port Range
    */
   public void setMinPortRange(int minPortRange)
   {
      mMinPortRange = minPortRange;
   }

   /**
    *  Get Minimum Port Range
    *  @return minPortRange
    */
   public int getMinPortRange()
   {
      return mMinPortRange;
   }

   /**
    * Set Maximum Port Range
    * @param maxPortRange
    *           Maximum Port Range
    */
   public void setMaxPortRange(int maxPortRange)
   {
      mMaxPortRange = maxPortRange;
   }

     /**
    *  Get Maximum Port Range
    *  @return maxPortRange
    */
   public int getMaxPortRange()
   {
      return mMaxPortRange;
   }

   /**
    * Set DTMF Payload Type
    * @param nPayloadType
    * Telephony Event Payload Type
    */
   public void setTelephonyEventPayloadType(int nPayloadType)
   {
      mDtmfPayloadType = nPayloadType;
   }

   /**
    *  Get Telephony Event Payload Type
    *  @return Telephony Event Payload Type
    */
   public int getTelephonyEventPayloadType()
   {
      return mDtmfPayloadType;
   }

   /**
    * Set list of audio codecs.
    * @param codecList
    *           the audio codec list
    */
   public void setCodecList(List<Integer> codecList)
   {

      // A null list fails the instanceof test and leaves the current list unchanged. Otherwise the
      // elements are copied into a new Vector, so later changes to the caller's list do not reach
      // this object.
      if (codecList instanceof java.util.List)
      {
         mCodecList = new Vector<Integer>(codecList);
      }
   }

   /**
    * Get list of audio codecs.
    * @return the audio codec list
    */
   public int[] getCodecList()
   {
      // Builds a new array on each call; a null element throws NullPointerException when it is
      // unboxed.
      int[] codecList = new int[mCodecList.size()];
      for (int i = 0; i < mCodecList.size(); ++i)
      {
         codecList[i] = mCodecList.get(i);
      }
      return codecList;
   }

   /**
    * Set list of audio codecs.
    * @param codecList
    *           the audio codec list
    */
   public void setAudioCodecList(List<AudioCodec> codecList)
   {

      // Follows the same null rule and copying as setCodecList.
      if (codecList instanceof java.util.List)
      {
         mAudioCodecList = new Vector<AudioCodec>(codecList);
      }
   }

   /**
    * Get list of audio codecs.
    * @return the audio codec list
    */
   public AudioCodec[] getAudioCodecList()
   {
      // A new array is built on each call, but it holds the same AudioCodec instances kept here.
      AudioCodec[] codecList = new AudioCodec[mAudioCodecList.size()];
      for (int i = 0; i < mAudioCodecList.size(); ++i)
      {
         codecList[i] = mAudioCodecList.get(i);
      }
      return codecList;
   }

   /**
    * Set tone file path.
    * @param toneFilePath
    *           the tone file path
    */
   public void setToneFilePath(String toneFilePath)
   {
      // Null is accepted; equals handles a null path on either side.
      mToneFilePath = toneFilePath;
   }

   /**
    * Get tone file path.
    * @return the tone file path
    */
   public String getToneFilePath()
   {
      return mToneFilePath;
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
    * Layer2 priority marking is compared too, so two configurations that differ only there are
    * unequal.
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

      if (!(input instanceof VoIPConfigurationAudio))
      {
         return false;
      }

      // Enums are compared with == because each constant is a single instance.
      VoIPConfigurationAudio in = (VoIPConfigurationAudio) input;

      // Compare primitives and enums
      if (!(mEchoCancellationMode == in.mEchoCancellationMode
            && mEchoCancellationMobileMode == in.mEchoCancellationMobileMode
            && mTransmitNoiseSuppressionMode == in.mTransmitNoiseSuppressionMode
            && mReceiveNoiseSuppressionMode == in.mReceiveNoiseSuppressionMode
            && mBackgroundNoiseGenerationMode == in.mBackgroundNoiseGenerationMode
            && mVoiceActivityDetectionMode == in.mVoiceActivityDetectionMode
            && mTransmitAutomaticGainControlMode == in.mTransmitAutomaticGainControlMode
            && mReceiveAutomaticGainControlMode == in.mReceiveAutomaticGainControlMode
            && mDisableSilenceSup == in.mDisableSilenceSup
            && mOpusCodecMode == in.mOpusCodecMode
            && mMediaEncryptionEnabled == in.mMediaEncryptionEnabled
            && mDscpAudio == in.mDscpAudio
            && mFirstPingInterval == in.mFirstPingInterval
            && mPeriodicPingInterval == in.mPeriodicPingInterval
            && mMinPortRange == in.mMinPortRange
            && mMaxPortRange == in.mMaxPortRange
            && mDtmfPayloadType == in.mDtmfPayloadType
            && mOpusPayloadType == in.mOpusPayloadType
            && mLayer2Priority == in.mLayer2Priority))
      {
         return false;
      }

      // Compare String and other objects.

      if (mAutomaticGainControlConfiguration == null)
      {
         if (in.mAutomaticGainControlConfiguration != null)
         {
            return false;
         }
      }
      else
      {
         // Delegates to AutomaticGainControlConfiguration.equals, which also receives a null from
         // the other side.
         if (!mAutomaticGainControlConfiguration.equals(in.mAutomaticGainControlConfiguration))
         {
            return false;
         }
      }

      if (mToneFilePath == null)
      {
         if (in.mToneFilePath != null)
         {
            return false;
         }
      }
      else
      {
         if (!mToneFilePath.equals(in.mToneFilePath))
         {
            return false;
         }
      }
      
      if (mDSCPConfig == null)
      {
         if (in.mDSCPConfig != null)
         {
            return false;
         }
      }
      else
      {
         if (!mDSCPConfig.equals(in.mDSCPConfig))
         {
            return false;
         }
      }

      if (mCodecList == null)
      {
         if (in.mCodecList != null)
         {
            return false;
         }
      }
      else
      {
         // List equality is element by element in order, so the same codecs in a different order
         // make the configurations unequal.
         if (!mCodecList.equals(in.mCodecList))
         {
            return false;
         }
      }

      if (mAudioCodecList == null)
      {
         if (in.mAudioCodecList != null)
         {
            return false;
         }
      }
      else
      {
         if (!mAudioCodecList.equals(in.mAudioCodecList))
         {
            return false;
         }
      }

      // All fields have been verified.
      return true;
   }

   /**
    * Uses only fields whose equality implies equal hash codes, so equal configurations hash alike.
    */
   @Override
   public int hashCode()
   {
      return Arrays.hashCode(new Object[] { mEchoCancellationMode, mEchoCancellationMobileMode,
            mTransmitNoiseSuppressionMode, mReceiveNoiseSuppressionMode,
            mBackgroundNoiseGenerationMode, mVoiceActivityDetectionMode,
            mTransmitAutomaticGainControlMode, mReceiveAutomaticGainControlMode,
            mDisableSilenceSup, mOpusCodecMode, mMediaEncryptionEnabled, mDscpAudio,
            mFirstPingInterval, mPeriodicPingInterval, mMinPortRange, mMaxPortRange,
            mDtmfPayloadType, mOpusPayloadType, mToneFilePath, mCodecList });
   }
}
