/*
 * Java side of a chat backed by a native object, with mNativeStorage as its handle and zero
 * meaning there is none. Three DataSetImpl collections hold all, public and private messages, and
 * each reports its changes back to this object. onCollectionChanged then routes every change to
 * the matching listener method based on which collection sent it. Sending throws
 * IllegalStateException while the handle is zero. Send and participant results come back through
 * private callbacks, which pass them to the completion handler the caller supplied.
 */
package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.ParticipantsCompletionHandler;
import com.jaltatia.clientservices.common.DataCollectionChangeListener;
import com.jaltatia.clientservices.common.DataCollectionChangeType;
import com.jaltatia.clientservices.common.DataSetImpl;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An implementation class used by native code collaboration to instantiate and handle callbacks from
 * the native side of chat.
 */
class ChatImpl implements Chat, DataCollectionChangeListener<ChatMessage> {
    private static final String HAS_NO_NATIVE_CHAT_IMPL_ERROR = "ChatImpl is not natively initialized";

    /**
     * A copy-on-write set lets listeners be added or removed while a notification loop is running,
     * and a duplicate add has no effect.
     */
    private final Set<ChatListener> mListeners = new CopyOnWriteArraySet<ChatListener>();

    private final DataSetImpl<ChatMessage> mPrivateMessages = new DataSetImpl<ChatMessage>();
    private final DataSetImpl<ChatMessage> mPublicMessages = new DataSetImpl<ChatMessage>();
    /**
     * mMessages holds every message, while the other two hold the private and public subsets.
     */
    private final DataSetImpl<ChatMessage> mMessages = new DataSetImpl<ChatMessage>();

    /**
     * hasNativeChat, the send guards and finalize all test this handle against zero.
     */
    protected long mNativeStorage = 0;

    static {
        // Runs once, when the class is initialized, before any instance exists.
        nativeInit();
    }

    public ChatImpl() {
        // Registering this object on all three sets makes it their single change receiver, and
        // onCollectionChanged uses the sender's identity to tell them apart.
        mMessages.addDataCollectionChangeListener(this);
        mPublicMessages.addDataCollectionChangeListener(this);
        mPrivateMessages.addDataCollectionChangeListener(this);
    }

    private boolean hasNativeChat() {
        return 0 != mNativeStorage;
    }

    private void onChatServiceAvailable() {
        for(ChatListener listener : mListeners) {
            listener.onChatServiceAvailable(this);
        }
    }

    private void onChatServiceUnavailable() {
        for(ChatListener listener : mListeners) {
            listener.onChatServiceUnavailable(this);
        }
    }

    protected final void constructNativeObject() {
        nativeConstructor();
    }

    /**
     * Destructor.
     */
    @Override
    protected void finalize() throws Throwable {
        // The guard keeps nativeFinalize from running when no native object was ever attached.
        // super.finalize still runs in both cases.
        if (hasNativeChat()) {
            nativeFinalize();
        }
        super.finalize();
    }


    @Override
    public void addListener(ChatListener listener) {
       mListeners.add(listener);
    }

    @Override
    public void removeListener(ChatListener listener) {
       mListeners.remove(listener);
    }

    @Override
    public void sendPrivateMessage(Participant recipient, String messageString,
            SendMessageCompletionHandler completionHandler) {
        // The check fails fast on the Java side instead of passing a call to native code when
        // there is no native chat.
        if(!hasNativeChat()) {
            throw new IllegalStateException(HAS_NO_NATIVE_CHAT_IMPL_ERROR);
        }

        nativeSendPrivateMessage(recipient, messageString, completionHandler);
    }

    @Override
    public void sendPublicMessage(String messageString,
            SendMessageCompletionHandler completionHandler) {
        if(!hasNativeChat()) {
            throw new IllegalStateException(HAS_NO_NATIVE_CHAT_IMPL_ERROR);
        }
        nativeSendPublicMessage(messageString, completionHandler);
    }

    @Override
    public List<ChatMessage> getPrivateMessages() {
        // A snapshot is returned, so messages that arrive later do not appear in a list the caller
        // already holds.
        return mPrivateMessages.getSnapshot();
    }

    private void onChatGetParticipantsResults(List<Participant> participants, ParticipantsCompletionHandler completionHandler) {
        // A null participant list is dropped, and the handler gets no callback for it.
        if (null != completionHandler && null != participants){
            completionHandler.onParticipantsResult(participants);
        }
    }

    @Override
    public List<ChatMessage> getPublicMessages() {
        return mPublicMessages.getSnapshot();
    }

    @Override
    public List<ChatMessage> getAllMessages() {
        return mMessages.getSnapshot();
    }

    private void OnChatSendMessageSuccessful(ChatMessage chatMessage, SendMessageCompletionHandler completionHandler) {
        // With a null handler the success result is dropped without any callback.
        if (null != completionHandler) {
            completionHandler.onSuccess();
        }
    }

    private void OnChatSendMessageFailed(ChatMessage chatMessage, ChatError error, SendMessageCompletionHandler completionHandler) {
        if(null != completionHandler) {
            // The exception text includes the error's string form, and the ChatError is also
            // passed so callers can branch on it.
            completionHandler.onError(new ChatException("Sending of message has failed: " + error.toString(), error));
        }
    }

    @Override
    public void onCollectionChanged(Object sender,
            DataCollectionChangeType changeType, List<ChatMessage> dataItems) {
        // Senders are compared by reference, and a sender that is none of the three sets produces
        // no notification.
        if (sender == mMessages) {
            for (ChatListener listener : mListeners) {
                listener.onChatAllMessagesChanged(this, changeType, dataItems);
            }
        } else if (sender == mPublicMessages) {
            for (ChatListener listener : mListeners) {
                listener.onChatPublicMessagesChanged(this, changeType, dataItems);
            }
        } else if (sender == mPrivateMessages) {
            for (ChatListener listener : mListeners) {
                listener.onChatPrivateMessagesChanged(this, changeType, dataItems);
            }
        }
    }

    private static native void nativeInit();

    private native void nativeConstructor();

    private native void nativeFinalize();

    private native void nativeSendPrivateMessage(Participant recipient, String message, SendMessageCompletionHandler completionHandler);

    private native void nativeSendPublicMessage(String message, SendMessageCompletionHandler completionHandler);

    @Override
    public native void getChatParticipants(ParticipantsCompletionHandler completionHandler);

}
