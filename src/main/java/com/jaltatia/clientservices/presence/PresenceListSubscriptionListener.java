package com.jaltatia.clientservices.presence;

/**
 * Receives the events of a {@link PresenceListSubscription}. The application implements it and
 * registers it with {@link PresenceListSubscription#addListener(PresenceListSubscriptionListener)}.
 */
public interface PresenceListSubscriptionListener {

    void onPresenceListSubscriptionStarted(PresenceListSubscription subscription);

    void onPresenceListSubscriptionStartFailed(PresenceListSubscription subscription,
            PresenceException exception);

    void onPresenceListSubscriptionPresenceReceived(PresenceListSubscription subscription,
            Presence presence);

    void onPresenceListSubscriptionStopped(PresenceListSubscription subscription,
            PresenceException exception);
}
