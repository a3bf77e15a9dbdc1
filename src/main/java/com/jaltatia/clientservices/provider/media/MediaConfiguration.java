package com.jaltatia.clientservices.provider.media;

import com.jaltatia.clientservices.media.VoIPConfigurationAudio;
import com.jaltatia.clientservices.media.VoIPConfigurationVideo;

/**
 *  Common class to provide the audio & video configuration to the client.
 *
 */

public class MediaConfiguration
{
  /**
   * The libraries load once, on first use of this class and in this order, before any native
   * method can be called. c++_shared comes first as the shared C++ runtime.
   */
  static
  {
    /*
     *  Load the following shared native libraries when the class is loaded
     */

    System.loadLibrary("c++_shared");
    System.loadLibrary("rvVideoCodec");
    System.loadLibrary("avayaclientmedia");
    System.loadLibrary("Sonic");
    System.loadLibrary("avayaclientservices");

  }



  /** The object shall provide the audio configuration details. */
  private VoIPConfigurationAudio mVoIPConfigurationAudio;

  /** The object shall provide the video configuration details. */
  private VoIPConfigurationVideo mVoIPConfigurationVideo;

  /**
   * The constructor creates the configuration objects and initializes them from the native layer.
   */
  public MediaConfiguration() {
    // Both objects must exist before the native call, because it fills in these instances.
    mVoIPConfigurationAudio = new VoIPConfigurationAudio();
    mVoIPConfigurationVideo = new VoIPConfigurationVideo();
    initializeWithNativeConfiguration();
  }

  /**
   * Get the audio configuration values.
   * @return
   *        VoIPConfigurationAudio Object
   */
  public VoIPConfigurationAudio getVoIPConfigurationAudio() {
    // Returns the held instance itself, so changes made by the caller show up here.
    return mVoIPConfigurationAudio;
  }

  /**
   * Set the audio configuration values.
   * @param audioConfig
   *        Instance of VoIPConfigurationAudio class
   */
  public void setVoIPConfigurationAudio(VoIPConfigurationAudio audioConfig) {
    // Replaces the held object without a native call and without a null check.
    mVoIPConfigurationAudio = audioConfig;
  }

  /**
   * Get the video configuration values.
   * @return
   *      VoIPConfigurationVideo Object
   */
  public VoIPConfigurationVideo getVoIPConfigurationVideo() {
    return mVoIPConfigurationVideo;
  }

  /**
   * Set the video configuration values.
   * @param videoConfig
   *        Instance of VoIPConfigurationVideo class
   */
  public void setVoIPConfigurationVideo(VoIPConfigurationVideo videoConfig) {
    mVoIPConfigurationVideo = videoConfig;
  }

  /**
   * Initializes the configuration objects with the native configuration.
   */
  private native void initializeWithNativeConfiguration();

}
