/*
 * Callbacks that report changes to a Message. Each passes the message first, so one listener can
 * serve many messages. All callbacks except onMessageCapabilitiesChanged carry the new value; that
 * one carries nothing, so the Capability getters must be read again.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.messaging.enums.MessageDeliveryState;
import com.jaltatia.clientservices.messaging.enums.MessageImportance;
import com.jaltatia.clientservices.messaging.enums.MessageReadState;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;

import java.util.Date;

/**
 * Receives the events of a {@link Message}. The application implements it and registers it with
 * {@link Message#addListener(MessageListener)}.
 */
public interface MessageListener {

    void onMessageBodyChanged(Message message, String body);

    /**
     * Passes the replied-to message directly, whereas Message.getInReplyTo returns it only through
     * a handler.
     */
    void onMessageInReplyToChanged(Message message, Message inReplyToMessage);

    void onMessageLastModifiedDateChanged(Message message, Date lastModifiedDate);

    void onMessageCoalescedStatusChanged(Message message, boolean isCoalesced);

    void onMessageHasAttachmentStatusChanged(Message message, boolean hasAttachment);

    void onMessageHasUnreadAttachmentStatusChanged(Message message, boolean hasUnreadAttachment);

    void onMessageDoNotForwardStatusChanged(Message message, boolean doNotForward);

    /**
     * The boolean read status and the MessageReadState callback are separate events, so a listener
     * may need to handle both.
     */
    void onMessageReadStatusChanged(Message message, boolean isRead);

    void onMessageStatusChanged(Message message, MessageStatus status);

    void onMessageImportanceChanged(Message message, MessageImportance importance);

    void onMessageCapabilitiesChanged(Message message);

    void onMessageReadStateChanged(Message message, MessageReadState readState);

    void onMessageDeliveryStateChanged(Message message, MessageDeliveryState deliveryState);
}
