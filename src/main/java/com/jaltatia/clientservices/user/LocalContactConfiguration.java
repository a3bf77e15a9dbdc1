package com.jaltatia.clientservices.user;

/**
 * Provides configuration specific to Local Contacts, use {@link User#getUserConfiguration()} to get the current configuration, change the values and use 
 * {@link UserConfiguration#setLocalContactConfiguration(LocalContactConfiguration)} for the new {@link LocalContactConfiguration} to be used by the {@link User} instance.
 */
public class LocalContactConfiguration {
	/**
	 * No Java initializer, so this starts false. Only the native call in the constructor or
	 * setEnabled changes it.
	 */
	private boolean mEnabled;

	/**
	 * Constructs and initializes the {@link LocalContactConfiguration} with the configuration values of last registered {@link User}. The values can be changed and set to the {@link User}
	 * instance.
	 * 
	 * @see {@link UserConfiguration#setLocalContactConfiguration(LocalContactConfiguration)}
	 */
	public LocalContactConfiguration() {
		// This runs on every construction, so each new instance takes the native values current at
		// that moment.
		initializeWithNativeConfiguration();
	}

	/**
	 * 
	 * @return <code>true</code> if Local Contact is enabled <code>false</code> otherwise
	 */
	public boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * Sets if Local Contact is enabled
	 * 
	 * @param enabled <code>true</code> if Local Contact is enabled <code>false</code> otherwise
	 */
	public void setEnabled(boolean enabled) {
		this.mEnabled = enabled;
	}

	// Native implementation.
	private native void initializeWithNativeConfiguration();
}
