package com.jaltatia.clientservices.provider.http;

import com.jaltatia.clientservices.call.MediaEncryptionType;
import com.jaltatia.clientservices.user.MediaTransportPreference;

import java.util.List;

/**
 * Class representing user configuration of HTTP: HTTP Client properties, such as media encryption
 * algorithm, Media tunneling and VoIP calling preference.  The configuration 
 * can be set on specific user.
 */
public class HTTPUserConfiguration 
{
    /** 
     * Reference to {@link HTTPClientConfiguration} that allows configuration of HTTP Client 
     * properties. 
     */
    private HTTPClientConfiguration mHTTPClientConfiguration;
    /** 
     * List of media encryption algorithms that are supported. 
     */
    private List<MediaEncryptionType> mMediaEncryptionTypeList;
    /** 
     * Flag indicating whether support for SRTCP is enabled. 
     */
    private boolean mSRTCPEnabled;
    /**
     * Indicates at what level VoIP is preferred. Note that this changes behavior of both,
     * incoming and outgoing calls.
     */
    private MediaTransportPreference mVoIPCallingPreference;
    /** 
     * Flag, if enabled media will be tunneled through HTTP protocol.
     */
    private boolean mMediaTunnelingEnabled;
    /** 
     * Flag, if enabled media will always be tunneled through HTTP protocol.
     */
    private boolean mMediaTunnelingEnforced;
    /**
     * Flag indicating whether http user configuration is enabled
     */
    private boolean mEnabled;

    /**
     * Constructs an {@link HTTPUserConfiguration} instance populated from the native configuration.
     */
    public HTTPUserConfiguration() 
    {
        // Explicit call to Object's constructor, which Java runs first regardless.
        super();
        
        // Built before the native call, so by the time this object's native initializer runs the
        // field already holds a client configuration that its own constructor has populated from
        // native values.
        mHTTPClientConfiguration = new HTTPClientConfiguration();

        // Fills this object's remaining fields from the native configuration; setters called
        // afterwards override them for this instance.
        initializeWithNativeConfiguration();
    }
    
    /**
     * Indicates if HTTP is enabled.
     * 
     * @return 	True if HTTP is enabled and false if it is not.
     * @see 	#setEnabled(boolean)
     */
    public boolean isEnabled() {
        return mEnabled;
    }
    
    /**
     * Enable or disable use of HTTP.
     * 
     * @param 	enabled 	If true, enables HTTP and if false, disables HTTP.
     * @see 	#isEnabled()
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
    
    /**
     * Gets the {@link HTTPClientConfiguration} instance that allows configuration of HTTP Client
     * properties.
     * 
     * @return 	The configuration instance that allows configuration of HTTP Client properties.
     * @see 	#setHTTPClientConfiguration(HTTPClientConfiguration)
     */
    public HTTPClientConfiguration getHTTPClientConfiguration() {
        // Returns the held instance itself, so changes made through it are seen by this
        // configuration; it is null only if a caller set null.
        return mHTTPClientConfiguration;
    }

    /**
     * Sets the instance that allows configuration of HTTP Client properties.
     * 
     * @param 	httpClientConfiguration 	The configuration instance that allows configuration of
     * 										HTTP Client properties.
     * @see 	#getHTTPClientConfiguration()
     */
    public void setHTTPClientConfiguration(
            HTTPClientConfiguration httpClientConfiguration) 
    {
        // Replaces the instance built in the constructor; null is accepted, and later getter calls
        // then return null.
        this.mHTTPClientConfiguration = httpClientConfiguration;
    }

    /**
     * Gets the list of media encryption algorithms that are supported.
     * 
     * @return 	A list with the supported media encryption types.
     */
    public List<MediaEncryptionType> getMediaEncryptionTypeList() {
        // Returns the stored list itself, not a copy; it is null until the native configuration or
        // a caller sets one.
        return mMediaEncryptionTypeList;
    }

