package com.jaltatia.clientservices.provider.http;

/**
 * Class that allows configuration of HTTP Client properties that control video negotiation.
 * 
 */
public class HTTPClientConfiguration 
{
    /** 
     * Maximum time in seconds local video will be displayed before response from for "video start" 
     * request is received.
     */
    private int mLocalVideoResponseTimeout;
    /** 
     * Maximum time in seconds client will wait for HTTP response to be received.
     */
    private int mResponseTimeout;
    /**
     * Maximum time client will wait for HTTP response with the fast response timer enabled.
     */
    private int mFastResponseTimeout;
    /**
     * Flag indicating whether client will send "video start" request based on HTTP timeout 
     * configured values or on HTTP response to SDP video attribute from caller.
     */
    private boolean mSelectCodecBasedOnCallerPreferences;

    /**
     * Constructs an {@link HTTPClientConfiguration} instance populated from the native configuration.
     */
    public HTTPClientConfiguration() 
    {
        // Explicit call to Object's constructor, which Java would run first anyway; the native
        // population below still happens after the object exists.
        super();
        
        // Reads the current native HTTP client properties into the fields; setters called later
        // change only this object's fields.
        initializeWithNativeConfiguration();
    }
    
    /**
     * Gets the maximum time in seconds local video will be displayed before response from for
     * "video start" request is received.
     * 
     * @return 	The maximum time in seconds local video will be displayed before response from 
     * 			for "video start" request is received.
     * @see 	#setLocalVideoResponseTimeout(int)
     */
    public int getLocalVideoResponseTimeout() {
        // The value is held in seconds; no conversion is applied on read or write.
        return mLocalVideoResponseTimeout;
    }

    /**
     * Sets the maximum time in seconds local video will be displayed before response from for 
     * "video start" request is received.
     * 
     * @param 	localVideoResponseTimeout 	The maximum time in seconds local video will be displayed
     * 										before response from for "video start" request is received.
     * @see 	#getLocalVideoResponseTimeout()
     */
    public void setLocalVideoResponseTimeout(int localVideoResponseTimeout) {
        // No range check is made; zero or negative values are stored as given.
        this.mLocalVideoResponseTimeout = localVideoResponseTimeout;
    }

    /**
     * Gets the maximum time in seconds client will wait for HTTP response to be received.
     * 
     * @return 	The maximum time in seconds client will wait for HTTP response to be received.
     * @see 	#setResponseTimeout(int)
     */
    public int getResponseTimeout() {
        return mResponseTimeout;
    }

    /**
     * Sets the maximum time in seconds client will wait for HTTP response to be received.
     * 
     * @param 	responseTimeout 	The maximum time in seconds client will wait for HTTP response 
     * 								to be received.
     * @see 	#getResponseTimeout()
     */
    public void setResponseTimeout(int responseTimeout) {
        this.mResponseTimeout = responseTimeout;
    }

    /**
     * Gets the maximum time client will wait for HTTP response to be received with
     * fast response timer enabled.
     * 
     * @return 	The maximum time client will wait for HTTP response to be received with
     * 			fast response timer enabled.
     * @see 	#setFastResponseTimeout(int)
     */
    public int getFastResponseTimeout() {
        // This class fixes no unit for this timeout, unlike the local video and regular response
        // timeouts, which are described in seconds.
        return mFastResponseTimeout;
    }

    /**
     * Sets the maximum time client will wait for HTTP response to be received with
     * fast response timer enabled.
     * 
     * @param 	fastResponseTimeout 	The maximum time client will wait for HTTP response
     *									to be received with fast response timer enabled.
     * @see 	#getFastResponseTimeout()
     */
    public void setFastResponseTimeout(int fastResponseTimeout) {
        // Stored as given, with no check that it is shorter than the regular response timeout.
        this.mFastResponseTimeout = fastResponseTimeout;
    }

    /**
     * Gets the flag indicating whether client will send "video start" request based on HTTP timeout
     * configured values or on HTTP response to SDP video attribute from caller.
     * 
     * @return 	True when SelectCodecBasedOnCallerPreferences is enabled and false if it is not.
     * @see 	#setSelectCodecBasedOnCallerPreferences(boolean)
     * @see 	#getResponseTimeout()
     * @see 	#getFastResponseTimeout() 
     */
    public boolean isSelectCodecBasedOnCallerPreferences() {
        return mSelectCodecBasedOnCallerPreferences;
    }

    /**
     * Sets the flag indicating whether client will send "video start" request based on HTTP timeout 
     * configured values or on HTTP response to SDP video attribute from caller.
     * 
     * @param 	selectCodecBasedOnCallerPreferences 	True for enabling feature and false for 
     * 													disabling feature.
     * @see 	#isSelectCodecBasedOnCallerPreferences()
     * @see 	#setResponseTimeout(int)
     * @see 	#setFastResponseTimeout(int) 
     */
    public void setSelectCodecBasedOnCallerPreferences(boolean selectCodecBasedOnCallerPreferences) {
        // Changes only the flag; the timeout fields keep their values either way.
        this.mSelectCodecBasedOnCallerPreferences = selectCodecBasedOnCallerPreferences;
    }

    /**
     * Retrieves the current value of all native HTTP Client properties and initializes 
     * this {@link HTTPClientConfiguration} with it.
     */
    private native void initializeWithNativeConfiguration();
}
