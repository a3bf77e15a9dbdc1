/*
 * Describes one conversation as the application sees it. Read accessors give its counts, times,
 * status and flags, and Capability getters are named after its operations. It also exposes
 * participant lists and operations whose results come back through completion handlers or a
 * DataRetrievalWatcher rather than return values. Events go to ConversationListener instances and
 * typing changes to a separate ComposingParticipantsListener list. Messages are made here with
 * createMessage and fetched in pages through the retrieve methods.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * A messaging conversation: its state, participants and messages.
 */
public interface Conversation {

    void addListener(ConversationListener listener);

    void removeListener(ConversationListener listener);

    /**
     * Composing-participant listeners are registered apart from addListener, and
     * ConversationListener has no typing callback, so typing changes are seen only through this
     * registration.
     */
    void addComposingParticipantsListener(ComposingParticipantsListener listener);

    void removeComposingParticipantsListener(ComposingParticipantsListener listener);

    ConversationType getConversationType();

    String getSubject();

    String getId();

    String getProviderConversationId();

    int getTotalMessageCount();

    int getUnreadMessageCount();

    int getTotalAttachmentCount();

    int getUnreadAttachmentCount();

    Date getLastUpdatedTime();

    Date getLastAccessedTime();

    Date getLastEntryTime();

    ConversationStatus getStatus();

    SensitivityLevel getSensitivity();

    boolean isActive();

    boolean isClosed();

    boolean isMultiParty();

    boolean isPrivate();

    boolean hasUnreadMessagesSinceLastAccess();

    boolean hasUnreadMessages();

    boolean hasUnreadAttachments();

    boolean hasAttachments();

    String getPreviewText();

    MessagingParticipant getLastUpdatedByParticipant();

    boolean isParticipantActive(MessagingParticipant participant);

    Capability getUpdateSubjectCapability();

    Capability getUpdateLastAccessTimeCapability();

    Capability getUpdateSensitivityCapability();

    Capability getUpdateTypeCapability();

    Capability getOlderContentCapability();

    Capability getAddParticipantsCapability();

    Capability getRemoveParticipantsCapability();

    Capability getCreateMessageCapability();

    Capability getMarkAllContentAsReadCapability();

    Capability getLeaveCapability();

    Capability getStartCapability();

    Capability getRemoveCapability();

    Capability getIsTypingCapability();

    Capability getMessageReadStateCapability();

    Capability getMessageDeliveryStateCapability();

    List<MessagingParticipant> getParticipants();

    List<MessagingParticipant> getActiveParticipants();

    List<MessagingParticipant> getComposingParticipants();

    /**
     * Results arrive through the watcher rather than a return value. The Before and After variants
     * take an anchor message and a count, so messages can be fetched in pages relative to one
     * already held.
     */
    void retrieveMessages(DataRetrievalWatcher<Message> watcher);

    void retrieveMessagesBefore(DataRetrievalWatcher<Message> watcher,
            int numberOfMessagesToRetrieve, Message beforeMessage);

    void retrieveMessagesAfter(DataRetrievalWatcher<Message> watcher,
            int numberOfMessagesToRetrieve, Message afterMessage);

    void start(MessagingCompletionHandler completionHandler);

    void leave(MessagingCompletionHandler completionHandler);

    void markAllContentAsRead(MessagingCompletionHandler completionHandler);

    /**
     * Reports the added participants through AddParticipantAddressesCompletionHandler, whereas
     * removeParticipantAddresses only signals success or failure.
     */
    void addParticipantAddresses(List<String> addresses,
            AddParticipantAddressesCompletionHandler completionHandler);

    /**
     * Takes a Contact instead of address strings but reports through the same handler type as
     * addParticipantAddresses.
     */
    void addParticipant(Contact contact,
            AddParticipantAddressesCompletionHandler completionHandler);

    void removeParticipantAddresses(List<String> addresses,
            MessagingCompletionHandler completionHandler);

    /**
     * Takes only a completion handler and no time argument, so the time that is stored is chosen
     * by the implementation.
     */
    void setLastAccessTime(MessagingCompletionHandler completionHandler);

    void setSubject(String subject, MessagingCompletionHandler completionHandler);

    void setType(ConversationType type, MessagingCompletionHandler completionHandler);

    void setSensitivity(SensitivityLevel sensitivityLevel,
            MessagingCompletionHandler completionHandler);

    /**
     * Returns the new Message directly with no handler; sending it is a separate call to
     * Message.send.
     */
    Message createMessage();

    void removeMessage(Message message, MessagingCompletionHandler completionHandler);

    void clearLocalAttachmentData(MessagingCompletionHandler completionHandler);

    MessagingProviderType getProviderType();
}
