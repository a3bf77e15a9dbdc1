// Stand-in for the native side of MessagingServiceImpl: the engine creates conversations, searches them
// (into SearchConversationImpl results through a DataRetrievalWatcher) and marks messages as read.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingQuery;
import com.jaltatia.clientservices.messaging.SearchConversation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.messaging.impl.MessagingServiceImpl")
public class ShadowMessagingServiceImpl {
    static final String IMPL = "com.jaltatia.clientservices.messaging.impl.";

    private final List<Conversation> mConversations = new ArrayList<>();

    @Implementation
    protected Conversation nativeCreateConversation() {
        Conversation conversation = (Conversation) ShadowUserImpl.backed(Engine.create(IMPL + "ConversationImpl"));
        mConversations.add(conversation);
        return conversation;
    }

    @Implementation
    protected void nativeSearchConversations(DataRetrievalWatcher<SearchConversation> watcher, MessagingQuery query) {
        List<Object> found = new ArrayList<>();
        for (Conversation conversation : mConversations) {
            if (query.getNumResults() > 0 && found.size() >= query.getNumResults()) {
                break;
            }
            ShadowConversationImpl shadow = Shadow.extract(conversation);
            if (shadow.matches(query)) {
                found.add(ShadowUserImpl.backed(Engine.create(IMPL + "SearchConversationImpl",
                        from(Conversation.class, conversation))));
            }
        }
        DataRetrieval<?> retrieval = ShadowContactServiceImpl.retrievalOf(watcher);
        retrieval.reInitialize();
        ShadowContactServiceImpl.deliver(retrieval, found);
    }

    @Implementation
    protected void nativeMarkMessagesAsRead(List<Message> messages) {
        for (Message message : messages) {
            ShadowMessageImpl shadow = Shadow.extract(message);
            shadow.markAsRead();
        }
    }
}
