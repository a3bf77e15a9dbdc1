package com.jaltatia.clientservices.presence;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Presence list subscription concrete implementation.
 * <p>
 * Note! This class is not to be instantiated by the Java application. Instances are created by the
 * native interface and returned to the Java application.
 */
class PresenceListSubscriptionImpl implements PresenceListSubscription {
	/** Internal storage for native interface. */
	private long mNativeStorage = 0;

	/** List of all subscription listeners. */
	private CopyOnWriteArraySet<PresenceListSubscriptionListener> mListeners;



	/**
	 * Construct a new instance of a PresenceListSubscriptionImpl object. Used by the native layer
	 * only.
	 */
	private PresenceListSubscriptionImpl() {
		// The constructor is private, so instances can only be created from inside the class or by
		// the native layer. A copy-on-write set lets notification loops run over a snapshot while
		// listeners change.
		mListeners = new CopyOnWriteArraySet<PresenceListSubscriptionListener>();
	}



	/**
	 * Dispose of the native implementation for the subscription instance.
	 * 
	 * @hide
	 */
	void dispose() {
		// Listeners are not removed here and stay referenced by this object.
		nativeDelete();
	}



	@Override
	public void addListener(PresenceListSubscriptionListener listener) {
		// The set would ignore a duplicate anyway; either way a listener is notified once per
		// event.
		if (mListeners.contains(listener)) {
			// No need to register the listener twice.
			return;
		}

		mListeners.add(listener);
	}

	@Override
	public void removeListener(PresenceListSubscriptionListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * This method is called when receiving a notification for subscription start success.
	 */
	@SuppressWarnings("unused")
	private void onPresenceListSubscriptionStarted() {
		for (PresenceListSubscriptionListener listener : mListeners) {
			listener.onPresenceListSubscriptionStarted(this);
		}
	}

	/**
	 * This method is called when receiving a notification for subscription start failure.
	 * 
	 * @param error
	 *            Reason for failure.
	 * @param responseCode
	 *            Response code indicating the nature of the failure.
	 * @param reason
	 *            Contains error reason.
	 * @param warningCode
	 *            Contains warning code.
	 * @param warningString
	 *            Warning text.
	 */
	@SuppressWarnings("unused")
	private void onPresenceListSubscriptionStartFailed(
							 PresenceError error, int responseCode, String reason, 
							 int warningCode, String warningString) {
		// error must not be null, since toString() is called on it. No Presence applies to a list
		// failure, so null is passed for it. One exception object is shared by all listeners.
		PresenceException presenceException = new PresenceException("Presence list subscription " +
								"failed to start: " + error.toString(), error, null, responseCode,
								reason, warningCode, warningString);
		for (PresenceListSubscriptionListener listener : mListeners) {
			listener.onPresenceListSubscriptionStartFailed(this, presenceException);
		}
	}

	/**
	 * This method is called when receiving a presence update for the subscription.
	 * 
	 * @param serverComposedPresence
	 *            Received presence.
	 */
	@SuppressWarnings("unused")
	private void onPresenceListSubscriptionPresenceReceived(Presence serverComposedPresence) {
		for (PresenceListSubscriptionListener listener : mListeners) {
			// The same Presence instance goes to every listener in turn, so a change made by one
			// listener is seen by those after it.
			listener.onPresenceListSubscriptionPresenceReceived(this, serverComposedPresence);
		}
	}

	/**
	 * This method is called when receiving a notification for presence subscription stop.
	 * 
	 * @param error
	 *            Reason for subscription terminating.
	 * @param responseCode
	 *            Response code indicating the nature of the termination.
	 * @param reason
	 *            Contains error reason.
	 * @param warningCode
	 *            Contains warning code.
	 * @param warningString
	 *            Warning text.
	 */
	@SuppressWarnings("unused")
	private void onPresenceListSubscriptionStopped(
						PresenceError error, int responseCode, String reason, 
						int warningCode, String warningString) {
		// As with the start failure, error must not be null and one exception is shared by all
		// listeners.
		PresenceException presenceException = new PresenceException("Presence list subscription " +
							"stopped with reason: " + error.toString(), error, null,
							responseCode, reason, warningCode, warningString);
		for (PresenceListSubscriptionListener listener : mListeners) {
			listener.onPresenceListSubscriptionStopped(this, presenceException);
		}
	}



	//
	// Native method definitions.
	//

	@Override
	public native void addAddress(String address);

	/** Delete the underlying native instance. */
	private native void nativeDelete();

	@Override
	public native void removeAddress(String address);

	@Override
	public native void start();

	@Override
	public native void stop();
}
