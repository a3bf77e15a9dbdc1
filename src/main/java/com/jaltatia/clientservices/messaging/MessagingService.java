/*
 * Entry point for messaging. It holds service-wide state, creates and fetches conversations,
 * validates addresses and searches. It also clears local data and exposes limits and Capability
 * getters. Many queries and operations come in two overloads, one without a provider and one
 * taking a MessagingProviderType. Simple queries answer synchronously, while operations report
 * through a MessagingCompletionHandler. Operations that yield a collection report through a
 * DataRetrievalWatcher.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.RefreshType;

import java.util.List;

/**
 * The messaging service of a user: conversations, messages, address validation, search and
 * limits, for all messaging providers or for one.
 */
public interface MessagingService {

    void addListener(MessagingServiceListener listener);

    void removeListener(MessagingServiceListener listener);

    boolean isServiceAvailable();

    boolean isServiceAvailable(MessagingProviderType messagingProviderType);

    RefreshType getRefreshMode();

    List<String> getRoutableDomains();

    List<String> getRoutableDomains(MessagingProviderType messagingProviderType);

    String getSelfAddress();

    String getSelfAddress(MessagingProviderType messagingProviderType);

    int getNumberOfConversationsWithUnreadContent();

    int getNumberOfConversationsWithUnreadContent(MessagingProviderType messagingProviderType);

    int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged();

    int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged(
            MessagingProviderType messagingProviderType);

    /**
     * The provider overload places the type after the handler, as clearAllLocalData does;
     * getConversationForProviderId instead takes the provider type first.
     */
    void refresh(MessagingCompletionHandler completionHandler);

    void refresh(MessagingCompletionHandler completionHandler,
            MessagingProviderType messagingProviderType);

    void retrieveActiveConversations(DataRetrievalWatcher<Conversation> watcher);

    void retrieveActiveConversationsForContact(DataRetrievalWatcher<Conversation> watcher,
            Contact contact);

    /**
     * Marks a whole list in one call and reports no result to the caller, unlike
     * Message.markAsRead, which handles one message.
     */
    void markMessagesAsRead(List<Message> messages);

    /**
     * Results come as one LeaveConversationResponse per conversation through the watcher, so the
     * outcome for each conversation in the list can be seen separately.
     */
    void leaveConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher,
            List<Conversation> conversations);

    void leaveAllConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher);

    /**
     * There are four overloads: a list of addresses or a Contact, each with or without a provider
     * type. Every one yields AddressValidationResponse items through the watcher.
     */
    void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher,
            List<String> addresses);

    void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher,
            List<String> addresses, MessagingProviderType messagingProviderType);

    void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher,
            Contact contact);

    void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher,
            Contact contact, MessagingProviderType messagingProviderType);

    /**
     * Returns the new Conversation directly rather than through a handler.
     */
    Conversation createConversation();

    Conversation createConversation(MessagingProviderType messagingProviderType);

    /**
     * Its Capability getter takes the conversation as an argument, unlike the other capability
     * getters here.
     */
    void removeConversation(Conversation conversation,
            MessagingCompletionHandler completionHandler);

    void searchConversations(DataRetrievalWatcher<SearchConversation> watcher,
            MessagingQuery messagingQuery);

    void clearAllLocalData(MessagingCompletionHandler completionHandler);

    void clearAllLocalData(MessagingCompletionHandler completionHandler,
            MessagingProviderType messagingProviderType);

    /**
     * Has no per-provider overload, unlike refresh, although getUpdateRefreshModeCapability has
     * one.
     */
    void setRefreshMode(RefreshType refreshType, MessagingCompletionHandler completionHandler);

    MessagingLimits getMessagingLimits();

    MessagingLimits getMessagingLimits(MessagingProviderType messagingProviderType);

    Capability getCreateConversationCapability();

    Capability getCreateConversationCapability(MessagingProviderType messagingProviderType);

    Capability getRetrieveConversationCapability();

    Capability getRetrieveConversationCapability(MessagingProviderType messagingProviderType);

    Capability getSearchConversationCapability();

    Capability getSearchConversationCapability(MessagingProviderType messagingProviderType);

    Capability getUpdateRefreshModeCapability();

    Capability getUpdateRefreshModeCapability(MessagingProviderType messagingProviderType);

    Capability getValidateParticipantAddressesCapability();

    Capability getValidateParticipantAddressesCapability(
            MessagingProviderType messagingProviderType);

    Capability getClearLocalDataCapability();

    Capability getClearLocalDataCapability(MessagingProviderType messagingProviderType);

    Capability getRemoveConversationCapability(Conversation conversation);

    Capability getRemoveConversationCapability(Conversation conversation,
            MessagingProviderType messagingProviderType);

    Capability getAutomaticallyUpdateLastAccessTimeCapability();

    Capability getAutomaticallyUpdateLastAccessTimeCapability(
            MessagingProviderType messagingProviderType);

    /**
     * Looks up a conversation by the provider's own id, with the provider type first, and delivers
     * it through ConversationCompletionHandler.
     */
    void getConversationForProviderId(MessagingProviderType messagingProviderType,
            String providerId, ConversationCompletionHandler completionHandler);
}
