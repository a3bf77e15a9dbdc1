package com.jaltatia.deskphoneservices;

/**
 * Class that defines all the DeskPhone Services features
 * that can be turned on or off.
 * Currently, each feature is enabled for default case
 *
 */
public class FeatureControl {

    /**
	 *  Controls whether the library handles events that indicate changes in the DeskPhone's Registration state.
	 *  The default value is <code>true</code>
     */
    private final boolean registrationStateEventsHandlingEnabled;

    /**
	 * Controls whether the library handles the remote device initiated reboot.
	 */
    private final boolean remoteRebootHandlingEnabled;

    /**
	 * Controls whether the library handles the reloading of configuration.
	 */
	private final boolean reloadConfigurationHandlingEnabled;

    /**
     * By default the library handles all three features itself.
     */
    public FeatureControl() {
        this.registrationStateEventsHandlingEnabled = true;
        this.remoteRebootHandlingEnabled = true;
		this.reloadConfigurationHandlingEnabled = true;
    }

    /**
     * The flags are fixed at construction. A false flag means the library leaves that event to the
     * application. The third argument sets the configuration-reload flag.
     */
    public FeatureControl(boolean registrationStateEventsHandlingEnabled,
                          boolean remoteRebootHandlingEnabled,
                          boolean reloadConfigurationAllowed) {
        this.registrationStateEventsHandlingEnabled = registrationStateEventsHandlingEnabled;
        this.remoteRebootHandlingEnabled = remoteRebootHandlingEnabled;
		this.reloadConfigurationHandlingEnabled = reloadConfigurationAllowed;
    }

    public boolean isRegistrationStateEventsHandlingEnabled() {
        return registrationStateEventsHandlingEnabled;
    }

    public boolean isRemoteRebootHandlingEnabled() {
        return remoteRebootHandlingEnabled;
    }

	public boolean isReloadConfigurationHandlingEnabled() {
		return reloadConfigurationHandlingEnabled;
	}
}
