package com.jaltatia.clientservices.presence;

import com.jaltatia.clientservices.common.Capability;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Only listener bookkeeping is in Java; every query and action is native and works through
 * mNativeStorage.
 */
class PresenceServiceImpl implements PresenceService {
    /** Internal storage for native interface. */
    private long mNativeStorage;

    /** List of registered presence service listeners. */
    private CopyOnWriteArraySet<PresenceServiceListener> mListeners;



    /**
     * Construct a concrete implementation object.
     */
    PresenceServiceImpl() {
        // Zero means no native instance is attached yet; hasNativeInterface() reports that state.
        mNativeStorage = 0;
        mListeners = new CopyOnWriteArraySet<PresenceServiceListener>();
    }



    @Override
    public void addListener(PresenceServiceListener listener) {
    	// Unlike the access control list, adding a listener makes no native call; a duplicate add
    	// is ignored by the set.
    	mListeners.add(listener);
    }

    @Override
    public void removeListener(PresenceServiceListener listener) {
    	// Removing the last listener leaves later notifications delivered to nobody; no native
    	// deregistration happens.
    	mListeners.remove(listener);
    }



    /**
     * Check if this object has a currently valid native/implementation interface.
     * 
     * @return <code>true</code> if the native interface is currently valid.
     */
    private boolean hasNativeInterface() {
        // True only once the native layer has stored a nonzero handle, since the Java code sets it
        // only to zero.
        return mNativeStorage != 0;
    }

    @SuppressWarnings("unused")
    private void onPresencePublishSuccessful(Presence publishedPresence) {
        // Listeners are called synchronously on the calling thread, in the order they were added;
        // one that throws stops delivery to the rest.
        for (PresenceServiceListener listener : mListeners) {
            listener.onPresencePublishSuccessful(this, publishedPresence);
        }
    }

    @SuppressWarnings("unused")
    private void onPresencePublishFailed(Presence publishedPresence, String userText) {
        for (PresenceServiceListener listener : mListeners) {
            // userText is passed through unchanged; this class does not check it for null.
            listener.onPresencePublishFailed(this, publishedPresence, userText);
        }
    }

    @SuppressWarnings("unused")
    private void onSelfPresenceReceived(Presence loggedInUserPresence) {
        for (PresenceServiceListener listener : mListeners) {
            listener.onSelfPresenceReceived(this, loggedInUserPresence);
        }
    }

    @SuppressWarnings("unused")
    private void onPresenceServiceAvailable() {
        for (PresenceServiceListener listener : mListeners) {
            // Availability is not stored here; isServiceAvailable() asks the native layer each
            // time.
            listener.onPresenceServiceAvailable(this);
        }
    }

    @SuppressWarnings("unused")
    private void onPresenceServiceUnavailable() {
        for (PresenceServiceListener listener : mListeners) {
            listener.onPresenceServiceUnavailable(this);
        }
    }



    // Native method implementation block.

    /**
     * Frees the native presence implementation.
     */
    private native void dispose();

    /**
     * Gets the set of automatic presence states.
     *
     * @return The automatic Presence State set
     */
    @Override
    public native Set<PresenceState> getAutomaticPresenceStates();

    /**
     * Gets the set of manual presence states.
     *
     * @return The manual Presence State set
     */
    @Override
    public native Set<PresenceState> getManualPresenceStates();

    /**
     * Publishes desired Presence to the presence server.
     * 
     * @param desiredPresence the desired local presence information to be published to the server
     */
    @Override
    public native void publishPresence(Presence desiredPresence);

    /**
     * Gets the current local user presence information.
     * 
     * @return The current presence information of the logged-in presentity
     */
    @Override
    public native Presence getSelfPresence();

    /**
     * Gets a flag indicating whether the presence service is configured.
     * 
     * @return <code>true</code> if the service is configured; <code>false</code> otherwise
     */
    @Override
    public native boolean isServiceConfigured();

    /**
     * Gets a flag indicating whether the presence service is available.
     * 
     * @return <code>true</code> if the service is available; <code>false</code> otherwise
     */
    @Override
    public native boolean isServiceAvailable();

    /**
     * Creates a PresenceListSubscription.
     *
     * @return PresenceListSubscription instance
     */
    @Override
    public native PresenceListSubscription createPresenceListSubscription();

    /**
     * Removes an existing PresenceListSubscription.
     * 
     * @param subscription the PresenceListSubscription instance to remove
     */
    @Override
    public native void removePresenceListSubscription(PresenceListSubscription subscription);

    /**
     * Returns the presence access control list.
     *
     * @return The access control list
     */
    @Override
    public native PresenceAccessControlList getPresenceAccessControlList();

    /**
     * Retrieves the maximum character length of a Presence Note text string.
     * 
     * @return maximum character length of the presence note
     */
    @Override
    public native int getPresenceNoteMaxTextLength();

    /**
     * Returns the current send all calls on "Do Not Disturb" setting.
     * 
     * @return the current send all calls on "Do Not Disturb" setting
     */
    @Override
    public native boolean getSendAllCallsOnDoNotDisturb();

    /**
     * Sets the send all calls on "Do Not Disturb" setting.
     * 
     * @param doNotDisturb the send all calls 'Do Not Disturb' setting
     */
    @Override
    public native void setSendAllCallsOnDoNotDisturb(boolean doNotDisturb);

    /**
     * Sets the time period after which the user is considered Away.
     * 
     * @param timeoutPeriod the inactivity period before automatic Away
     */
    @Override
    public native void setAutoAwayTimeout(long timeoutPeriod);

    /**
     * Returns the time period after which the user is considered Away.
     *
     * @return the inactivity period before automatic Away
     */
    @Override
    public native long getAutoAwayTimeout();

    /**
     * Retrieves the capability of the automatic presence mode.
     *
     * @return Automatic mode capability
     */
    @Override
    public native Capability getAutomaticModeCapability();

    /**
     * Retrieves the capability of the presence access control list.
     * 
     * @return Presence Access Control List capability
     */
    @Override
    public native Capability getPresenceAccessControlListCapability();
}
