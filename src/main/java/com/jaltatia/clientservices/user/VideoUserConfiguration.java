package com.jaltatia.clientservices.user;

/**
 * Provides configuration specific to Video, use {@link User#getUserConfiguration()} to get the current configuration, change the values and use {@link UserConfiguration#setVideoUserConfiguration(VideoUserConfiguration)} for the new {@link VideoUserConfiguration} to be used by the {@link User} instance.
 */
public class VideoUserConfiguration
{
    /**
     * No Java initializer, so this is null unless the native call in the constructor or
     * setEnabledPreference sets it. The getter can therefore return null.
     */
    private MediaTransportPreference mEnabledPreference;

    /**
     * Constructs and initializes the {@link VideoUserConfiguration} with the configuration values of last registered {@link User}. The values can be changed and set to the {@link User} instance.
     * @see {@link UserConfiguration#setVideoUserConfiguration(VideoUserConfiguration)}
     */
    public VideoUserConfiguration()
    {
      // The native call runs on every construction, so a new instance reflects the native values
      // current at that moment.
      initializeWithNativeConfiguration();
    }

    /**
     * 
     * @return The {@link MediaTransportPreference}.
     */
    public MediaTransportPreference getEnabledPreference()
    {
        return mEnabledPreference;
    }
    
    /**
     * @param enabledPreference     The {@link MediaTransportPreference} as per {@link VideoUserConfiguration#getEnabledPreference}.
     */
    public void setEnabledPreference(MediaTransportPreference enabledPreference)
    {
        // There is no null check: null is stored and later returned by getEnabledPreference.
        this.mEnabledPreference = enabledPreference;
    }
    
    // Native implementation.
    private native void initializeWithNativeConfiguration();
}
