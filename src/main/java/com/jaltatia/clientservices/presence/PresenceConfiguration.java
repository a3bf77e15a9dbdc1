package com.jaltatia.clientservices.presence;

/**
 * Presence configuration information.
 * <p>
 * This class is used to store the local user's presence configuration.
 * </p>
 */
public class PresenceConfiguration {
    /**
     * Whether presence is enabled or disabled.
     */
    private boolean mEnabled;

    /**
     * The presence server address.
     */
	private String mServerAddress;

    /**
     * Whether to send all calls when a user is in the DoNotDisturb state. 
     */
    private boolean mSendAllCallsOnDoNotDisturb;

    /**
     * The timeout before the presence state is set to Away.
     */
    private long mTimeout;

    /**
     * Creates a PresenceConfiguration initialized from the native configuration.
     */
    public PresenceConfiguration() {
    	// Fields are filled from the native configuration once, here; the setters below only
    	// change this object and make no native call.
    	initializeWithNativeConfiguration(); 
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getServerAddress() {
        return mServerAddress;
    }

    public void setServerAddress(String serverAddress) {
        mServerAddress = serverAddress;
    }

    public boolean isSendAllCallsOnDoNotDisturb() {
        return mSendAllCallsOnDoNotDisturb;
    }

    public void setSendAllCallsOnDoNotDisturb(boolean sacDND) {
        mSendAllCallsOnDoNotDisturb = sacDND;
    }

    /**
     * Sets the automatic away timeout property.
     *
     * @param autoAwayTimeout the timeout value before the presence state is set to Away
     */
	public void setAwayTimeout(long autoAwayTimeout) {
		// Stored as given with no range check, so zero or negative values are kept.
		mTimeout = autoAwayTimeout;
	}

	/**
	 * Gets the current automatic away timeout property.
	 * 
	 * @return the timeout value before the presence state is set to Away
	 */
	public long getAwayTimeout() {
		return mTimeout;
	}

    /**
     * Initialize the PresenceConfiguration with the native configuration.
     */
    private native void initializeWithNativeConfiguration();

}
