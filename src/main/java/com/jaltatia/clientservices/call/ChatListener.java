package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.common.DataCollectionChangeType;

import java.util.List;

/**
 * Receives the events of a {@link Chat}. The application implements it and registers it with
 * {@link Chat#addListener(ChatListener)}.
 */
public interface ChatListener {

    void onChatServiceAvailable(Chat chat);

    void onChatServiceUnavailable(Chat chat);

    void onChatAllMessagesChanged(Chat chat, DataCollectionChangeType changeType,
                                  List<ChatMessage> dataItems);

    void onChatPublicMessagesChanged(Chat chat, DataCollectionChangeType changeType,
                                     List<ChatMessage> dataItems);

    void onChatPrivateMessagesChanged(Chat chat, DataCollectionChangeType changeType,
                                      List<ChatMessage> dataItems);
}
