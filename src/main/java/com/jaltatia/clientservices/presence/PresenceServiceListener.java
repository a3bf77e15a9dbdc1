package com.jaltatia.clientservices.presence;

/**
 * Receives the events of a {@link PresenceService}. The application implements it and registers
 * it with {@link PresenceService#addListener(PresenceServiceListener)}.
 */
public interface PresenceServiceListener {

    void onPresencePublishSuccessful(PresenceService presenceService, Presence publishedPresence);

    void onPresencePublishFailed(PresenceService presenceService, Presence publishedPresence,
            String userText);

    void onSelfPresenceReceived(PresenceService presenceService, Presence loggedInUserPresence);

    void onPresenceServiceAvailable(PresenceService presenceService);

    void onPresenceServiceUnavailable(PresenceService presenceService);
}
