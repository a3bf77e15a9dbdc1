/*
 * Wraps an existing Conversation so it can be handed out as a SearchConversation, sending calls
 * down one of two paths. The two search-specific calls, getSearchMessages and getUniqueId, go to
 * the native layer bound to this object, and they first require hasNativeConversation() to be
 * true. Every other Conversation call is passed on unchanged to the wrapped conversation after a
 * null check on it. As a result, listeners, counts, capabilities and edits all act on that base
 * object and not on this wrapper. The native methods are usable only after the static initializer
 * has run nativeInit, which the JVM does before the first instance is built.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.AddParticipantAddressesCompletionHandler;
import com.jaltatia.clientservices.messaging.ComposingParticipantsListener;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationListener;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.SearchConversation;
import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * This class encapsulates the {@link SearchConversation} Java to Native layer logic. This is internal
 * {@link Conversation} implementation that delegates most method calls to underlying
 * {@link Conversation}.
 *
 * {@hide}
 */
/* package */class SearchConversationImpl extends ConversationImpl implements SearchConversation {
    /**
     * Text for every IllegalStateException thrown in this class. Both the native-state check in
     * the search calls and the null check on the wrapped conversation in the forwarding calls use
     * it, so the text alone does not tell which of the two checks failed.
     */
    private static final String INVALID_STATE_OF_SEARCH_CONVERSATION =
            "Invalid state of java SearchConversationImpl. Native object is destroyed.";
    /**
     * Resolves to "SearchConversationImpl" and is used only as the prefix of the argument-error
     * text in getSearchMessages.
     */
    private static final String TAG = SearchConversationImpl.class.getSimpleName();

    /**
     * Target of all forwarded Conversation calls. Within this class it is assigned only in the
     * constructor. If the object was built with null, every forwarding method throws
     * IllegalStateException, while getBaseConversation returns null.
     */
    private Conversation mConversation;

    /**
     * Constructor.
     * @param conversation Conversation entity.
     */
    SearchConversationImpl(Conversation conversation) {
        // The argument is stored as given, with no null check and no copy. The wrapper and any
        // other holder of the reference therefore share one conversation object and see each
        // other's changes.
        mConversation = conversation;
    }

    static {
        // Runs once, when the class is initialized, and that happens before the first constructor
        // call. So nativeInit has finished before any instance can reach nativeGetSearchMessages
        // or nativeGetUniqueId.
        nativeInit();
    }

    /**
     * {@inheritDoc}
     */
    public Conversation getBaseConversation() {
        // Unlike the forwarding methods, this getter has no null guard. Callers get the raw
        // reference, which may be null.
        return mConversation;
    }

    /**
     * {@inheritDoc}
     */
    public void getSearchMessages(DataRetrievalWatcher<Message> watcher) {
        // Argument validation runs before the state check. A null watcher raises
        // IllegalArgumentException even when the native side is gone, and only a non-null watcher
        // can reach the IllegalStateException below.
        if (watcher == null) {
            throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        // hasNativeConversation is inherited from ConversationImpl and checks the native side of
        // this object, not mConversation. A wrapper whose base conversation is still present can
        // therefore fail here.
        if (!hasNativeConversation()) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        // Nothing is returned; results reach the caller through the watcher. The watcher goes to
        // this object's native side, whereas retrieveMessages hands its watcher to the base
        // conversation instead.
        nativeGetSearchMessages(watcher);
    }

    /**
     * {@inheritDoc}
     */
    public String getUniqueId() {
        // Guarded the same way as getSearchMessages, because the value comes from the native side
        // of this wrapper and not from mConversation.
        if (!hasNativeConversation()) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        // getId further down reads from the wrapped conversation instead. Code that needs the base
        // conversation's identifier must call getId, not this method.
        return nativeGetUniqueId();
    }

    /**
     * {@inheritDoc}
     */
    public void addListener(final ConversationListener listener) {
        // The listener is registered on the wrapped conversation, so that object raises the change
        // events. This wrapper keeps no listener list of its own.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.addListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeListener(final ConversationListener listener) {
        // Unregisters from the same base conversation that addListener registered with, so the add
        // and remove calls through this wrapper act on one listener set.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.removeListener(listener);
    }

    /** {@inheritDoc} */
    public void addComposingParticipantsListener(ComposingParticipantsListener listener) {
        // Composing-participant listeners also live on mConversation. The only logic this wrapper
        // adds is the null check.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.addComposingParticipantsListener(listener);
    }

    /** {@inheritDoc} */
    public void removeComposingParticipantsListener(ComposingParticipantsListener listener) {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.removeComposingParticipantsListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public ConversationType getConversationType() {
        // From here on, each getter returns the base conversation's value unchanged. Whatever the
        // base returns, including null, is passed through as is.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getConversationType();
    }

    /**
     * {@inheritDoc}
     */
    public String getSubject() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getSubject();
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        // Identifier of the wrapped conversation. It comes from a different source than
        // getUniqueId, which asks the native layer.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getId();
    }

    /**
     * {@inheritDoc}
     */
    public String getProviderConversationId() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getProviderConversationId();
    }

    /**
     * {@inheritDoc}
     */
    public int getTotalMessageCount() {
        // Counts come straight from the base conversation. Nothing here limits them to the
        // messages that getSearchMessages reports.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getTotalMessageCount();
    }

    /**
     * {@inheritDoc}
     */
    public int getUnreadMessageCount() {
        // Unread state is read from the base conversation at each call. The wrapper caches
        // nothing, so repeated calls reflect the base's current value.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getUnreadMessageCount();
    }

    /**
     * {@inheritDoc}
     */
    public int getTotalAttachmentCount() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getTotalAttachmentCount();
    }

    /**
     * {@inheritDoc}
     */
    public int getUnreadAttachmentCount() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getUnreadAttachmentCount();
    }

    /**
     * {@inheritDoc}
     */
    public Date getLastUpdatedTime() {
        // The Date object is whatever the base returns. This wrapper makes no copy of it.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getLastUpdatedTime();
    }

    /**
     * {@inheritDoc}
     */
    public Date getLastAccessedTime() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getLastAccessedTime();
    }

    /**
     * {@inheritDoc}
     */
    public Date getLastEntryTime() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getLastEntryTime();
    }

    /**
     * {@inheritDoc}
     */
    public ConversationStatus getStatus() {
        // Status and the boolean state checks that follow all describe the wrapped conversation,
        // not the search result held natively.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getStatus();
    }

    /**
     * {@inheritDoc}
     */
    public SensitivityLevel getSensitivity() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getSensitivity();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isActive() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.isActive();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClosed() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.isClosed();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMultiParty() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.isMultiParty();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPrivate() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.isPrivate();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasUnreadMessagesSinceLastAccess() {
        // Same pattern: the null check, then a direct return of the base's answer.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.hasUnreadMessagesSinceLastAccess();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasUnreadMessages() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.hasUnreadMessages();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasUnreadAttachments() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.hasUnreadAttachments();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasAttachments() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.hasAttachments();
    }

    /**
     * {@inheritDoc}
     */
    public String getPreviewText() {
        // Preview text comes from the base conversation, not from the search results.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getPreviewText();
    }

    /**
     * {@inheritDoc}
     */
    public MessagingParticipant getLastUpdatedByParticipant() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getLastUpdatedByParticipant();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isParticipantActive(MessagingParticipant participant) {
        // The participant is passed on without any check here. How null or unknown participants
        // are handled is up to the base conversation.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.isParticipantActive(participant);
    }

    /**
     * {@inheritDoc}
     */
    public Capability getUpdateSubjectCapability() {
        // Every capability getter reports what the base conversation allows. This wrapper neither
        // adds nor removes capabilities, so the same checks apply whether the caller holds the
        // wrapper or the base.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getUpdateSubjectCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getUpdateLastAccessTimeCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getUpdateLastAccessTimeCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getUpdateSensitivityCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getUpdateSensitivityCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getUpdateTypeCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getUpdateTypeCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getOlderContentCapability() {
        // Relates to the base conversation's older content. Paging of search results goes only
        // through getSearchMessages.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getOlderContentCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getAddParticipantsCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getAddParticipantsCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getRemoveParticipantsCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getRemoveParticipantsCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getCreateMessageCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getCreateMessageCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getMarkAllContentAsReadCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getMarkAllContentAsReadCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getLeaveCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getLeaveCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getStartCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getStartCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getRemoveCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getRemoveCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getIsTypingCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getIsTypingCapability();
    }

    /**
     * {@inheritDoc}
     */
    public Capability getMessageReadStateCapability() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getMessageReadStateCapability();
    }

    /** {@inheritDoc} */
    public Capability getMessageDeliveryStateCapability() {
        // Delivery-state capability is forwarded like the read-state capability above.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getMessageDeliveryStateCapability();
    }

    /**
     * {@inheritDoc}
     */
    public List<MessagingParticipant> getParticipants() {
        // The list is returned as the base gives it, with no copy made here. Whether it can be
        // modified depends on the base conversation.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getParticipants();
    }

    /**
     * {@inheritDoc}
     */
    public List<MessagingParticipant> getActiveParticipants() {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getActiveParticipants();
    }

    /**
     * {@inheritDoc}
     */
    public List<MessagingParticipant> getComposingParticipants() {
        // Composing participants are read at call time. Use addComposingParticipantsListener to be
        // notified of changes.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getComposingParticipants();
    }

    /**
     * {@inheritDoc}
     */
    public void retrieveMessages(DataRetrievalWatcher<Message> watcher) {
        // Fetches the base conversation's messages. For the search-specific message set, use
        // getSearchMessages.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.retrieveMessages(watcher);
    }

    /**
     * {@inheritDoc}
     */
    public void retrieveMessagesBefore(DataRetrievalWatcher<Message> watcher,
            int numberOfMessagesToRetrieve, Message beforeMessage) {
        // The count and the anchor message are passed on unchanged. A zero, negative or null value
        // is not checked at this level.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.retrieveMessagesBefore(watcher, numberOfMessagesToRetrieve, beforeMessage);
    }

    /**
     * {@inheritDoc}
     */
    public void retrieveMessagesAfter(DataRetrievalWatcher<Message> watcher,
            int numberOfMessagesToRetrieve, Message afterMessage) {
        // Mirrors retrieveMessagesBefore, with afterMessage as the anchor.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.retrieveMessagesAfter(watcher, numberOfMessagesToRetrieve, afterMessage);
    }

    /**
     * {@inheritDoc}
     */
    public void markAllContentAsRead(MessagingCompletionHandler completionHandler) {
        // For the asynchronous operations from here on, the completion handler is handed to the
        // base conversation. Success or failure is reported by that object. The only thing this
        // wrapper can do itself is throw IllegalStateException when mConversation is null.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.markAllContentAsRead(completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void leave(MessagingCompletionHandler completionHandler) {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.leave(completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void start(MessagingCompletionHandler completionHandler) {
        // Starts the wrapped conversation. This wrapper has no separate lifecycle of its own to
        // begin.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.start(completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void addParticipantAddresses(List<String> addresses,
            AddParticipantAddressesCompletionHandler completionHandler) {
        // The address list goes on unchanged. An empty list, duplicate entries or a null list are
        // left to the base conversation to handle.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.addParticipantAddresses(addresses, completionHandler);
    }

    /** {@inheritDoc} */
    public void addParticipant(Contact contact,
            AddParticipantAddressesCompletionHandler completionHandler) {
        // Adding by contact uses the same completion-handler type as adding by address. Both calls
        // end up on mConversation.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.addParticipant(contact, completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void removeParticipantAddresses(List<String> addresses,
            MessagingCompletionHandler completionHandler) {
        // Removal by address is forwarded the same way as adding, with the list passed on
        // unchanged.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.removeParticipantAddresses(addresses, completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void setSubject(String subject, MessagingCompletionHandler completionHandler) {
        // Subject changes apply to the base conversation. getSubject on this wrapper therefore
        // reflects them, because it reads from that same object.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.setSubject(subject, completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void setLastAccessTime(MessagingCompletionHandler completionHandler) {
        // Updates the base conversation's last-access time. getLastAccessedTime here reads that
        // same object.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.setLastAccessTime(completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void setSensitivity(SensitivityLevel sensitivityLevel,
            MessagingCompletionHandler completionHandler) {
        // Sensitivity and type changes in the following methods also edit the base conversation.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.setSensitivity(sensitivityLevel, completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void setType(ConversationType type, MessagingCompletionHandler completionHandler) {
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.setType(type, completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public Message createMessage() {
        // The new Message is created by the base conversation, not by this wrapper's native side.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.createMessage();
    }

    /**
     * {@inheritDoc}
     */
    public void removeMessage(Message message, MessagingCompletionHandler completionHandler) {
        // Message removal is handled by the base conversation, together with the completion
        // callback.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.removeMessage(message, completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void clearLocalAttachmentData(MessagingCompletionHandler completionHandler) {
        // Local attachment data is cleared on the base conversation. Nothing in this wrapper holds
        // attachment data.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        mConversation.clearLocalAttachmentData(completionHandler);
    }

    /** {@inheritDoc} */
    public MessagingProviderType getProviderType() {
        // Provider type is read from the base conversation, like every other property not tied to
        // search.
        if (mConversation == null) {
            throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
        }

        return mConversation.getProviderType();
    }

    /**
     * Native code initialization.
     */
    private static native void nativeInit();

    /**
     * Retrieves search messages through the given watcher.
     */
    private native void nativeGetSearchMessages(DataRetrievalWatcher<Message> watcher);

    /**
     * Returns Unique Id.
     */
    private native String nativeGetUniqueId();
}
