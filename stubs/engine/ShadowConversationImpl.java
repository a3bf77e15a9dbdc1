// Stand-in for the native side of ConversationImpl: start and leave, deletion (the handle is cleared),
// participants added by address or from a contact and removed by address, the subject, sensitivity and type
// given to it, messages created and (once sent) kept in the conversation, their read state, the times of the
// last update, entry and access, and message retrieval through a DataRetrievalWatcher. Operations are answered
// through the conversation's own handleSuccess/handleError; a left conversation takes no new message,
// participant or change.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.AddParticipantAddressesCompletionHandler;
import com.jaltatia.clientservices.messaging.Attachment;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingError.ErrorCode;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.MessagingQuery;
import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Robolectric runs these bodies in place of ConversationImpl's native methods, so they read and
 * change plain Java fields kept per conversation. The mActive and mLeft flags decide most
 * outcomes: nativeStart works only while neither is set, and nativeLeave only while mActive is.
 * Once left() sets mLeft, nativeCreateMessage gives null, and changeError turns most participant,
 * subject, sensitivity and type changes into INVALID_STATE failures. Successful changes report
 * through Engine.callback, and most then call updated(), which stamps the time and the local user
 * taken from the owning ShadowMessagingServiceImpl. Messages enter mMessages only through
 * messageSent, and the counts, preview text, latest entry time and retrieval ranges are all read
 * from that list.
 */
@Implements(className = "com.jaltatia.clientservices.messaging.impl.ConversationImpl")
public class ShadowConversationImpl {
    @RealObject
    private Object mConversation;
    ShadowMessagingServiceImpl mService;
    MessagingProviderType mProviderType;
    private String mProviderConversationId;
    private String mSubject;
    private SensitivityLevel mSensitivity;
    private ConversationType mType;
    private boolean mActive;
    private boolean mLeft;
    private boolean mWatchingComposing;
    private Date mLastAccessed;
    private Date mLastUpdated;
    private MessagingParticipant mLastUpdatedBy;
    private final List<MessagingParticipant> mParticipants = new ArrayList<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final Set<Message> mTyping = new HashSet<>();

    /** The messages whose body holds the query's text, where the query searches bodies. */
    List<Message> matchingMessages(MessagingQuery query) {
        String text = query.getQuery() == null ? "" : query.getQuery().toLowerCase();
        List<Message> found = new ArrayList<>();
        for (Message message : mMessages) {
            if (query.isSearchBody() && message.getBody() != null && message.getBody().toLowerCase().contains(text)) {
                found.add(message);
            }
        }
        return found;
    }

