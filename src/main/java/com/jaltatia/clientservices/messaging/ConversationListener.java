/*
 * Callbacks that report changes to a Conversation. Each passes the conversation first, so one
 * listener can serve several conversations. Every callback except
 * onConversationCapabilitiesChanged carries the changed data. That one carries nothing, so a
 * listener re-reads the Capability getters to learn the new state. Typing changes are not reported
 * here but through ComposingParticipantsListener.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * Receives the events of a {@link Conversation}. The application implements it and registers it
 * with {@link Conversation#addListener(ConversationListener)}.
 */
public interface ConversationListener {

    void onConversationActiveStatusChanged(Conversation conversation, boolean isActive);

    void onConversationClosedStatusChanged(Conversation conversation, boolean isClosed);

    void onConversationMultiPartyStatusChanged(Conversation conversation, boolean isMultiParty);

    void onConversationLastAccessTimeChanged(Conversation conversation, Date date);

    void onConversationLastUpdatedTimeChanged(Conversation conversation, Date date);

    void onConversationLatestEntryTimeChanged(Conversation conversation, Date date);

    void onConversationStatusChanged(Conversation conversation, ConversationStatus status);

    void onConversationPreviewTextChanged(Conversation conversation, String previewText);

    void onConversationTotalMessageCountChanged(Conversation conversation, int totalMessageCount);

    void onConversationTotalAttachmentCountChanged(Conversation conversation, int attachmentsCount);

    void onConversationTotalUnreadMessageCountChanged(Conversation conversation,
            int totalUnreadMessageCount);

    void onConversationTotalUnreadAttachmentCountChanged(Conversation conversation,
            int totalUnreadAttachmentCount);

    void onConversationSensitivityChanged(Conversation conversation,
            SensitivityLevel sensitivityLevel);

    void onConversationSubjectChanged(Conversation conversation, String subject);

    void onConversationTypeChanged(Conversation conversation, ConversationType conversationType);

    /**
     * Takes a list, so one event can carry several messages; the same holds for removed messages
     * and for added and removed participants.
     */
    void onConversationMessagesAdded(Conversation conversation, List<Message> messages);

    void onConversationMessagesRemoved(Conversation conversation, List<Message> messages);

    void onConversationParticipantsAdded(Conversation conversation,
            List<MessagingParticipant> participants);

    void onConversationParticipantsRemoved(Conversation conversation,
            List<MessagingParticipant> participants);

    /**
     * Carries no data; the new state is read back through the Conversation's Capability getters.
     */
    void onConversationCapabilitiesChanged(Conversation conversation);
}
