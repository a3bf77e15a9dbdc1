/*
 * Callback interface through which a MessagingService reports changes to the application. Events
 * come in two sets: one for the service as a whole, and per-provider variants that also pass the
 * MessagingProviderType they concern. Some events carry their new value as an argument, such as
 * limits, domains or counts, while capability and matched-contact events carry only the service.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;

import java.util.List;

/**
 * Receives the events of a {@link MessagingService} and of its messaging providers. The
 * application implements it and registers it with
 * {@link MessagingService#addListener(MessagingServiceListener)}.
 */
public interface MessagingServiceListener {

    void onMessagingServiceAvailable(MessagingService messagingService);

    void onMessagingServiceUnavailable(MessagingService messagingService);

    void onMessagingServiceCapabilitiesChanged(MessagingService messagingService);

    /**
     * The new limits arrive as an argument alongside the service that changed.
     */
    void onMessagingLimitsChanged(MessagingService messagingService, MessagingLimits limits);

    void onRoutableDomainsChanged(MessagingService messagingService, List<String> domains);

    /**
     * The argument counts conversations, not messages; the since-last-access event below reports a
     * separate count.
     */
    void onNumberOfConversationsWithUnreadContentChanged(MessagingService messagingService,
            int numOfConversations);

    void onNumberOfConversationsWithUnreadContentSinceLastAccessChanged(
            MessagingService messagingService, int numOfConversations);

    void onMessagingServiceMatchedContactsChanged(MessagingService messagingService);

    /**
     * Service-wide failure carries a MessagingException, whereas provider failure carries a
     * MessagingError instead.
     */
    void onMessagingServiceFailed(MessagingService messagingService, MessagingException exception);

    void onMessagingProviderAvailable(MessagingService messagingService,
            MessagingProviderType messagingProviderType);

    void onMessagingProviderUnavailable(MessagingService messagingService,
            MessagingProviderType messagingProviderType);

    void onMessagingProviderCapabilitiesChanged(MessagingService messagingService,
            MessagingProviderType messagingProviderType);

    /**
     * Here the provider type comes after the limits, unlike the availability events, where it
     * follows the service.
     */
    void onMessagingProviderLimitsChanged(MessagingService messagingService,
            MessagingLimits limits, MessagingProviderType messagingProviderType);

    void onMessagingProviderRoutableDomainsChanged(MessagingService messagingService,
            List<String> domains, MessagingProviderType messagingProviderType);

    void onMessagingProviderNumberOfConversationsWithUnreadContentChanged(
            MessagingService messagingService, int numOfConversations,
            MessagingProviderType messagingProviderType);

    void onMessagingProviderNumberOfConversationsWithUnreadContentSinceLastAccessChanged(
            MessagingService messagingService, int numOfConversations,
            MessagingProviderType messagingProviderType);

    void onMessagingProviderFailed(MessagingService messagingService,
            MessagingError messagingError, MessagingProviderType messagingProviderType);
}