    boolean matches(MessagingQuery query) {
        if (!matchingMessages(query).isEmpty()) {
            return true;
        }
        String text = query.getQuery() == null ? "" : query.getQuery().toLowerCase();
        if (query.isSearchParticipants()) {
            for (MessagingParticipant participant : mParticipants) {
                if (participant.getAddress().toLowerCase().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    String id() {
        return nativeGetId();
    }

    boolean isLeft() {
        return mLeft;
    }

    SensitivityLevel sensitivity() {
        return mSensitivity;
    }

    MessagingParticipant self() {
        return mService.self();
    }

    List<MessagingParticipant> participants() {
        return new ArrayList<>(mParticipants);
    }

    boolean hasParticipant(String address) {
        for (MessagingParticipant participant : mParticipants) {
            if (participant.getAddress() != null && participant.getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }

    /** A message of this conversation was sent. */
    void messageSent(Message message) {
        mMessages.add(message);
        Engine.callback(mConversation, "onMessagingConversationMessagesAdded", from(Message[].class, new Message[] {message}));
        Engine.callback(mConversation, "onMessagingConversationTotalMessageCountChanged", from(int.class, mMessages.size()));
        Engine.callback(mConversation, "onMessagingConversationPreviewTextChanged", from(String.class, nativeGetPreviewText()));
        Engine.callback(mConversation, "onMessagingConversationLatestEntryTimeChanged", from(Date.class, nativeGetLastEntryTime()));
        updated();
        readChanged();
    }

    /** A draft of this conversation reports its user typing, or no longer. */
    void typing(Message message, boolean typing) {
        boolean composing = !mTyping.isEmpty();
        if (typing) {
            mTyping.add(message);
        } else {
            mTyping.remove(message);
        }
        if (mWatchingComposing && composing != !mTyping.isEmpty()) {
            Engine.callback(mConversation, "onMessagingConversationComposingParticipantsChanged",
                    from(MessagingParticipant[].class, nativeGetComposingParticipants()));
        }
    }

    /** The read state of a message or attachment here changed. */
    void readChanged() {
        Engine.callback(mConversation, "onMessagingConversationTotalUnreadMessageCountChanged",
                from(int.class, nativeGetUnreadMessageCount()));
        Engine.callback(mConversation, "onMessagingConversationTotalUnviewedAttachmentCountChanged",
                from(int.class, nativeGetUnreadAttachmentCount()));
        mService.unreadChanged();
    }

    /** The local user changed the conversation now. */
    private void updated() {
        mLastUpdated = new Date();
        mLastUpdatedBy = self();
        Engine.callback(mConversation, "onMessagingConversationLastUpdatedTimeChanged", from(Date.class, mLastUpdated));
    }

    /** The conversation is left: it is no longer active, and closed. */
    void left() {
        mActive = false;
        mLeft = true;
        Engine.callback(mConversation, "onMessagingConversationActiveStatusChanged", from(boolean.class, false));
        Engine.callback(mConversation, "onMessagingConversationClosedStatusChanged", from(boolean.class, true));
        Engine.callback(mConversation, "onMessagingConversationCapabilitiesChanged");
    }

    private void answer(MessagingCompletionHandler completionHandler, ErrorCode error) {
        ShadowMessagingServiceImpl.answer(mConversation, completionHandler, error);
    }

    /** Where the conversation takes changes: not once it is left. */
    private ErrorCode changeError() {
        return mLeft ? ErrorCode.INVALID_STATE : null;
    }

    private List<Attachment> attachments() {
        List<Attachment> attachments = new ArrayList<>();
        for (Message message : mMessages) {
            attachments.addAll(message.getAttachments());
        }
        return attachments;
    }

    private static boolean isRead(Message message) {
        return ((ShadowMessageImpl) Shadow.extract(message)).nativeIsRead();
    }

    @Implementation
    protected void nativeDelete() {
        Engine.set(mConversation, "mNativeStorage", 0L);
    }

    @Implementation
    protected String nativeGetId() {
        return ShadowMessagingServiceImpl.id(mConversation);
    }

    @Implementation
    protected String nativeGetProviderConversationId() {
        return mProviderConversationId;
    }

    @Implementation
    protected MessagingProviderType nativeGetProviderType() {
        return mProviderType;
    }

    @Implementation
    protected void nativeStart(MessagingCompletionHandler completionHandler) {
        ErrorCode error = mActive || mLeft ? ErrorCode.INVALID_STATE : null;
        if (error == null) {
            mActive = true;
            mProviderConversationId = String.valueOf(ShadowClient.newHandle());
            Engine.callback(mConversation, "onMessagingConversationActiveStatusChanged", from(boolean.class, true));
            Engine.callback(mConversation, "onMessagingConversationCapabilitiesChanged");
        }
        answer(completionHandler, error);
    }

    @Implementation
    protected void nativeLeave(MessagingCompletionHandler completionHandler) {
        ErrorCode error = mActive ? null : ErrorCode.INVALID_STATE;
        if (error == null) {
            left();
        }
        answer(completionHandler, error);
    }

    @Implementation
    protected boolean nativeIsActive() {
        return mActive;
    }

    @Implementation
    protected boolean nativeIsClosed() {
        return mLeft;
    }

    @Implementation
    protected void nativeAddParticipantAddresses(String[] addresses, AddParticipantAddressesCompletionHandler completionHandler) {
        addParticipants(addresses, null, completionHandler);
    }

    /** The contact joins under its address for matching, with its names. */
    @Implementation
    protected void nativeAddParticipant(Contact contact, AddParticipantAddressesCompletionHandler completionHandler) {
        addParticipants(new String[] {contact.getUniqueAddressForMatching()}, contact, completionHandler);
    }

    private void addParticipants(String[] addresses, Contact contact, AddParticipantAddressesCompletionHandler completionHandler) {
        ErrorCode error = changeError();
        for (String address : addresses) {
            if (address == null || address.isEmpty()) {
                error = ErrorCode.PARTICIPANT_ADDRESS_INVALID;
            }
        }
        if (addresses.length == 0) {
            error = ErrorCode.NO_PARTICIPANTS;
        }
        if (error != null) {
            Engine.callback(mConversation, "onMessagingConversationAddParticipantAddressesError",
                    from(AddParticipantAddressesCompletionHandler.class, completionHandler),
                    from(MessagingError.class, new MessagingError(error)));
            return;
        }
        boolean multiParty = nativeIsMultiParty();
        MessagingParticipant[] added = new MessagingParticipant[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            added[i] = ShadowMessagingParticipantImpl.create(addresses[i], false, contact);
            mParticipants.add(added[i]);
        }
        Engine.callback(mConversation, "onMessagingConversationAddParticipantAddressesSuccess",
                from(AddParticipantAddressesCompletionHandler.class, completionHandler),
                from(MessagingParticipant[].class, added));
        participantsChanged("onMessagingConversationParticipantsAdded", added, multiParty);
    }

    private void participantsChanged(String callback, MessagingParticipant[] participants, boolean wasMultiParty) {
        Engine.callback(mConversation, callback, from(MessagingParticipant[].class, participants));
        if (wasMultiParty != nativeIsMultiParty()) {
            Engine.callback(mConversation, "onMessagingConversationMultiPartyStatusChanged",
                    from(boolean.class, nativeIsMultiParty()));
        }
        updated();
    }

    /** Removes the participants of those addresses; fails, removing none, where an address is not a participant's. */
    @Implementation
    protected void nativeRemoveParticipantAddresses(String[] addresses, MessagingCompletionHandler completionHandler) {
        ErrorCode error = addresses.length == 0 ? ErrorCode.NO_PARTICIPANTS : changeError();
        List<MessagingParticipant> removed = new ArrayList<>();
        for (String address : addresses) {
            int before = removed.size();
            for (MessagingParticipant participant : mParticipants) {
                if (participant.getAddress().equals(address)) {
                    removed.add(participant);
                }
            }
            if (removed.size() == before && error == null) {
                error = ErrorCode.PARTICIPANT_ADDRESS_INVALID;
            }
        }
        if (error == null) {
            boolean multiParty = nativeIsMultiParty();
            mParticipants.removeAll(removed);
            participantsChanged("onMessagingConversationParticipantsRemoved",
                    removed.toArray(new MessagingParticipant[0]), multiParty);
        }
        answer(completionHandler, error);
    }

    @Implementation
    protected MessagingParticipant[] nativeGetParticipants() {
        return mParticipants.toArray(new MessagingParticipant[0]);
    }

    /** While the conversation is active, its participants take part in it. */
    @Implementation
    protected MessagingParticipant[] nativeGetActiveParticipants() {
        return mActive ? nativeGetParticipants() : new MessagingParticipant[0];
    }

    @Implementation
    protected boolean nativeIsParticipantActive(MessagingParticipant participant) {
        return mActive && mParticipants.contains(participant);
    }

    /** The local user, while a draft here reports typing. */
    @Implementation
    protected MessagingParticipant[] nativeGetComposingParticipants() {
        return mTyping.isEmpty() ? new MessagingParticipant[0] : new MessagingParticipant[] {self()};
    }

    @Implementation
    protected void nativeWatchComposingParticipants(boolean watch) {
        mWatchingComposing = watch;
    }

    @Implementation
    protected boolean nativeIsMultiParty() {
        return mParticipants.size() > 1;
    }

    /** A conversation with a single other party. */
    @Implementation
    protected boolean nativeIsPrivate() {
        return mParticipants.size() == 1;
    }

    @Implementation
    protected String nativeGetSubject() {
        return mSubject;
    }

    @Implementation
    protected void nativeSetSubject(String subject, MessagingCompletionHandler completionHandler) {
        ErrorCode error = subject.length() > ShadowMessagingServiceImpl.MAX_SUBJECT_LENGTH
                ? ErrorCode.SUBJECT_LENGTH_EXCEEDED : changeError();
        if (error == null) {
            mSubject = subject;
            Engine.callback(mConversation, "onMessagingConversationSubjectChanged", from(String.class, subject));
            updated();
        }
        answer(completionHandler, error);
    }

    @Implementation
    protected SensitivityLevel nativeGetSensitivity() {
        return mSensitivity;
    }

    @Implementation
    protected void nativeSetSensitivity(SensitivityLevel sensitivityLevel, MessagingCompletionHandler completionHandler) {
        ErrorCode error = changeError();
        if (error == null) {
            mSensitivity = sensitivityLevel;
            Engine.callback(mConversation, "onMessagingConversationSensitivityChanged",
                    from(SensitivityLevel.class, sensitivityLevel));
            updated();
        }
        answer(completionHandler, error);
    }

    @Implementation
    protected ConversationType nativeGetConversationType() {
        return mType;
    }

    @Implementation
    protected void nativeSetType(ConversationType type, MessagingCompletionHandler completionHandler) {
        ErrorCode error = changeError();
        if (error == null) {
            mType = type;
            Engine.callback(mConversation, "onMessagingConversationTypeChanged", from(ConversationType.class, type));
            updated();
        }
        answer(completionHandler, error);
    }

    /** ConversationStatus names no status yet (the type holds only what the code uses), so there is none to report. */
    @Implementation
    protected ConversationStatus nativeGetStatus() {
        return null;
    }

    @Implementation
    protected Date nativeGetLastUpdatedTime() {
        return mLastUpdated;
    }

    @Implementation
    protected MessagingParticipant nativeGetLastUpdatedByParticipant() {
        return mLastUpdatedBy;
    }

    @Implementation
    protected Date nativeGetLastEntryTime() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1).getReceivedDate();
    }

    @Implementation
    protected Date nativeGetLastAccessedTime() {
        return mLastAccessed;
    }

    @Implementation
    protected void nativeSetLastAccessTime(MessagingCompletionHandler completionHandler) {
        mLastAccessed = new Date();
        Engine.callback(mConversation, "onMessagingConversationLastAccessTimeChanged", from(Date.class, mLastAccessed));
        answer(completionHandler, null);
    }

    @Implementation
    protected String nativeGetPreviewText() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1).getBody();
    }

    @Implementation
    protected int nativeGetTotalMessageCount() {
        return mMessages.size();
    }

    @Implementation
    protected int nativeGetUnreadMessageCount() {
        int unread = 0;
        for (Message message : mMessages) {
            if (!isRead(message)) {
                unread++;
            }
        }
        return unread;
    }

    @Implementation
    protected boolean nativeHasUnreadMessages() {
        return nativeGetUnreadMessageCount() > 0;
    }

    /** Unread messages that came in after the conversation was last accessed. */
    @Implementation
    protected boolean nativeHasUnreadMessagesSinceLastAccess() {
        for (Message message : mMessages) {
            if (!isRead(message) && (mLastAccessed == null || message.getReceivedDate().after(mLastAccessed))) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected int nativeGetTotalAttachmentCount() {
        return attachments().size();
    }

    @Implementation
    protected int nativeGetUnreadAttachmentCount() {
        int unread = 0;
        for (Attachment attachment : attachments()) {
            if (!((ShadowAttachmentImpl) Shadow.extract(attachment)).mConsumed) {
                unread++;
            }
        }
        return unread;
    }

    @Implementation
    protected boolean nativeHasAttachments() {
        return nativeGetTotalAttachmentCount() > 0;
    }

    @Implementation
    protected boolean nativeHasUnreadAttachments() {
        return nativeGetUnreadAttachmentCount() > 0;
    }

    /** Marks every message read and every attachment viewed. */
    @Implementation
    protected void nativeMarkAllContentAsRead(MessagingCompletionHandler completionHandler) {
        for (Message message : mMessages) {
            ((ShadowMessageImpl) Shadow.extract(message)).markAsRead();
        }
        for (Attachment attachment : attachments()) {
            ((ShadowAttachmentImpl) Shadow.extract(attachment)).mConsumed = true;
        }
        readChanged();
        answer(completionHandler, null);
    }

    /** A draft of this conversation, sent by the local user; none once the conversation is left. */
    @Implementation
    protected Message nativeCreateMessage() {
        if (mLeft) {
            return null;
        }
        Message message = (Message) ShadowUserImpl.backed(Engine.create(ShadowMessagingServiceImpl.IMPL + "MessageImpl"));
        ShadowMessageImpl shadow = Shadow.extract(message);
        shadow.mConversation = this;
        shadow.mLastModified = new Date();
        return message;
    }

    @Implementation
    protected void nativeRemoveMessage(Message message, MessagingCompletionHandler completionHandler) {
        boolean removed = mMessages.remove(message);
        if (removed) {
            Engine.callback(mConversation, "onMessagingConversationMessagesRemoved", from(Message[].class, new Message[] {message}));
            Engine.callback(mConversation, "onMessagingConversationTotalMessageCountChanged", from(int.class, mMessages.size()));
            readChanged();
        }
        answer(completionHandler, removed ? null : ErrorCode.MESSAGE_NOT_FOUND);
    }

    boolean holds(Message message) {
        return mMessages.contains(message);
    }

    /** Forgets the attachments' files downloaded to the device. */
    @Implementation
    protected void nativeClearLocalAttachmentData(MessagingCompletionHandler completionHandler) {
        for (Attachment attachment : attachments()) {
            ((ShadowAttachmentImpl) Shadow.extract(attachment)).mDownloaded = null;
        }
        answer(completionHandler, null);
    }

    @Implementation
    protected void nativeRetrieveMessages(DataRetrievalWatcher<Message> watcher) {
        ShadowMessagingServiceImpl.retrieved(watcher, new ArrayList<>(mMessages), null);
    }

    @Implementation
    protected void nativeRetrieveMessagesBefore(DataRetrievalWatcher<Message> watcher, int numberOfMessagesToRetrieve,
            Message beforeMessage) {
        int index = mMessages.indexOf(beforeMessage);
        retrieveMessages(watcher, index, Math.max(0, index - numberOfMessagesToRetrieve), index);
    }

    @Implementation
    protected void nativeRetrieveMessagesAfter(DataRetrievalWatcher<Message> watcher, int numberOfMessagesToRetrieve,
            Message afterMessage) {
        int index = mMessages.indexOf(afterMessage);
        retrieveMessages(watcher, index, index + 1, Math.min(mMessages.size(), index + 1 + numberOfMessagesToRetrieve));
    }

    /** The messages from one index up to another, where the given message is one of this conversation's. */
    private void retrieveMessages(DataRetrievalWatcher<Message> watcher, int given, int from, int to) {
        if (given < 0) {
            ShadowMessagingServiceImpl.retrieved(watcher, new ArrayList<>(), ErrorCode.MESSAGE_NOT_FOUND);
        } else {
            ShadowMessagingServiceImpl.retrieved(watcher, new ArrayList<>(mMessages.subList(from, to)), null);
        }
    }

    private Capability capability(boolean allowed, CapabilityDenialReason reason) {
        return allowed ? new Capability() : new Capability(reason);
    }

    @Implementation
    protected Capability nativeGetStartCapability() {
        return capability(!mActive && !mLeft, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetLeaveCapability() {
        return capability(mActive, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetIsTypingCapability() {
        return capability(mActive, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetCreateMessageCapability() {
        return capability(!mLeft, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetAddParticipantsCapability() {
        return capability(!mLeft, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetRemoveParticipantsCapability() {
        return capability(!mLeft && !mParticipants.isEmpty(), CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetUpdateSubjectCapability() {
        return capability(!mLeft, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetUpdateSensitivityCapability() {
        return capability(!mLeft, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetUpdateTypeCapability() {
        return capability(!mLeft, CapabilityDenialReason.INVALID_STATE);
    }

    /** Access time and read state are kept on the device, whatever the conversation's state. */
    @Implementation
    protected Capability nativeGetUpdateLastAccessTimeCapability() {
        return capability(true, null);
    }

    @Implementation
    protected Capability nativeGetMarkAllContentAsReadCapability() {
        return capability(true, null);
    }

    /** Older content is there where the conversation holds messages to retrieve before another. */
    @Implementation
    protected Capability nativeGetOlderContentCapability() {
        return capability(mMessages.size() > 1, CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetRemoveCapability() {
        return capability(mService.holds(mConversation), CapabilityDenialReason.INVALID_STATE);
    }

    /** Read and delivery states are followed where the user's messaging configuration enables it. */
    @Implementation
    protected Capability nativeGetMessageReadStateCapability() {
        return capability(mService.isDeliveryReadStateMonitored(), CapabilityDenialReason.NOT_SUPPORTED);
    }

    @Implementation
    protected Capability nativeGetMessageDeliveryStateCapability() {
        return capability(mService.isDeliveryReadStateMonitored(), CapabilityDenialReason.NOT_SUPPORTED);
    }
}
