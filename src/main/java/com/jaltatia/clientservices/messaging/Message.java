/*
 * Describes one message. Read accessors cover its content, participants, dates, state and
 * attachments, and Capability getters are named after its operations. Operations report their
 * outcome through completion handlers. A message comes from Conversation.createMessage or from the
 * conversation's retrieve methods, is filled in through the setters and is sent with send. Changes
 * are reported to MessageListener instances.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.messaging.enums.MessageDeliveryState;
import com.jaltatia.clientservices.messaging.enums.MessageImportance;
import com.jaltatia.clientservices.messaging.enums.MessageReadState;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;
import com.jaltatia.clientservices.messaging.enums.MessageType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.MessagingReasonType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * A message of a conversation: its content, participants, state and attachments.
 */
public interface Message {

    void addListener(MessageListener listener);

    void removeListener(MessageListener listener);

    String getId();

    String getProviderMessageId();

    String getConversationId();

    String getSubject();

    String getBody();

    MessageType getType();

    MessagingProviderType getProviderType();

    MessageStatus getStatus();

    Date getLastModifiedDate();

    Date getReceivedDate();

    boolean isCoalesced();

    boolean isFromMe();

    boolean hasAttachment();

    boolean hasUnreadAttachment();

    boolean isPrivate();

    boolean isDoNotForward();

    boolean isRead();

    MessagingParticipant getFromParticipant();

    List<MessagingParticipant> getRecipients();

    List<MessagingParticipant> getAddedParticipants();

    List<MessagingParticipant> getRemovedParticipants();

    MessageImportance getImportance();

    /**
     * Takes a handler instead of returning the replied-to message; hasInReplyTo answers
     * synchronously whether there is one.
     */
    void getInReplyTo(MessageCompletionHandler completionHandler);

    boolean hasInReplyTo();

    SensitivityLevel getSensitivity();

    MessagingReasonType getReason();

    MessageReadState getReadState();

    MessageDeliveryState getDeliveryState();

    Capability getUpdateBodyCapability();

    Capability getUpdateInReplyToCapability();

    Capability getUpdateDoNotForwardCapability();

    Capability getUpdateImportanceCapability();

    Capability getCreateAttachmentCapability();

    Capability getSendCapability();

    Capability getMarkAsReadCapability();

    Capability getRemoveCapability();

    Capability getDeliveryDetailsCapability();

    void send(MessagingCompletionHandler completionHandler);

    /**
     * Returns the attachment directly; its fields are then set through Attachment's setters, each
     * with its own handler.
     */
    Attachment createAttachment();

    List<Attachment> getAttachments();

    void removeAttachment(Attachment attachment, MessagingCompletionHandler completionHandler);

    /**
     * Sets the body and reports typing in one call, returning an int alongside the handler.
     * reportTyping sends the typing state on its own.
     */
    int setBodyAndReportTyping(String body, MessagingCompletionHandler completionHandler);

    void reportTyping(boolean isTyping);

    void setImportance(MessageImportance importance, MessagingCompletionHandler completionHandler);

    void setInReplyTo(Message message, MessagingCompletionHandler completionHandler);

    void setDoNotForward(boolean state, MessagingCompletionHandler completionHandler);

    /**
     * Takes no handler and returns nothing, so no completion is reported to the caller directly.
     */
    void markAsRead();

    void getDeliveryDetails(MessageDeliveryDetailsCompletionHandler completionHandler);
}
