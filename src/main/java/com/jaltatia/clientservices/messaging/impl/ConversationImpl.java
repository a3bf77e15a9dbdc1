/*
 * Wraps a native conversation object behind the Conversation interface and forwards queries and
 * actions to private native methods over JNI. Each public getter first checks
 * hasNativeConversation() and throws IllegalStateException when mNativeStorage is 0. Each action
 * that takes a completion handler reports that state through the handler's onError instead, and
 * throws only when no handler is given. Events reach two CopyOnWriteArraySet listener sets through
 * private onMessaging... methods, each of which loops over one set and passes this. Native
 * composing-participant watching is switched on when the first composing listener arrives and off
 * when the last one leaves, under mLock; dispose(), also reached from finalize(), calls
 * nativeDelete() while the pointer is nonzero.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.AddParticipantAddressesCompletionHandler;
import com.jaltatia.clientservices.messaging.ComposingParticipantsListener;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationListener;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingError.ErrorCode;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This is Java-shim object, which provides Java and Native code binding via JNI.
 */
class ConversationImpl implements Conversation, Disposable
{
    //#########################################################################
    //
    /** TAG for logging purposes. */
    private static final String TAG = ConversationImpl.class.getSimpleName();

    //#########################################################################
    //
    // System Methods
    //
    static
    {
        // Runs once, when the class is initialized and before any instance can exist, so
        // native-side setup comes before any instance native method is called.
        nativeInit();
    }

    //#########################################################################
    //
    // Members
    //
    /** Pointer to native conversation object. */
    protected long mNativeStorage = 0;

    /** The set of listeners for this conversation */
    private Set<ConversationListener> mListeners = new CopyOnWriteArraySet<ConversationListener>();

    /** The set of composing participants listeners for this conversation */
    private Set<ComposingParticipantsListener> mComposingParticipantsListeners = new CopyOnWriteArraySet<ComposingParticipantsListener>();

    /**
     * The lock for this conversation, which should be used in case need to add
     * composing participants listener in concurrent
     */
    private Lock mLock = new ReentrantLock();

    /** Error message. */
    private static final String INVALID_STATE_OF_CONVERSATION = "Invalid state of java ConversationImpl. Native object is destroyed.";

    //#########################################################################
    //
    // Internal (non-public) Stuff
    //
    /**
     * Check the native object pointer.
     * 
     * @return true if all ok. In other case - false
     */
    protected boolean hasNativeConversation()
    {
        // Check java native object.
        if ( mNativeStorage == 0 )
        {
            // Native object is already destroyed
            return false;
        }

        // Only a comparison with 0 is made, so any nonzero value counts as a live native object.
        // Every public getter and action below uses this as its single guard.
        return true;
    }

    //#########################################################################
    //
    // ConversationListener Interface
    //
    @Override
    public void addListener(ConversationListener listener)
    {
        // CopyOnWriteArraySet ignores duplicates, so registering the same listener twice adds it
        // once and it is notified once per event. This method does not check the native pointer,
        // so a listener can be added at any time.
        mListeners.add(listener);
    }

    /**
     * Removing a listener that was never added is a no-op. Removal goes by equals() on the set's
     * elements.
     */
    @Override
    public void removeListener(ConversationListener listener)
    {
        // A listener removed while an event loop is running still gets that event, because the
        // loop iterates over a snapshot.
        mListeners.remove(listener);
    }

