// Stand-in for the native side of MessagingServiceImpl: the engine creates conversations, searches them
// (into SearchConversationImpl results through a DataRetrievalWatcher), retrieves, leaves and removes them,
// marks messages as read, and validates addresses. It is available while the user is started; refresh and
// address validation, which need the server, fail while it is not. The self address and routable domain come
// from the user's configuration, the limits are the stand-in's own. The per-provider forms (`…2`) are answered
// as their plain forms.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.AddressValidationResponse;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationCompletionHandler;
import com.jaltatia.clientservices.messaging.LeaveConversationResponse;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingError.ErrorCode;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingLimits;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.MessagingQuery;
import com.jaltatia.clientservices.messaging.SearchConversation;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.RefreshType;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.user.UserConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.messaging.impl.MessagingServiceImpl")
public class ShadowMessagingServiceImpl {
    static final String IMPL = "com.jaltatia.clientservices.messaging.impl.";
    /** The engine's fixed messaging limits. */
    static final int MAX_TEXT_LENGTH = 10000;
    static final int MAX_SUBJECT_LENGTH = 255;
    static final int MAX_ATTACHMENTS_PER_MESSAGE = 10;
    static final int MAX_ATTACHMENT_SIZE = 25 * 1024 * 1024;

    @RealObject
    private Object mService;
    UserConfiguration mConfiguration;
    private boolean mAvailable;
    private RefreshType mRefreshMode;
    private MessagingParticipant mSelf;
    private final List<Conversation> mConversations = new ArrayList<>();

    /** The user was started (available) or stopped: told to the service's listeners, queued as the engine does. */
    static void available(Object service, boolean available) {
        Engine.post(() -> {
            ((ShadowMessagingServiceImpl) Shadow.extract(service)).mAvailable = available;
            ReflectionHelpers.callInstanceMethod(service, "onMessagingService" + (available ? "Available" : "Unavailable"));
        });
    }

    /** Answers an operation through the object's own handleSuccess, or its handleError with the error. */
    static void answer(Object target, MessagingCompletionHandler completionHandler, ErrorCode error) {
        ClassParameter<?> handler = from(MessagingCompletionHandler.class, completionHandler);
        if (error == null) {
            Engine.callback(target, "handleSuccess", handler);
            return;
        }
        ClassParameter<?> failure = from(MessagingError.class, new MessagingError(error));
        // AttachmentImpl takes the error first.
        boolean errorFirst = target.getClass().getSimpleName().equals("AttachmentImpl");
        Engine.callback(target, "handleError", errorFirst ? failure : handler, errorFirst ? handler : failure);
    }

    /** The id the stand-in gives an object it creates: its handle. */
    static String id(Object created) {
        return String.valueOf((long) Engine.get(created, "mNativeStorage"));
    }

    /** Gives a watcher the results, or fails it with the error, queued as the engine does. */
    static void retrieved(DataRetrievalWatcher<?> watcher, List<?> results, ErrorCode error) {
        DataRetrieval<?> retrieval = ShadowContactServiceImpl.retrievalOf(watcher);
        retrieval.reInitialize();
        if (error == null) {
            ShadowContactServiceImpl.deliver(retrieval, results);
        } else {
            Engine.callback(retrieval, "onReturnResultFailed",
                    from(Exception.class, new MessagingException(new MessagingError(error))));
        }
    }

