/*
 * Bridges the public messaging API to a native implementation over JNI: apart from adding and
 * removing listeners, every public operation first checks that the native handle in mNativeStorage
 * is non-zero and then forwards its arguments to a matching private native method. While the
 * handle is 0, the methods fall back to one of four behaviours: false, an empty list, an
 * IllegalStateException, or an error delivered to the caller's completion handler. Overloads
 * taking a MessagingProviderType forward to provider-scoped native variants, most of them suffixed
 * 2. According to their documentation, the private on... methods are called by the native part,
 * and each fans one event out to every listener in the shared copy-on-write set. The static
 * initializer runs nativeInit once when the class loads, and dispose, or finalization, releases
 * the native part through nativeDelete.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.AddressValidationResponse;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationCompletionHandler;
import com.jaltatia.clientservices.messaging.LeaveConversationResponse;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingLimits;
import com.jaltatia.clientservices.messaging.MessagingQuery;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.messaging.MessagingServiceListener;
import com.jaltatia.clientservices.messaging.SearchConversation;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.RefreshType;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * MessagingService class allows UC client to send/receive asynchronous messages.
 *
 */
class MessagingServiceImpl implements MessagingService, Disposable {

    /**
     * Message used when the native part of the service is missing.
     */
    private static final String INVALID_STATE_OF_SERVICE = "Invalid state of java MessagingService. Native object is destroyed.";

    /**
     * Tag ID of this class which will be used in exception messages.
     */
    private final static String TAG = MessagingServiceImpl.class.getSimpleName();
    
    /**
     * Internal state of the object.
     */
    private long mNativeStorage = 0;

    /**
     * Set of regular listeners.
     */
    private final Set<MessagingServiceListener> mListeners = new CopyOnWriteArraySet<MessagingServiceListener>();
    
    /**
     * Registration goes into a copy-on-write set, so a listener that is already present by equals
     * is not added again and is notified once per event. Each add copies the backing array, which
     * favours frequent dispatch over frequent registration.
     */
    @Override
    public void addListener(MessagingServiceListener listener) {
       mListeners.add(listener);     
    }

    /**
     * Removing a listener that was never added does nothing. A removal made while a dispatch loop
     * is running does not change that loop, because the loop iterates a snapshot of the set taken
     * when it started.
     */
    @Override
    public void removeListener(MessagingServiceListener listener) {
        mListeners.remove(listener);
    }
    
    /**
     * Checks if the mNativeStorage is variable initialized.
     * 
     * @return true if initialized , false not.
     */
    private boolean hasNativeMessagingService() {
        // A handle of 0 means no native object is attached. The field starts at 0, and every
        // forwarding method below tests it here before touching a native instance method.
        return mNativeStorage!=0;
    }
    
    /**
     * Availability queries return false instead of throwing when the handle is 0, unlike most
     * getters below. Callers can therefore poll them on an instance with no native part without
     * catching anything.
     */
    @Override
    public boolean isServiceAvailable() {
        if (hasNativeMessagingService()) {
            return nativeIsServiceAvailable();
        }
        return false;
    }
 