    //#########################################################################
    //
    // ComposingParticipantsListeners Interface
    //
    @Override
    public void addComposingParticipantsListener(final ComposingParticipantsListener listener)
    {
        // lock the access to mComposingParticipantsListeners
        mLock.lock();
        // The lock makes the add and the size check one step. Without it, two threads could each
        // add a listener and both see size 2, so native watching would never be switched on. An
        // add racing a remove could also leave watching off while a listener is still registered.
        try
        {
            // add() returns false for a listener that is already present, so re-adding one does
            // not call into native code again.
            boolean isAdded = mComposingParticipantsListeners.add(listener);
            if ( isAdded )
            {
                // if added first time - enable the monitoring of
                // ConversationComposingParticipantsChanged
                if ( mComposingParticipantsListeners.size() == 1 )
                {
                    // Native watching follows only the 0 to 1 transition of the set. For example,
                    // adding A (size becomes 1) enables it, and adding B (size becomes 2) does
                    // nothing more.
                    nativeWatchComposingParticipants(true);
                }
            }
        }
        finally
        {
            // Unlocking in finally releases the lock even when the native call throws, so later
            // add and remove calls cannot block forever.
            mLock.unlock();
        }
    }

    /**
     * Mirrors addComposingParticipantsListener and holds the same lock, so the native watch state
     * always matches whether the set is empty.
     */
    @Override
    public void removeComposingParticipantsListener(final ComposingParticipantsListener listener)
    {
        // lock the access to mComposingParticipantsListeners
        mLock.lock();
        try
        {
            // remove() returns false for an unknown listener, so removing one that was never added
            // cannot disable watching for the listeners that remain.
            boolean isRemoved = mComposingParticipantsListeners.remove(listener);
            if ( isRemoved )
            {
                // if last removed - disable the monitoring of
                // ConversationComposingParticipantsChanged
                if ( mComposingParticipantsListeners.isEmpty() )
                {
                    // Only the 1 to 0 transition disables watching. With A and B registered,
                    // removing A keeps watching on and removing B turns it off.
                    nativeWatchComposingParticipants(false);
                }
            }
        }
        finally
        {
            mLock.unlock();
        }
    }

    //#########################################################################
    //
    // Public Methods
    //
    @Override
    public ConversationType getConversationType()
    {
        // All synchronous getters share this shape. They throw IllegalStateException with the
        // fixed message when there is no native object, and otherwise return whatever the native
        // call returns, with no caching or conversion on the Java side.
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetConversationType();
    }