    private static Capability capability(boolean allowed) {
        return allowed ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    /** The local user's address: the SIP user at the user's domain. */
    private String selfAddress() {
        return ShadowUserImpl.address(mConfiguration);
    }

    /** The local user as a participant, who sends the messages composed here. */
    MessagingParticipant self() {
        if (mSelf == null) {
            mSelf = ShadowMessagingParticipantImpl.create(selfAddress(), true, null);
        }
        return mSelf;
    }

    boolean isDeliveryReadStateMonitored() {
        return mConfiguration != null && mConfiguration.getMessagingConfiguration() != null
                && mConfiguration.getMessagingConfiguration().isMessageDeliveryReadStateMonitoringEnabled();
    }

    boolean holds(Object conversation) {
        return mConversations.contains(conversation);
    }

    /** The read state of a conversation's content changed: the count of those with unread content is told. */
    void unreadChanged() {
        Engine.callback(mService, "onNumberOfConversationsWithUnreadContentChanged",
                from(int.class, nativeGetNumberOfConversationsWithUnreadContent()));
    }

    private static ShadowConversationImpl shadow(Object conversation) {
        return Shadow.extract(conversation);
    }

    @Implementation
    protected boolean nativeIsServiceAvailable() {
        return mAvailable;
    }

    @Implementation
    protected boolean nativeIsServiceAvailableForProvider(MessagingProviderType messagingProviderType) {
        return nativeIsServiceAvailable();
    }

    @Implementation
    protected RefreshType nativeGetRefreshMode() {
        return mRefreshMode;
    }

    @Implementation
    protected void nativeSetRefreshMode(RefreshType refreshType, MessagingCompletionHandler completionHandler) {
        mRefreshMode = refreshType;
        answer(mService, completionHandler, null);
    }

    @Implementation
    protected List<String> nativeGetRoutableDomains() {
        List<String> domains = new ArrayList<>();
        SIPUserConfiguration sip = mConfiguration == null ? null : mConfiguration.getSIPUserConfiguration();
        if (sip != null && sip.getDomain() != null) {
            domains.add(sip.getDomain());
        }
        return domains;
    }

    @Implementation
    protected List<String> nativeGetRoutableDomains2(MessagingProviderType messagingProviderType) {
        return nativeGetRoutableDomains();
    }

    @Implementation
    protected String nativeGetSelfAddress() {
        return selfAddress();
    }

    @Implementation
    protected String nativeGetSelfAddress2(MessagingProviderType messagingProviderType) {
        return nativeGetSelfAddress();
    }

    @Implementation
    protected int nativeGetNumberOfConversationsWithUnreadContent() {
        int count = 0;
        for (Conversation conversation : mConversations) {
            ShadowConversationImpl shadow = shadow(conversation);
            if (shadow.nativeHasUnreadMessages() || shadow.nativeHasUnreadAttachments()) {
                count++;
            }
        }
        return count;
    }

    @Implementation
    protected int nativeGetNumberOfConversationsWithUnreadContent2(MessagingProviderType messagingProviderType) {
        return nativeGetNumberOfConversationsWithUnreadContent();
    }

    @Implementation
    protected int nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged() {
        int count = 0;
        for (Conversation conversation : mConversations) {
            if (shadow(conversation).nativeHasUnreadMessagesSinceLastAccess()) {
                count++;
            }
        }
        return count;
    }

    @Implementation
    protected int nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged2(
            MessagingProviderType messagingProviderType) {
        return nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged();
    }

    @Implementation
    protected void nativeRefresh(MessagingCompletionHandler completionHandler) {
        answer(mService, completionHandler, mAvailable ? null : ErrorCode.INVALID_STATE);
    }

    @Implementation
    protected void nativeRefresh2(MessagingCompletionHandler completionHandler, MessagingProviderType messagingProviderType) {
        nativeRefresh(completionHandler);
    }

    @Implementation
    protected void nativeRetrieveActiveConversations(DataRetrievalWatcher<Conversation> watcher) {
        nativeRetrieveActiveConversationsForContact(watcher, null);
    }

    /** The active conversations, or with a contact those that have the contact's address among their participants. */
    @Implementation
    protected void nativeRetrieveActiveConversationsForContact(DataRetrievalWatcher<Conversation> watcher, Contact contact) {
        List<Conversation> found = new ArrayList<>();
        for (Conversation conversation : mConversations) {
            ShadowConversationImpl shadow = shadow(conversation);
            if (shadow.nativeIsActive() && (contact == null || shadow.hasParticipant(contact.getUniqueAddressForMatching()))) {
                found.add(conversation);
            }
        }
        retrieved(watcher, found, null);
    }

    @Implementation
    protected void nativeMarkMessagesAsRead(List<Message> messages) {
        for (Message message : messages) {
            ShadowMessageImpl shadow = Shadow.extract(message);
            shadow.markAsRead();
        }
    }

    /** Leaves the conversations, one response for each; fails, leaving none, where one of them is not active. */
    @Implementation
    protected void nativeLeaveConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher,
            List<Conversation> conversations) {
        List<LeaveConversationResponse> left = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (!shadow(conversation).nativeIsActive()) {
                retrieved(watcher, left, ErrorCode.INVALID_STATE);
                return;
            }
        }
        for (Conversation conversation : conversations) {
            shadow(conversation).left();
            left.add(Engine.create(LeaveConversationResponse.class));
        }
        retrieved(watcher, left, null);
    }

    @Implementation
    protected void nativeLeaveAllConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher) {
        List<Conversation> active = new ArrayList<>();
        for (Conversation conversation : mConversations) {
            if (shadow(conversation).nativeIsActive()) {
                active.add(conversation);
            }
        }
        nativeLeaveConversations(watcher, active);
    }

    /** One response for each address; the server validates them, so it fails while the service is unavailable. */
    @Implementation
    protected void nativeValidateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, String[] addresses) {
        List<AddressValidationResponse> responses = new ArrayList<>();
        for (String address : addresses) {
            if (address == null || address.isEmpty()) {
                retrieved(watcher, responses, ErrorCode.PARTICIPANT_ADDRESS_INVALID);
                return;
            }
            responses.add(Engine.create(AddressValidationResponse.class));
        }
        retrieved(watcher, responses, mAvailable ? null : ErrorCode.INVALID_STATE);
    }

    @Implementation
    protected void nativeValidateAddresses2(DataRetrievalWatcher<AddressValidationResponse> watcher, String[] addresses,
            MessagingProviderType messagingProviderType) {
        nativeValidateAddresses(watcher, addresses);
    }

    @Implementation
    protected void nativeValidateAddressesWithContact(DataRetrievalWatcher<AddressValidationResponse> watcher,
            Contact contact) {
        nativeValidateAddresses(watcher, new String[] {contact.getUniqueAddressForMatching()});
    }

    @Implementation
    protected void nativeValidateAddressesWithContact2(DataRetrievalWatcher<AddressValidationResponse> watcher,
            Contact contact, MessagingProviderType messagingProviderType) {
        nativeValidateAddressesWithContact(watcher, contact);
    }

    @Implementation
    protected Conversation nativeCreateConversation() {
        return nativeCreateConversation2(null);
    }

    @Implementation
    protected Conversation nativeCreateConversation2(MessagingProviderType messagingProviderType) {
        Conversation conversation = (Conversation) ShadowUserImpl.backed(Engine.create(IMPL + "ConversationImpl"));
        ShadowConversationImpl shadow = shadow(conversation);
        shadow.mService = this;
        shadow.mProviderType = messagingProviderType;
        mConversations.add(conversation);
        return conversation;
    }

    @Implementation
    protected void nativeRemoveConversation(Conversation conversation, MessagingCompletionHandler completionHandler) {
        boolean removed = mConversations.remove(conversation);
        answer(mService, completionHandler, removed ? null : ErrorCode.CONVERSATION_NOT_FOUND);
    }

    @Implementation
    protected void nativeGetConversationForProviderId(MessagingProviderType messagingProviderType, String providerId,
            ConversationCompletionHandler completionHandler) {
        if (completionHandler == null) {
            return;
        }
        for (Conversation conversation : mConversations) {
            String id = shadow(conversation).nativeGetProviderConversationId();
            if (id != null && id.equals(providerId)) {
                Engine.post(() -> completionHandler.onSuccess(conversation));
                return;
            }
        }
        Engine.post(() -> completionHandler.onError(
                new MessagingException(new MessagingError(ErrorCode.CONVERSATION_NOT_FOUND))));
    }

    @Implementation
    protected void nativeSearchConversations(DataRetrievalWatcher<SearchConversation> watcher, MessagingQuery query) {
        List<Object> found = new ArrayList<>();
        for (Conversation conversation : mConversations) {
            if (query.getNumResults() > 0 && found.size() >= query.getNumResults()) {
                break;
            }
            if (shadow(conversation).matches(query)) {
                Object result = ShadowUserImpl.backed(Engine.create(IMPL + "SearchConversationImpl",
                        from(Conversation.class, conversation)));
                ((ShadowSearchConversationImpl) Shadow.extract(result)).mQuery = query;
                found.add(result);
            }
        }
        retrieved(watcher, found, null);
    }

    /** Clears the conversations kept on the device. */
    @Implementation
    protected void nativeClearAllLocalData(MessagingCompletionHandler completionHandler) {
        mConversations.clear();
        answer(mService, completionHandler, null);
    }

    @Implementation
    protected void nativeClearAllLocalData2(MessagingCompletionHandler completionHandler,
            MessagingProviderType messagingProviderType) {
        nativeClearAllLocalData(completionHandler);
    }

    @Implementation
    protected MessagingLimits nativeMessagingLimits() {
        Object limits = Engine.create(IMPL + "MessagingLimitsImpl");
        Engine.set(limits, "mMaxTextLength", MAX_TEXT_LENGTH);
        Engine.set(limits, "mMaxConversationSubjectLength", MAX_SUBJECT_LENGTH);
        Engine.set(limits, "mMaxNumberOfAttachmentsPerMessage", MAX_ATTACHMENTS_PER_MESSAGE);
        for (String size : new String[] {"mMaxAudioSize", "mMaxImageSize", "mMaxGenericAttachmentSize", "mMaxVideoSize"}) {
            Engine.set(limits, size, MAX_ATTACHMENT_SIZE);
        }
        return (MessagingLimits) limits;
    }

    @Implementation
    protected MessagingLimits nativeMessagingLimits2(MessagingProviderType messagingProviderType) {
        return nativeMessagingLimits();
    }

    // Conversations are kept on the device: creating, retrieving, searching and clearing them, and the
    // refresh mode and access times, need no server. Validating addresses does.

    @Implementation
    protected Capability nativeGetCreateConversationCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability nativeGetCreateConversationCapability2(MessagingProviderType messagingProviderType) {
        return nativeGetCreateConversationCapability();
    }

    @Implementation
    protected Capability nativeGetRetrieveConversationCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability nativeGetRetrieveConversationCapability2(MessagingProviderType messagingProviderType) {
        return nativeGetRetrieveConversationCapability();
    }

    @Implementation
    protected Capability nativeGetSearchConversationCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability nativeGetSearchConversationCapability2(MessagingProviderType messagingProviderType) {
        return nativeGetSearchConversationCapability();
    }

    @Implementation
    protected Capability nativeGetUpdateRefreshModeCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability nativeGetUpdateRefreshModeCapability2(MessagingProviderType messagingProviderType) {
        return nativeGetUpdateRefreshModeCapability();
    }

    @Implementation
    protected Capability nativeGetValidateParticipantAddressesCapability() {
        return capability(mAvailable);
    }

    @Implementation
    protected Capability nativeGetValidateParticipantAddressesCapability2(MessagingProviderType messagingProviderType) {
        return nativeGetValidateParticipantAddressesCapability();
    }

    @Implementation
    protected Capability nativeGetClearLocalDataCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability nativeGetClearLocalDataCapability2(MessagingProviderType messagingProviderType) {
        return nativeGetClearLocalDataCapability();
    }

    @Implementation
    protected Capability nativeGetRemoveConversationCapability(Conversation conversation) {
        return capability(holds(conversation));
    }

    @Implementation
    protected Capability nativeGetRemoveConversationCapability2(Conversation conversation,
            MessagingProviderType messagingProviderType) {
        return nativeGetRemoveConversationCapability(conversation);
    }

    @Implementation
    protected Capability nativeGetAutomaticallyUpdateLastAccessTimeCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability nativeGetAutomaticallyUpdateLastAccessTimeCapability2(MessagingProviderType messagingProviderType) {
        return nativeGetAutomaticallyUpdateLastAccessTimeCapability();
    }
}