    /**
     * Same false fallback as the no-argument form, but the question is scoped to one provider. The
     * provider type is passed through without a null check.
     */
    @Override
    public boolean isServiceAvailable(
            MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeIsServiceAvailableForProvider(messagingProviderType);
        }
        return false;
    }
    
    /**
     * A value query with no sensible default throws IllegalStateException carrying
     * INVALID_STATE_OF_SERVICE when the handle is 0, rather than inventing a refresh mode.
     */
    @Override
    public RefreshType getRefreshMode() {
        if (hasNativeMessagingService()) {
            return nativeGetRefreshMode();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }

    /**
     * A missing native part yields Collections.emptyList() instead of an exception. That list is
     * immutable, so a caller that tries to add to the result gets UnsupportedOperationException in
     * this case only.
     */
    @Override
    public List<String> getRoutableDomains() {
        if (hasNativeMessagingService()) {
            return nativeGetRoutableDomains();
        }
        return Collections.emptyList();
    }

    /**
     * Returns a raw List, while the native method it forwards to is declared as List<String>. The
     * same immutable empty-list fallback applies when the handle is 0.
     */
    @Override
    public List getRoutableDomains(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetRoutableDomains2(messagingProviderType);
        }
        return Collections.emptyList();
    }
    
    /**
     * The self address has no default value, so a missing handle throws IllegalStateException
     * instead of returning null or an empty string.
     */
    @Override
    public String getSelfAddress() {
        if (hasNativeMessagingService()) {
            return nativeGetSelfAddress();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Provider-scoped self address; the provider type goes to the native side unchecked, and the
     * same IllegalStateException covers a missing handle.
     */
    @Override
    public String getSelfAddress(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetSelfAddress2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Throws rather than returning 0 when the handle is missing. As a result, every count returned
     * by this method comes from the native side, and a returned 0 is a real count.
     */
    @Override
    public int getNumberOfConversationsWithUnreadContent() {
        if (hasNativeMessagingService()) {
            return nativeGetNumberOfConversationsWithUnreadContent();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Per-provider unread count, with the same rule: the only returned value is the native one,
     * and a missing handle throws.
     */
    @Override
    public int getNumberOfConversationsWithUnreadContent(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetNumberOfConversationsWithUnreadContent2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
 
    
    /**
     * Counts conversations with unread content since the last access change. The only difference
     * from the plain count is the native method it calls; the failure rule is the same.
     */
    @Override
    public int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged() {
        if (hasNativeMessagingService()) {
            return nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Provider-scoped form of the since-last-access count; the provider type is forwarded
     * unchecked.
     */
    @Override
    public int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Asynchronous operations report a missing native part through the handler. An UNKNOWN
     * MessagingError, wrapped in a MessagingException, is passed to onError on the calling thread.
     * Only when no handler was given does the failure surface as an IllegalStateException. When
     * the native part exists, a null handler is handed to nativeRefresh unchanged.
     */
    @Override
    public void refresh(MessagingCompletionHandler completionHandler) {
        if (hasNativeMessagingService()) {
            nativeRefresh(completionHandler);
        } else {
            // The error is built before the handler check because both branches need it: one wraps
            // it in an exception for onError, and the other reads its provider error message for
            // the IllegalStateException.
            MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException messagingException = new MessagingException(error);
            if (completionHandler != null) {
                completionHandler.onError(messagingException);
            } else {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
        }
        
    }
    
    /**
     * Provider-scoped refresh, using the same onError-or-throw rule. The handler and provider type
     * are both forwarded to nativeRefresh2 without checks.
     */
    @Override
    public void refresh(MessagingCompletionHandler completionHandler, MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            nativeRefresh2(completionHandler, messagingProviderType);
        } else {
            MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException messagingException = new MessagingException(error);
            if (completionHandler != null) {
                completionHandler.onError(messagingException);
            } else {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
        }  
    }

    /**
     * The argument check comes before the state check, so a null watcher raises
     * IllegalArgumentException even on an instance with no native part. The method returns
     * nothing; the watcher is the only object handed to the native side.
     */
    @Override
    public void retrieveActiveConversations(DataRetrievalWatcher<Conversation> watcher) {
        if (watcher == null) {
            throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }
        if (hasNativeMessagingService()) {
            nativeRetrieveActiveConversations(watcher);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }
        
    }

    /**
     * Both the watcher and the contact must be non-null, and either one missing gives the same
     * message. A missing handle then throws IllegalStateException rather than notifying the
     * watcher.
     */
    @Override
    public void retrieveActiveConversationsForContact(
            DataRetrievalWatcher<Conversation> watcher, Contact contact) {
        if (watcher == null || contact == null) {
            throw new IllegalArgumentException(TAG + " - watcher and contact arguments can't be null.");
        }
        if (hasNativeMessagingService()) {
            nativeRetrieveActiveConversationsForContact(watcher, contact);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }
    }

    /**
     * An empty list is rejected as well as null; for example, Collections.emptyList() raises
     * IllegalArgumentException before the handle is checked. There is no completion handler here,
     * so every failure on the Java side is an exception.
     */
    @Override
    public void markMessagesAsRead(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            throw new IllegalArgumentException(TAG + " - list of messages argument can't be empty or null.");
        }
        if (hasNativeMessagingService()) {
            nativeMarkMessagesAsRead(messages);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }
       
    }

    /**
     * Leaves conversations that are listed in the conversations argument.
     * 
     * @param watcher holds callbacks to handle response from server. Can't be null.
     * @param conversations which indicates which conversations should be left
     * @throws IllegalArgumentException in case if watcher is null or conversations is null or empty.
     */
    @Override
    public void leaveConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher, final List<Conversation> conversations) {
        // A null watcher, a null list and an empty list all produce the same
        // IllegalArgumentException message. The list is passed to the native side as a
        // java.util.List and is not copied into an array the way validateAddresses copies its
        // addresses.
        if (watcher == null || conversations == null || conversations.isEmpty()) {
            throw new IllegalArgumentException(TAG + " - watcher or conversations list arguments can't be empty or null.");
        }
        if (hasNativeMessagingService()) {
            nativeLeaveConversations(watcher, conversations);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }
    }

    /**
     * Only the watcher is required; there is no list to validate, so a non-null watcher and a set
     * handle are the whole precondition.
     */
    @Override
    public void leaveAllConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher) {
        if (watcher == null) {
            throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }
        if (hasNativeMessagingService()) {
            nativeLeaveAllConversations(watcher);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }        
    }
    
    /**
     * The list must be non-null and non-empty, and the watcher non-null, before the handle is
     * looked at. Individual entries are not checked for null.
     */
    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, List<String> addresses) {
        if (watcher == null || addresses == null || addresses.isEmpty()) {
            throw new IllegalArgumentException(TAG + " - watcher or addresses list arguments can't be empty or null.");
        }
        if (hasNativeMessagingService()) {
            // The array is sized to the list, so toArray fills it in place instead of allocating a
            // new one. For addresses ["a", "b"], the native side receives a String[] of length 2.
            // The check above guarantees the length is at least 1.
            final String[] addressesArray = new String[addresses.size()];
            addresses.toArray(addressesArray);
            nativeValidateAddresses(watcher, addressesArray);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }       
    }
    
    /**
     * Provider-scoped address validation, with the same argument rules as the list form above.
     */
    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, 
            List<String> addresses, MessagingProviderType messagingProviderType) {
        if (watcher == null || addresses == null || addresses.isEmpty()) {
            throw new IllegalArgumentException(TAG + " - watcher or addresses list arguments can't be empty or null.");
        }
        if (hasNativeMessagingService()) { 
            // Same in-place copy as the single-provider form: a three-element list becomes a
            // String[3], and the provider type is appended as the last native argument.
            final String[] addressesArray = new String[addresses.size()];
            addresses.toArray(addressesArray);
            nativeValidateAddresses2(watcher, addressesArray, messagingProviderType);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }       
    }
    
    /**
     * Validates the addresses of a contact rather than a caller-supplied list, so no array
     * conversion is needed. The contact object itself crosses JNI.
     */
    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact) {
        if (watcher == null || contact == null) {
            throw new IllegalArgumentException(TAG + " - watcher or contact arguments can't be null.");
        }
        if (hasNativeMessagingService()) {
            nativeValidateAddressesWithContact(watcher, contact);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }       
    }
    
    /**
     * Provider-scoped contact validation; watcher and contact are checked, while the provider type
     * is forwarded unchecked.
     */
    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact, MessagingProviderType messagingProviderType){
        if (watcher == null || contact == null) {
            throw new IllegalArgumentException(TAG + " - watcher or contact arguments can't be null.");
        }
        if (hasNativeMessagingService()) {
            nativeValidateAddressesWithContact2(watcher, contact, messagingProviderType);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        } 
    }
      
    /**
     * Returns whatever conversation object the native side produces. No default conversation is
     * made on the Java side, so a missing handle throws.
     */
    @Override
    public Conversation createConversation() {
        if (hasNativeMessagingService()) {
            return nativeCreateConversation();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Creates a conversation on one provider; the same throw-on-missing-handle rule applies.
     */
    @Override
    public Conversation createConversation(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeCreateConversation2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }

    /**
     * The conversation is checked before the state, giving IllegalArgumentException whatever the
     * handle is. After that, the handler follows the same onError-or-throw rule as refresh, and a
     * null handler is accepted when the native part exists.
     */
    @Override
    public void removeConversation(Conversation conversation, MessagingCompletionHandler completionHandler) {
        if (conversation == null) {
            throw new IllegalArgumentException(TAG + " - conversation argument can't be null.");
        }
        if (hasNativeMessagingService()) {    
            nativeRemoveConversation(conversation, completionHandler);
        } else {
            MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException messagingException = new MessagingException(error);
            if (completionHandler != null) {
                completionHandler.onError(messagingException);
            } else {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
        }
    }

    /**
     * The watcher and the query are both required. Argument errors take precedence over the
     * missing-handle IllegalStateException.
     */
    @Override
    public void searchConversations(DataRetrievalWatcher<SearchConversation> watcher, MessagingQuery messagingQuery) {
        if (watcher == null || messagingQuery == null) {
            throw new IllegalArgumentException(TAG + " - watcher and query arguments can't be null.");
        }
        if (hasNativeMessagingService()) {
            nativeSearchConversations(watcher, messagingQuery);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        }
    }

    /**
     * Clearing local data uses the handler-based failure path, not an exception, whenever a
     * handler is supplied.
     */
    @Override
    public void clearAllLocalData(MessagingCompletionHandler completionHandler) {
        if (hasNativeMessagingService()) {
            nativeClearAllLocalData(completionHandler);
        } else {
            MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException messagingException = new MessagingException(error);
            if (completionHandler != null) {
                completionHandler.onError(messagingException);
            } else {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
        }
        
    }
    
    /**
     * Provider-scoped clear; the error object is built exactly as in the other handler-based
     * methods, with code UNKNOWN and INVALID_STATE_OF_SERVICE.
     */
    @Override
    public void clearAllLocalData(MessagingCompletionHandler completionHandler, MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            nativeClearAllLocalData2(completionHandler, messagingProviderType);
        } else {
            MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException messagingException = new MessagingException(error);
            if (completionHandler != null) {
                completionHandler.onError(messagingException);
            } else {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
        }
        
    }

    /**
     * refreshType must be non-null and is checked first, while the handler is optional. With a
     * missing handle and a null handler, the caller gets IllegalStateException; with a handler,
     * the caller gets onError instead.
     */
    @Override
    public void setRefreshMode(RefreshType refreshType, MessagingCompletionHandler completionHandler) {
        if (refreshType == null) {
            throw new IllegalArgumentException(TAG + " - refreshType argument can't be null.");
        }
        if (hasNativeMessagingService()) {
            nativeSetRefreshMode(refreshType, completionHandler);
        } else {
            MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException messagingException = new MessagingException(error);
            if (completionHandler != null) {
                completionHandler.onError(messagingException);
            } else {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
        }
    }

    /**
     * Limits come only from the native side; there is no fallback limits object, so a 0 handle
     * throws.
     */
    @Override
    public MessagingLimits getMessagingLimits() {
        if (hasNativeMessagingService()) {
            return nativeMessagingLimits();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Provider-scoped limits with the same throw-on-missing-handle rule.
     */
    @Override
    public MessagingLimits getMessagingLimits(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeMessagingLimits2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }

    /**
     * Every capability getter from here on follows one rule: forward to the matching native method
     * when the handle is set, otherwise throw IllegalStateException. None of them returns a
     * default Capability.
     */
    @Override
    public Capability getCreateConversationCapability() {
        if (hasNativeMessagingService()) {
            return nativeGetCreateConversationCapability();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Provider-scoped create capability; the provider type is forwarded without a null check.
     */
    @Override
    public Capability getCreateConversationCapability(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetCreateConversationCapability2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Capability for retrieving conversations, following the shared getter rule.
     */
    @Override
    public Capability getRetrieveConversationCapability() {
        if (hasNativeMessagingService()) {
            return nativeGetRetrieveConversationCapability();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    @Override
    public Capability getRetrieveConversationCapability(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetRetrieveConversationCapability2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Search capability; like the others, it is answered only by the native side.
     */
    @Override
    public Capability getSearchConversationCapability() {
        if (hasNativeMessagingService()) {
            return nativeGetSearchConversationCapability();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    @Override
    public Capability getSearchConversationCapability(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetSearchConversationCapability2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Capability for changing the refresh mode, which is the operation setRefreshMode performs.
     */
    @Override
    public Capability getUpdateRefreshModeCapability() {
        if (hasNativeMessagingService()) {
            return nativeGetUpdateRefreshModeCapability();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    @Override
    public Capability getUpdateRefreshModeCapability(
            MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetUpdateRefreshModeCapability2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Capability for participant address validation, which relates to the validateAddresses
     * overloads above.
     */
    @Override
    public Capability getValidateParticipantAddressesCapability() {
        if (hasNativeMessagingService()) {
            return nativeGetValidateParticipantAddressesCapability();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    @Override
    public Capability getValidateParticipantAddressesCapability(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetValidateParticipantAddressesCapability2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Capability for clearing local data, matching the clearAllLocalData overloads.
     */
    @Override
    public Capability getClearLocalDataCapability() {
        if (hasNativeMessagingService()) {
            return nativeGetClearLocalDataCapability();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    @Override
    public Capability getClearLocalDataCapability(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetClearLocalDataCapability2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * The conversation is passed to the native side without a null check here, unlike
     * removeConversation, which rejects a null conversation.
     */
    @Override
    public Capability getRemoveConversationCapability(Conversation conversation) {
        if (hasNativeMessagingService()) {
            return nativeGetRemoveConversationCapability(conversation);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Provider-scoped form; neither the conversation nor the provider type is checked before the
     * native call.
     */
    @Override
    public Capability getRemoveConversationCapability(Conversation conversation, 
            MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetRemoveConversationCapability2(conversation, messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * Capability for automatically updating the last access time, following the same
     * throw-on-missing-handle rule.
     */
    @Override
    public Capability getAutomaticallyUpdateLastAccessTimeCapability() {
        if (hasNativeMessagingService()) {
            return nativeGetAutomaticallyUpdateLastAccessTimeCapability();
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    @Override
    public Capability getAutomaticallyUpdateLastAccessTimeCapability(MessagingProviderType messagingProviderType) {
        if (hasNativeMessagingService()) {
            return nativeGetAutomaticallyUpdateLastAccessTimeCapability2(messagingProviderType);
        }
        throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    
    /**
     * No argument is checked here: the provider type, provider id and handler go straight to the
     * native side. When the handle is missing, the same onError-or-throw rule as refresh applies,
     * using a ConversationCompletionHandler.
     */
    @Override
    public void getConversationForProviderId(
            MessagingProviderType messagingProviderType, String providerId,
            ConversationCompletionHandler completionHandler) {
        if (hasNativeMessagingService()) {
            nativeGetConversationForProviderId(messagingProviderType, providerId, completionHandler);
        } else {
            MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException messagingException = new MessagingException(error);
            if (completionHandler != null) {
                completionHandler.onError(messagingException);
            } else {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
        }
        
    }
   
    
    /**
     * A null-tolerant wrapper: a null handler is skipped silently. This differs from the public
     * methods, which throw when the handler is null and the native part is missing.
     */
    private void handleSuccess(MessagingCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }
    
    /**
     * Wraps the given MessagingError in a new MessagingException on each call, so every delivery
     * gets its own exception object. A null handler is ignored.
     */
    private void handleError(MessagingCompletionHandler completionHandler, MessagingError messagingError) {
        if (completionHandler != null) {
            completionHandler.onError(new MessagingException(messagingError));
        }
    }
    
    /**
     * Native part calls this callback to notify when the messaging service
     * becomes available.
     */
    private void onMessagingServiceAvailable() {
        // Iterates a snapshot of the copy-on-write set, so a listener may add or remove listeners,
        // itself included, from inside its callback without breaking the loop; such changes take
        // effect from the next event. An exception thrown by one listener ends the loop, and the
        // remaining listeners are not notified.
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceAvailable(this);
        }
    }
    
    /**
     * Native part calls this callback to notify when the messaging service
     * becomes unavailable.
     */
    private void onMessagingServiceUnavailable() {
        // Same snapshot dispatch as the available event; each listener receives this service
        // instance as the source.
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceUnavailable(this);
        }
    }
    
    /**
     * Native part calls this callback to notify when capabilities of the
     * messaging service have been changed.
     */
    private void onCapabilitiesChanged() {
        // Only signals that capabilities changed; listeners must call the capability getters above
        // to read the new values, and those getters throw if the handle is 0 by then.
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceCapabilitiesChanged(this);
        }
    }
    
    /**
     * Native part calls this callback to notify when the limits of the
     * messaging service have been changed.
     */
    private void onLimitsChanged(MessagingLimits limits) {
        // The same limits object reference is handed to every listener in turn; it is not copied
        // per listener.
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingLimitsChanged(this, limits);
        }
    }
    
    /**
     * Native part calls this callback to notify when the routable domains of
     * the messaging service have been changed.
     */
    private void onRoutableDomainsChanged(List<String> domains) {
        // Every listener receives the same domains list reference, so the list seen by later
        // listeners is the same object earlier listeners got.
        for (MessagingServiceListener listener : mListeners) {
            listener.onRoutableDomainsChanged(this, domains);
        }
    }
    
    /**
     * Native part calls this callback to notify when the number of
     * conversations with unread contents have been changed.
     */
    private void onNumberOfConversationsWithUnreadContentChanged(int numOfConversations) {
        // The new count is forwarded as received. For example, if the native side reports 3, each
        // listener gets 3 without re-querying getNumberOfConversationsWithUnreadContent.
        for (MessagingServiceListener listener : mListeners) {
            listener.onNumberOfConversationsWithUnreadContentChanged(this, numOfConversations);
        }
    }
    
    /**
     * Native part calls this callback to notify when the number of
     * conversations with unread contents since last access time have been
     * changed.
     */
    private void onNumberOfConversationsWithUnreadContentSinceLastAccessChanged(int numOfConversations) {
        // Forwards the since-last-access count exactly as the native side supplies it, to each
        // listener in snapshot order.
        for (MessagingServiceListener listener : mListeners) {
            listener.onNumberOfConversationsWithUnreadContentSinceLastAccessChanged(this, numOfConversations);
        }
    }
    
    /**
     * Native part calls this callback to notify when there has been some
     * changes in messaging services contact matching results.
     */
    private void onMatchedContactsChanged() {
        // Carries no payload; listeners learn only that the contact matching results changed.
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceMatchedContactsChanged(this);
        }
    }
    
    /**
     * Native part calls this callback when the messaging service has failed.
     */
    private void onMessagingManagerMessagingProviderFailed(final MessagingError messagingError) {
        for (MessagingServiceListener listener : mListeners) {
            // Each listener gets its own new MessagingException wrapping the same MessagingError,
            // unlike onMessagingProviderFailed, which passes the raw error.
            listener.onMessagingServiceFailed(this, new MessagingException(messagingError));
        }
    }
    
    /**
     * Native part calls this callback when the messaging provider becomes
     * available.
     */
    private void onMessagingProviderAvailable(final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // Provider-level counterpart of onMessagingServiceAvailable; the provider type is
            // passed along with the service.
            listener.onMessagingProviderAvailable(this, messagingProviderType);
        }
    }
    
    /**
     * Native part calls this callback when the messaging provider becomes
     * unavailable.
     */
    private void onMessagingProviderUnavailable(final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // Provider-level unavailable event; the provider type is forwarded as received.
            listener.onMessagingProviderUnavailable(this, messagingProviderType);
        }
    }
    
    /**
     * Native part calls this callback to notify when capabilities of the
     * messaging provider have been changed.
     */
    private void onMessagingProviderCapabilitiesChanged(final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // Provider-scoped capability change; listeners can re-read the values through the
            // provider-taking capability getters.
            listener.onMessagingProviderCapabilitiesChanged(this, messagingProviderType);
        }
    }
    
    /**
     * Native part calls this callback to notify when the limits of the
     * messaging provider have been changed.
     */
    private void onMessagingProviderLimitsChanged(final MessagingLimits limits, final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // The limits and provider type are forwarded unchanged, with the same limits reference
            // shared by all listeners.
            listener.onMessagingProviderLimitsChanged(this, limits, messagingProviderType);
        }
    }
    
    /**
     * Native part calls this callback to notify when the routable domains of
     * the messaging provider have been changed.
     */
    private void onMessagingProviderRoutableDomainsChanged(final List<String> domains, final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // The domains list and provider type are forwarded unchanged, with one list reference
            // shared by every listener.
            listener.onMessagingProviderRoutableDomainsChanged(this, domains, messagingProviderType);
        }
    }
    
    /**
     * Native part calls this callback to notify when the number of
     * conversations with unread contents have been changed on the given
     * messaging provider.
     */
    private void onMessagingProviderNumberOfConversationsWithUnreadContentChanged(final int numOfConversations, final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // Provider-scoped unread count, delivered with the provider type so listeners can tell
            // the providers apart.
            listener.onMessagingProviderNumberOfConversationsWithUnreadContentChanged(this, numOfConversations, messagingProviderType);
        }
    }
    
    /**
     * Native part calls this callback to notify when the number of
     * conversations with unread contents since last access time have been
     * changed on the given messaging provider.
     */
    private void onMessagingProviderNumberOfConversationsWithUnreadContentSinceLastAccessChanged(final int numOfConversations, final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // Provider-scoped since-last-access count, forwarded as received to each listener.
            listener.onMessagingProviderNumberOfConversationsWithUnreadContentSinceLastAccessChanged(this, numOfConversations, messagingProviderType);
        }
    }

    /**
     * Native part calls this callback when the given messaging provider has
     * failed.
     */
    private void onMessagingProviderFailed(final MessagingError messagingError, final MessagingProviderType messagingProviderType) {
        for (MessagingServiceListener listener : mListeners) {
            // Passes the MessagingError itself, not a MessagingException, so the listener types
            // differ from the service-wide failure callback.
            listener.onMessagingProviderFailed(this, messagingError, messagingProviderType);
        }
    }
    
    /**
     * Releases the native part of this MessagingService instance.
     */
    @Override
    public void dispose() {
        // The guard means an instance whose handle is 0 runs no native code on dispose. This
        // method does not write mNativeStorage itself.
        if (hasNativeMessagingService()){
            nativeDelete();
        }
        
    }
    
    /*
     * This method will not be called from the application. It is called from
     * the GCThread.
     * 
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // Collection without an explicit dispose still reaches dispose here, and therefore
        // nativeDelete when the handle is set. dispose runs before super.finalize.
        dispose();
        super.finalize();        
    }
    
    
    
/**
 * JNI methods.
 */    
    
    
    private native boolean nativeIsServiceAvailable();
    
    /**
     * Provider-scoped native methods take a trailing MessagingProviderType. Apart from this one,
     * their names end in 2.
     */
    private native boolean nativeIsServiceAvailableForProvider(MessagingProviderType messagingProviderType);
    
    private native RefreshType nativeGetRefreshMode();

    private native List<String> nativeGetRoutableDomains();
    
    private native List<String> nativeGetRoutableDomains2(MessagingProviderType messagingProviderType);

    private native String nativeGetSelfAddress();
    
    private native String nativeGetSelfAddress2(MessagingProviderType messagingProviderType);

    private native int nativeGetNumberOfConversationsWithUnreadContent();
    
    private native int nativeGetNumberOfConversationsWithUnreadContent2(MessagingProviderType messagingProviderType);

    private native int nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged();
    
    private native int nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged2(MessagingProviderType messagingProviderType);

    /**
     * Native methods that take a completion handler can receive null, because the Java side
     * forwards the handler unchecked whenever the handle is set.
     */
    private native void nativeRefresh(MessagingCompletionHandler completionHandler);
    
    private native void nativeRefresh2(MessagingCompletionHandler completionHandler, MessagingProviderType messagingProviderType);

    private native void nativeRetrieveActiveConversations(DataRetrievalWatcher<Conversation> watcher);

    private native void nativeRetrieveActiveConversationsForContact(DataRetrievalWatcher<Conversation> watcher, Contact contact);

    /**
     * Message and conversation lists cross JNI as java.util.List objects, whereas addresses are
     * converted to String[] first.
     */
    private native void nativeMarkMessagesAsRead(List<Message> messages);

    private native void nativeLeaveConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher, final List<Conversation> conversations);

    private native void nativeLeaveAllConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher);
    
    /**
     * Takes an array, not a List, which is why both list-based validateAddresses overloads convert
     * the list before calling.
     */
    private native void nativeValidateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, String[] addresses);
    
    private native void nativeValidateAddresses2(DataRetrievalWatcher<AddressValidationResponse> watcher, String[] addresses, MessagingProviderType messagingProviderType);
    
    private native void nativeValidateAddressesWithContact(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact);
    
    private native void nativeValidateAddressesWithContact2(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact, MessagingProviderType messagingProviderType);

    private native Conversation nativeCreateConversation();
    
    private native Conversation nativeCreateConversation2(MessagingProviderType messagingProviderType);

    /**
     * Receives a non-null conversation, since removeConversation rejects null before calling it.
     */
    private native void nativeRemoveConversation(Conversation conversation, MessagingCompletionHandler completionHandler);

    private native void nativeSearchConversations(DataRetrievalWatcher<SearchConversation> watcher, MessagingQuery messagingQuery);

    private native void nativeClearAllLocalData(MessagingCompletionHandler completionHandler);
    
    private native void nativeClearAllLocalData2(MessagingCompletionHandler completionHandler, MessagingProviderType messagingProviderType);

    private native void nativeSetRefreshMode(RefreshType refreshType, MessagingCompletionHandler completionHandler);

    private native MessagingLimits nativeMessagingLimits();
    
    private native MessagingLimits nativeMessagingLimits2(MessagingProviderType messagingProviderType);

    private native Capability nativeGetCreateConversationCapability();
    
    private native Capability nativeGetCreateConversationCapability2(MessagingProviderType messagingProviderType);
    
    private native Capability nativeGetRetrieveConversationCapability();
    
    private native Capability nativeGetRetrieveConversationCapability2(MessagingProviderType messagingProviderType);

    private native Capability nativeGetSearchConversationCapability();
    
    private native Capability nativeGetSearchConversationCapability2(MessagingProviderType messagingProviderType);
    
    private native Capability nativeGetUpdateRefreshModeCapability();
    
    private native Capability nativeGetUpdateRefreshModeCapability2(MessagingProviderType messagingProviderType);
    
    private native Capability nativeGetValidateParticipantAddressesCapability();
    
    private native Capability nativeGetValidateParticipantAddressesCapability2(MessagingProviderType messagingProviderType);
    
    private native Capability nativeGetClearLocalDataCapability();
    
    private native Capability nativeGetClearLocalDataCapability2(MessagingProviderType messagingProviderType);
    
    private native Capability nativeGetRemoveConversationCapability(Conversation conversation);
    
    private native Capability nativeGetRemoveConversationCapability2(Conversation conversation, MessagingProviderType messagingProviderType);
    
    private native Capability nativeGetAutomaticallyUpdateLastAccessTimeCapability();
    
    private native Capability nativeGetAutomaticallyUpdateLastAccessTimeCapability2(MessagingProviderType messagingProviderType);

    /**
     * Receives its arguments exactly as the public caller passed them, nulls included.
     */
    private native void nativeGetConversationForProviderId(MessagingProviderType messagingProviderType, String providerId, ConversationCompletionHandler completionHandler);
    
    /**
     * Called only from dispose, and only after the handle has been found non-zero.
     */
    private native void nativeDelete();
    
    /**
     * Native method intended for initialization of native part of the messaging service based callbacks.
     */
    private static native void nativeInit();
    
    static {
        // Runs once when the class is initialized, before any instance exists. It is the one
        // native call not behind the handle check. If no native implementation is bound, it throws
        // UnsatisfiedLinkError and the class fails to initialize.
        nativeInit();
    }
}