    @Override
    public String getSubject()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetSubject();
    }

    @Override
    public String getId()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetId();
    }

    @Override
    public String getProviderConversationId()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetProviderConversationId();
    }

    /**
     * The four count getters return the native int unchanged. No range is enforced in Java.
     */
    @Override
    public int getTotalMessageCount()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetTotalMessageCount();
    }

    @Override
    public int getUnreadMessageCount()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetUnreadMessageCount();
    }

    @Override
    public int getTotalAttachmentCount()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetTotalAttachmentCount();
    }

    @Override
    public int getUnreadAttachmentCount()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetUnreadAttachmentCount();
    }

    /**
     * The three time getters hand back the Date produced by native code directly.
     */
    @Override
    public Date getLastUpdatedTime()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetLastUpdatedTime();
    }

    @Override
    public Date getLastAccessedTime()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetLastAccessedTime();
    }

    @Override
    public Date getLastEntryTime()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetLastEntryTime();
    }

    @Override
    public ConversationStatus getStatus()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetStatus();
    }

    @Override
    public SensitivityLevel getSensitivity()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetSensitivity();
    }

    /**
     * The flags isActive, isClosed, isMultiParty and isPrivate are read fresh from native code on
     * each call. The matching listener events report their changes.
     */
    @Override
    public boolean isActive()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeIsActive();
    }

    @Override
    public boolean isClosed()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeIsClosed();
    }

    @Override
    public boolean isMultiParty()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeIsMultiParty();
    }

    @Override
    public boolean isPrivate()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeIsPrivate();
    }

    @Override
    public boolean hasUnreadMessagesSinceLastAccess()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeHasUnreadMessagesSinceLastAccess();
    }

    @Override
    public boolean hasUnreadMessages()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeHasUnreadMessages();
    }

    @Override
    public boolean hasUnreadAttachments()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeHasUnreadAttachments();
    }

    @Override
    public boolean hasAttachments()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeHasAttachments();
    }

    @Override
    public String getPreviewText()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetPreviewText();
    }

    @Override
    public MessagingParticipant getLastUpdatedByParticipant()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetLastUpdatedByParticipant();
    }

    @Override
    public boolean isParticipantActive(MessagingParticipant participant)
    {
        // The argument is checked before the native state, so a null participant gives
        // IllegalArgumentException even after the native object is gone.
        if ( participant == null )
        {
            throw new IllegalArgumentException(TAG + " - participant argument can't be null.");
        }

        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeIsParticipantActive(participant);
    }

    /**
     * Each capability getter is one native read. onMessagingConversationCapabilitiesChanged
     * carries no values, so these getters are the only way to see current capabilities.
     */
    @Override
    public Capability getUpdateSubjectCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetUpdateSubjectCapability();
    }

    @Override
    public Capability getUpdateLastAccessTimeCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetUpdateLastAccessTimeCapability();
    }

    @Override
    public Capability getUpdateSensitivityCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetUpdateSensitivityCapability();
    }

    @Override
    public Capability getUpdateTypeCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetUpdateTypeCapability();
    }

    @Override
    public Capability getOlderContentCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetOlderContentCapability();
    }

    @Override
    public Capability getAddParticipantsCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetAddParticipantsCapability();
    }

    @Override
    public Capability getRemoveParticipantsCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetRemoveParticipantsCapability();
    }

    @Override
    public Capability getCreateMessageCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetCreateMessageCapability();
    }

    @Override
    public Capability getMarkAllContentAsReadCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetMarkAllContentAsReadCapability();
    }

    @Override
    public Capability getLeaveCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetLeaveCapability();
    }

    @Override
    public Capability getStartCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetStartCapability();
    }

    @Override
    public Capability getRemoveCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetRemoveCapability();
    }

    @Override
    public Capability getIsTypingCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetIsTypingCapability();
    }

    @Override
    public Capability getMessageReadStateCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetMessageReadStateCapability();
    }

    @Override
    public Capability getMessageDeliveryStateCapability()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetMessageDeliveryStateCapability();
    }

    @Override
    public List<MessagingParticipant> getParticipants()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        // Arrays.asList gives a fixed-size list backed by the native array. add or remove on it
        // throws UnsupportedOperationException, while set() writes through to the array.
        return Arrays.asList(nativeGetParticipants());
    }

    @Override
    public List<MessagingParticipant> getActiveParticipants()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        // Same fixed-size wrapping as getParticipants. The subset comes from a separate native
        // call.
        return Arrays.asList(nativeGetActiveParticipants());
    }

    @Override
    public List<MessagingParticipant> getComposingParticipants()
    {
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        // The array is read on demand here. Push updates go only to ComposingParticipantsListener
        // instances, through onMessagingConversationComposingParticipantsChanged.
        return Arrays.asList(nativeGetComposingParticipants());
    }

    @Override
    public void retrieveMessages(DataRetrievalWatcher<Message> watcher)
    {
        // The null check on watcher comes before the state check, so a null watcher is reported as
        // an argument error on a disposed conversation too.
        if ( watcher == null )
        {
            throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        nativeRetrieveMessages(watcher);
    }

    @Override
    public void retrieveMessagesBefore(DataRetrievalWatcher<Message> watcher, int numberOfMessagesToRetrieve, Message beforeMessage)
    {
        // One combined test covers all three arguments. A count of 0 passes and is handed to
        // native code as is.
        if ( numberOfMessagesToRetrieve < 0 || watcher == null || beforeMessage == null )
        {
            String error = " - watcher and beforeMessage arguments can't be null.";
            // A negative count decides the message even when a reference is also null. For
            // example, count -1 with a null watcher reports the count message.
            if ( numberOfMessagesToRetrieve < 0 )
            {
                error = " - numberOfMessagesToRetrieve argument should be equal or greater than zero.";
            }
            throw new IllegalArgumentException(TAG + error);
        }

        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        nativeRetrieveMessagesBefore(watcher, numberOfMessagesToRetrieve, beforeMessage);
    }

    @Override
    public void retrieveMessagesAfter(DataRetrievalWatcher<Message> watcher, int numberOfMessagesToRetrieve, Message afterMessage)
    {
        // Same validation as retrieveMessagesBefore, with the count message taking priority over
        // the null-argument message.
        if ( numberOfMessagesToRetrieve < 0 || watcher == null || afterMessage == null )
        {
            String error = " - watcher and afterMessage arguments can't be null.";
            if ( numberOfMessagesToRetrieve < 0 )
            {
                error = " - numberOfMessagesToRetrieve argument should be equals or great than zero.";
            }
            throw new IllegalArgumentException(TAG + error);
        }

        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        nativeRetrieveMessagesAfter(watcher, numberOfMessagesToRetrieve, afterMessage);
    }

    /**
     * The asynchronous actions share this shape. A live native object gets the call and the
     * handler, possibly null. Otherwise a MessagingError with ErrorCode.UNKNOWN and the fixed
     * message is built.
     */
    @Override
    public void start(MessagingCompletionHandler completionHandler)
    {
        if ( hasNativeConversation() )
        {
            nativeStart(completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                // With no handler there is nothing to call back, so the failure surfaces as an
                // IllegalStateException carrying the error's provider message.
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                // The callback runs synchronously on the caller's thread before start() returns,
                // not later like a native completion.
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    /**
     * Same live-or-report shape as start(). The handler may be null on the native path.
     */
    @Override
    public void leave(MessagingCompletionHandler completionHandler)
    {
        if ( hasNativeConversation() )
        {
            nativeLeave(completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    /**
     * Same shape as start(). Success or failure of the native operation reaches the handler only
     * through native code.
     */
    @Override
    public void markAllContentAsRead(MessagingCompletionHandler completionHandler)
    {
        if ( hasNativeConversation() )
        {
            nativeMarkAllContentAsRead(completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public void addParticipantAddresses(List<String> addresses, AddParticipantAddressesCompletionHandler completionHandler)
    {
        // A null list is swapped for an empty one before the state check, so the native call
        // always gets a non-null array, possibly of length 0.
        if ( addresses == null )
        {
            addresses = new ArrayList<String>();
        }

        if ( hasNativeConversation() )
        {
            // Passing a presized array makes toArray fill it in list order. For example, ["a","b"]
            // becomes a String[2] with the same order.
            String[] addressesArray = addresses.toArray(new String[addresses.size()]);
            nativeAddParticipantAddresses(addressesArray, completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public void addParticipant(Contact contact, AddParticipantAddressesCompletionHandler completionHandler)
    {
        // A null contact is not replaced, unlike a null address list. It is reported as
        // ErrorCode.NO_PARTICIPANTS before the native state is looked at.
        if ( contact == null )
        {
            if ( completionHandler == null )
            {
                // With neither a contact nor a handler, the only trace is this log line. The
                // method then returns without an exception.
                Log.e(TAG + ".addParticipant(): completionHandler is NULL");
                return;
            }
            completionHandler.onError(new MessagingException(new MessagingError(ErrorCode.NO_PARTICIPANTS)));
            return;
        }
        if ( hasNativeConversation() )
        {
            nativeAddParticipant(contact, completionHandler);
        }
        else
        {
            // No MessagingException is built until a handler is known to exist, and the handler
            // call is the method's last step, so no explicit return is needed.
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            completionHandler.onError(new MessagingException(error));
        }
    }

    @Override
    public void removeParticipantAddresses(List<String> addresses, MessagingCompletionHandler completionHandler)
    {
        // As in addParticipantAddresses, null becomes an empty list, so native code receives a
        // zero-length array rather than null.
        if ( addresses == null )
        {
            addresses = new ArrayList<String>();
        }

        if ( hasNativeConversation() )
        {
            String[] addressesArray = addresses.toArray(new String[addresses.size()]);
            nativeRemoveParticipantAddresses(addressesArray, completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public void setLastAccessTime(MessagingCompletionHandler completionHandler)
    {
        // No time is passed from Java. The value applied is whatever the native setter uses.
        if ( hasNativeConversation() )
        {
            nativeSetLastAccessTime(completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public void setSubject(String subject, MessagingCompletionHandler completionHandler)
    {
        // A null subject is sent as the empty string, so the native setter never receives null.
        if ( subject == null )
        {
            subject = "";
        }

        if ( hasNativeConversation() )
        {
            nativeSetSubject(subject, completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public void setType(ConversationType type, MessagingCompletionHandler completionHandler)
    {
        // A null type is reported as ErrorCode.UNSUPPORTED, not as an argument error. Because this
        // runs before the state check, a disposed conversation given a null type reports
        // UNSUPPORTED rather than UNKNOWN.
        if ( type == null )
        {
            Log.e(TAG + ".setType(): type is NULL");

            if ( completionHandler == null )
            {
                // Unlike the native-state branch below, a missing handler here only logs and
                // returns; it does not throw.
                Log.e(TAG + ".setType(): completionHandler is NULL");
                return;
            }
            else
            {
                completionHandler.onError(new MessagingException(new MessagingError(ErrorCode.UNSUPPORTED)));
                return;
            }
        }

        if ( hasNativeConversation() )
        {
            nativeSetType(type, completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public void setSensitivity(SensitivityLevel sensitivityLevel, MessagingCompletionHandler completionHandler)
    {

        // Same handling as a null type in setType: UNSUPPORTED through the handler, or a log line
        // only when there is no handler.
        if ( sensitivityLevel == null )
        {
            Log.e(TAG + ".setSensitivity(): sensitivityLevel is NULL");

            if ( completionHandler == null )
            {
                Log.e(TAG + ".setSensitivity(): completionHandler is NULL");

                return;
            }
            else
            {
                completionHandler.onError(new MessagingException(new MessagingError(ErrorCode.UNSUPPORTED)));
                return;
            }
        }

        if ( hasNativeConversation() )
        {
            nativeSetSensitivity(sensitivityLevel, completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);
            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public Message createMessage()
    {
        // A synchronous call: the Message comes straight from native code, and a disposed
        // conversation throws rather than returning null.
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeCreateMessage();
    }

    @Override
    public void removeMessage(Message message, MessagingCompletionHandler completionHandler)
    {
        // A null message follows the setType pattern: UNSUPPORTED to the handler, or log-only
        // without one.
        if ( message == null )
        {
            Log.e(TAG + ".removeMessage(): message is NULL");

            if ( completionHandler == null )
            {
                Log.e(TAG + ".removeMessage(): completionHandler is NULL");
                return;
            }
            else
            {
                completionHandler.onError(new MessagingException(new MessagingError(ErrorCode.UNSUPPORTED)));
                return;
            }
        }

        if ( hasNativeConversation() )
        {
            nativeRemoveMessage(message, completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public void clearLocalAttachmentData(MessagingCompletionHandler completionHandler)
    {
        // Same live-or-report shape as start().
        if ( hasNativeConversation() )
        {
            nativeClearLocalAttachmentData(completionHandler);
        }
        else
        {
            MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
            MessagingException messagingException = new MessagingException(error);

            if ( completionHandler == null )
            {
                throw new IllegalStateException(error.getProviderErrorMessage());
            }
            else
            {
                completionHandler.onError(messagingException);
                return;
            }
        }
    }

    @Override
    public MessagingProviderType getProviderType()
    {
        // Same guard as the other synchronous getters.
        if ( !hasNativeConversation() )
        {
            throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
        }

        return nativeGetProviderType();
    }

    //#########################################################################
    //
    // Private Methods
    //
    private void handleSuccess(MessagingCompletionHandler completionHandler)
    {
        // Nothing in this class calls this private helper. Being private, it can be reached only
        // through JNI or reflection, and it tolerates a null handler.
        if ( completionHandler != null )
        {
            completionHandler.onSuccess();
        }
    }

    /**
     * Wraps the error in a MessagingException, the same way the Java-side failure branches do, and
     * skips a null handler.
     */
    private void handleError(MessagingCompletionHandler completionHandler, MessagingError messagingError)
    {
        if ( completionHandler != null )
        {
            completionHandler.onError(new MessagingException(messagingError));
        }
    }

    /**
     * Turns the participant array into a fixed-size list for the handler. A null handler is
     * skipped, matching the nullable handler passed to nativeAddParticipantAddresses.
     */
    private void onMessagingConversationAddParticipantAddressesSuccess(AddParticipantAddressesCompletionHandler completionHandler,
            MessagingParticipant[] participants)
    {
        if ( completionHandler != null )
        {
            completionHandler.onSuccess(Arrays.asList(participants));
        }
    }

    /**
     * Error counterpart of the success helper above. It shares the null-handler check.
     */
    private void onMessagingConversationAddParticipantAddressesError(AddParticipantAddressesCompletionHandler completionHandler,
            MessagingError messagingError)
    {
        if ( completionHandler != null )
        {
            completionHandler.onError(new MessagingException(messagingError));
        }
    }

    /**
     * Every event method loops over a snapshot of the set. An exception thrown by one listener
     * propagates out of this method and skips the listeners after it.
     */
    private void onMessagingConversationActiveStatusChanged(boolean isActive)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationActiveStatusChanged(this, isActive);
        }
    }

    private void onMessagingConversationClosedStatusChanged(boolean isClosed)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationClosedStatusChanged(this, isClosed);
        }
    }

    private void onMessagingConversationMultiPartyStatusChanged(boolean isMultiParty)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationMultiPartyStatusChanged(this, isMultiParty);
        }
    }

    /**
     * This method notifies only mComposingParticipantsListeners. Each listener gets its own
     * Arrays.asList view, but all views share one array, so a set() by one listener is seen by the
     * later ones.
     */
    private void onMessagingConversationComposingParticipantsChanged(MessagingParticipant[] participants)
    {
        for ( ComposingParticipantsListener listener : mComposingParticipantsListeners )
        {
            listener.onConversationComposingParticipantsChanged(this, Arrays.asList(participants));
        }
    }

    /**
     * Date events pass the received Date object through as is.
     */
    private void onMessagingConversationLastAccessTimeChanged(Date date)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationLastAccessTimeChanged(this, date);
        }
    }

    private void onMessagingConversationLastUpdatedTimeChanged(Date date)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationLastUpdatedTimeChanged(this, date);
        }
    }

    /**
     * The event is named LatestEntry, while the getter is getLastEntryTime.
     */
    private void onMessagingConversationLatestEntryTimeChanged(Date date)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationLatestEntryTimeChanged(this, date);
        }
    }

    private void onMessagingConversationStatusChanged(ConversationStatus status)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationStatusChanged(this, status);
        }
    }

    private void onMessagingConversationPreviewTextChanged(String previewText)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationPreviewTextChanged(this, previewText);
        }
    }

    /**
     * Count events pass the int through unchanged.
     */
    private void onMessagingConversationTotalMessageCountChanged(int totalMessageCount)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationTotalMessageCountChanged(this, totalMessageCount);
        }
    }

    private void onMessagingConversationTotalAttachmentCountChanged(int attachmentsCount)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationTotalAttachmentCountChanged(this, attachmentsCount);
        }
    }

    private void onMessagingConversationTotalUnreadMessageCountChanged(int totalUnreadMessageCount)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationTotalUnreadMessageCountChanged(this, totalUnreadMessageCount);
        }
    }

    /**
     * The name says unviewed, but the value is forwarded to
     * onConversationTotalUnreadAttachmentCountChanged, the event that pairs with
     * getUnreadAttachmentCount().
     */
    private void onMessagingConversationTotalUnviewedAttachmentCountChanged(int totalUnviewedAttachmentCount)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationTotalUnreadAttachmentCountChanged(this, totalUnviewedAttachmentCount);
        }
    }

    private void onMessagingConversationSensitivityChanged(SensitivityLevel sensitivityLevel)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationSensitivityChanged(this, sensitivityLevel);
        }
    }


    private void onMessagingConversationSubjectChanged(String subject)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationSubjectChanged(this, subject);
        }
    }

    private void onMessagingConversationTypeChanged(ConversationType conversationType)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationTypeChanged(this, conversationType);
        }
    }

    /**
     * Each listener receives a fixed-size list view of the same Message array.
     */
    private void onMessagingConversationMessagesAdded(Message[] messages)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationMessagesAdded(this, Arrays.asList(messages));
        }
    }

    private void onMessagingConversationMessagesRemoved(Message[] messages)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationMessagesRemoved(this, Arrays.asList(messages));
        }
    }

    /**
     * Participant added and removed events use the same per-listener list wrapping as the message
     * events.
     */
    private void onMessagingConversationParticipantsAdded(MessagingParticipant[] participants)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationParticipantsAdded(this, Arrays.asList(participants));
        }
    }

    private void onMessagingConversationParticipantsRemoved(MessagingParticipant[] participants)
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationParticipantsRemoved(this, Arrays.asList(participants));
        }
    }

    /**
     * No payload is passed, so listeners learn the new values only by calling the capability
     * getters.
     */
    private void onMessagingConversationCapabilitiesChanged()
    {
        for ( ConversationListener listener : mListeners )
        {
            listener.onConversationCapabilitiesChanged(this);
        }
    }

    //#########################################################################
    //
    @Override
    protected void finalize() throws Throwable
    {
        // Releasing the native side from the finalizer covers instances that callers never
        // dispose. It runs on the finalizer thread, and super.finalize() follows.
        dispose();

        super.finalize();
    }

    @Override
    public void dispose()
    {
        // The pointer check makes dispose() a no-op when mNativeStorage is 0. The Java code here
        // does not change mNativeStorage itself.
        if ( hasNativeConversation() )
        {
            nativeDelete();
        }
    }

    //#########################################################################
    //
    // Native Methods
    //
    private static native void nativeInit();

    /**
     * Called only from dispose(), and only while the pointer is nonzero.
     */
    private native void nativeDelete();

    // Getters
    private native Capability nativeGetAddParticipantsCapability();

    /**
     * The participant array natives feed Arrays.asList in the public getters.
     */
    private native MessagingParticipant[] nativeGetActiveParticipants();

    private native MessagingParticipant[] nativeGetComposingParticipants();

    private native ConversationType nativeGetConversationType();

    private native Capability nativeGetCreateMessageCapability();

    private native String nativeGetId();

    private native Capability nativeGetIsTypingCapability();

    private native Date nativeGetLastAccessedTime();

    private native Date nativeGetLastEntryTime();

    private native MessagingParticipant nativeGetLastUpdatedByParticipant();

    private native Date nativeGetLastUpdatedTime();

    private native Capability nativeGetLeaveCapability();

    private native Capability nativeGetMarkAllContentAsReadCapability();

    private native Capability nativeGetMessageDeliveryStateCapability();

    private native Capability nativeGetMessageReadStateCapability();

    private native Capability nativeGetOlderContentCapability();

    private native MessagingParticipant[] nativeGetParticipants();

    private native String nativeGetPreviewText();

    private native String nativeGetProviderConversationId();

    private native Capability nativeGetRemoveCapability();

    private native Capability nativeGetRemoveParticipantsCapability();

    private native SensitivityLevel nativeGetSensitivity();

    private native Capability nativeGetStartCapability();

    private native ConversationStatus nativeGetStatus();

    private native String nativeGetSubject();

    private native int nativeGetTotalAttachmentCount();

    private native int nativeGetTotalMessageCount();

    private native int nativeGetUnreadAttachmentCount();

    private native int nativeGetUnreadMessageCount();

    private native Capability nativeGetUpdateLastAccessTimeCapability();

    private native Capability nativeGetUpdateSensitivityCapability();

    private native Capability nativeGetUpdateSubjectCapability();

    private native Capability nativeGetUpdateTypeCapability();

    private native MessagingProviderType nativeGetProviderType();

    private native boolean nativeHasAttachments();

    private native boolean nativeHasUnreadAttachments();

    private native boolean nativeHasUnreadMessages();

    private native boolean nativeHasUnreadMessagesSinceLastAccess();

    private native boolean nativeIsActive();

    private native boolean nativeIsClosed();

    private native boolean nativeIsMultiParty();

    /**
     * Always called with a non-null participant, because isParticipantActive rejects null first.
     */
    private native boolean nativeIsParticipantActive(MessagingParticipant participant);

    private native boolean nativeIsPrivate();

    private native void nativeLeave(MessagingCompletionHandler completionHandler);

    private native void nativeMarkAllContentAsRead(MessagingCompletionHandler completionHandler);

    /**
     * Callers here always pass a non-null array, possibly of length 0.
     */
    private native void nativeAddParticipantAddresses(String[] addresses, AddParticipantAddressesCompletionHandler completionHandler);
    
    /**
     * Always called with a non-null contact. The handler may be null.
     */
    private native void nativeAddParticipant(Contact contact, AddParticipantAddressesCompletionHandler completionHandler);

    /**
     * Receives the same non-null, possibly empty array as nativeAddParticipantAddresses.
     */
    private native void nativeRemoveParticipantAddresses(String[] addresses, MessagingCompletionHandler completionHandler);

    private native void nativeRetrieveMessages(DataRetrievalWatcher<Message> watcher);

    /**
     * Callers guarantee a non-null watcher and message and a count of 0 or more.
     */
    private native void nativeRetrieveMessagesAfter(DataRetrievalWatcher<Message> watcher, int numberOfMessagesToRetrieve, Message afterMessage);

    /**
     * Has the same guarantees as nativeRetrieveMessagesAfter, checked in retrieveMessagesBefore.
     */
    private native void nativeRetrieveMessagesBefore(DataRetrievalWatcher<Message> watcher, int numberOfMessagesToRetrieve, Message beforeMessage);

    private native void nativeSetLastAccessTime(MessagingCompletionHandler completionHandler);

    /**
     * Never called with a null level, because setSensitivity returns early on null.
     */
    private native void nativeSetSensitivity(SensitivityLevel sensitivityLevel, MessagingCompletionHandler completionHandler);

    /**
     * Never receives null, because setSubject turns null into "".
     */
    private native void nativeSetSubject(String subject, MessagingCompletionHandler completionHandler);

    /**
     * Never called with a null type.
     */
    private native void nativeSetType(ConversationType type, MessagingCompletionHandler completionHandler);

    private native void nativeStart(MessagingCompletionHandler completionHandler);

    /**
     * Called only from the two composing-listener methods while mLock is held, with true on the
     * first add and false on the last remove.
     */
    private native void nativeWatchComposingParticipants(boolean watch);

    private native Message nativeCreateMessage();

    /**
     * Never called with a null message.
     */
    private native void nativeRemoveMessage(Message message, MessagingCompletionHandler completionHandler);

    /**
     * Reached only from clearLocalAttachmentData when the pointer is nonzero.
     */
    private native void nativeClearLocalAttachmentData(MessagingCompletionHandler completionHandler);

}