    /**
     * Sets the list of media encryption algorithms that are supported.
     * 
     * @param 	encryptionTypeList 	A list with the supported media encryption types.
     * @see 	#getMediaEncryptionTypeList()
     */
    public void setMediaEncryptionTypeList(List<MediaEncryptionType> encryptionTypeList) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here.
        this.mMediaEncryptionTypeList = encryptionTypeList;
    }

    /**
     * Gets the SRTCP value. Indicates whether support for SRTCP is enabled.
     * 
     * @return 	If true, support for SRTCP is enabled. If false, support for SRTCP is disabled.
     * @see 	#setSrtcpEnabled(boolean)
     */
    public boolean isSrtcpEnabled() {
        return mSRTCPEnabled;
    }

    /**
     * Sets the SRTCP value. Enables or disables support for SRTCP.
     * 
     * @param 	enabled 	If true, support for SRTCP is enabled. If false, support for SRTCP is
     * 						disabled.
     * @see 	#isSrtcpEnabled()
     */
    public void setSrtcpEnabled(boolean enabled) {
        this.mSRTCPEnabled = enabled;
    }
    
    /**
     * Gets the level at which VoIP is prefered. Note that this changes behavior of both,
     * incoming and outgoing calls.
     * 
     * @return 	The level at which VoIP is prefered represented as a value from 
     * 			{@link MediaTransportPreference}
     * @see 	#setVoIPCallingPreference(MediaTransportPreference)
     */
    public MediaTransportPreference getVoIPCallingPreference() {
        return mVoIPCallingPreference;
    }

    /**
     * Sets the level at which VoIP is prefered. Note that this changes behavior of both,
     * incoming and outgoing calls.
     * 
     * @param 	voipCallingPreference 	The level at which VoIP is prefered represented as a value
     * 									from {@link MediaTransportPreference}
     * @see 	#getVoIPCallingPreference()
     */
    public void setVoIPCallingPreference(MediaTransportPreference voipCallingPreference) {
        // Stored as given; null is accepted.
        this.mVoIPCallingPreference = voipCallingPreference;
    }
    
    /**
     * Retrieves the list of media encryption algorithms that are supported.
     * 
     * @return 	An array of supported media encryption algorithms, or null if no list is set.
     */
    private Object[] getMediaEncryptionTypeListAsArray() {
        // A null list yields null rather than an empty array, while an empty list yields a
        // zero-length array; toArray returns a new Object[], so edits to that array do not change
        // the list.
        if(null != this.mMediaEncryptionTypeList)
            return this.mMediaEncryptionTypeList.toArray();        
        return null;
    }

    /**
     * Indicates whether media tunneling is enabled.
     * 
     * @return 	If true, media tunneling is enabled. If false, media tunneling is disabled.
     * @see 	#setMediaTunnelingEnabled(boolean)
     */
    public boolean isMediaTunnelingEnabled() {
        return mMediaTunnelingEnabled;
    }
    
    /**
     * Sets whether media tunneling is enabled.
     * 
     * @param 	enable 	If true, media tunneling is enabled. If false, media tunneling is disabled.
     * @see 	#isMediaTunnelingEnabled()
     */
    public void setMediaTunnelingEnabled(boolean enable) {
        // Only this flag changes; the enforced flag keeps its own value.
        this.mMediaTunnelingEnabled = enable;
    }

    /**
     * Indicates whether media tunneling is enforced.
     * 
     * @return 	If true, media tunneling is enforced. If false, media tunneling is not enforced.
     * @see 	#setMediaTunnelingEnforced(boolean)
     * @see 	#isMediaTunnelingEnabled()
     * @see 	#setMediaTunnelingEnabled(boolean)
     */
    public boolean isMediaTunnelingEnforced() {
        return mMediaTunnelingEnforced;
    }

    /**
     * Sets whether media tunneling is enforced.
     * 
     * @param enforce 	If true, media tunneling is enforced. If false, media tunneling is not
     * 					enforced.
     * @see 	#isMediaTunnelingEnforced()
     * @see 	#isMediaTunnelingEnabled()
     * @see 	#setMediaTunnelingEnabled(boolean)
     */
    public void setMediaTunnelingEnforced(boolean enforce) {
        // Held independently of the enabled flag; this class does not require tunneling to be
        // enabled for it to be enforced.
        this.mMediaTunnelingEnforced = enforce;
    }
    
    /**
     * Retrieves the current value of all native properties and initializes
     * this {@link HTTPUserConfiguration} with it.
     */
    private native void initializeWithNativeConfiguration();
}
