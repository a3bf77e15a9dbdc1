package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.DataRetrievalWatcher;

/**
 * A conversation found by {@link MessagingService#searchConversations}: the conversation it was
 * found in and the messages that matched.
 */
public interface SearchConversation extends Conversation {

    Conversation getBaseConversation();

    void getSearchMessages(DataRetrievalWatcher<Message> watcher);

    String getUniqueId();
}
