package com.jaltatia.clientservices.provider.unifiedportal;

import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 *
 * Configuration class for the SPCS UnifiedPortal Service.
 *
 */
public class UnifiedPortalConfiguration {

	private CredentialProvider mCredentialProvider;
	
	private String mServerURL;
	
    private String mMeetMeMinPortalVersion;
    
    /**
     * Constructor. Initializes base class with fields from native-level UnifiedPortalConfiguration object.
     */
    public UnifiedPortalConfiguration() {
        // Runs before any setter can be called, so values set afterwards replace whatever the
        // native initializer stored.
        initializeWithNativeConfiguration();
       
    }
    
    /**
     * Gets CredentialProvider
     *
     * @return CredentialProvider
     */
    public CredentialProvider getCredentialProvider() {
        return this.mCredentialProvider;
    }

    /**
     * Sets CredentialProvider
     *
     * @param credentialProvider CredentialProvider
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // None of the setters check their argument, so null is stored as given.
        this.mCredentialProvider = credentialProvider;
    }
    
    public String getServerURL() {
        return this.mServerURL;
    }

    public void setServerURL(String mServerURL) {
        // The parameter has the same name as the field, so "this." is what makes the assignment
        // reach the field.
        this.mServerURL = mServerURL;
    }
  
    public String getMeetMeMinPortalVersion() {
        return this.mMeetMeMinPortalVersion;
    }

    public void setMeetMeMinPortalVersion(String minPortalVersion) {
        this.mMeetMeMinPortalVersion = minPortalVersion;
    }

    
    /**
     * Initializes base class with fields from native-level UnifiedPortalConfiguration object.
     */
    private native void initializeWithNativeConfiguration();

}
