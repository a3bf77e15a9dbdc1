// Stand-in for the native side of SearchConversationImpl: a conversation found by a search, with the query that
// found it; its search messages are those of the conversation that match the query, given to a
// DataRetrievalWatcher.
package engine;

import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingQuery;
import com.jaltatia.clientservices.messaging.SearchConversation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(className = ShadowMessagingServiceImpl.IMPL + "SearchConversationImpl")
public class ShadowSearchConversationImpl extends ShadowConversationImpl {
    @RealObject
    private Object mSearchConversation;
    MessagingQuery mQuery;

    @Implementation
    protected void nativeGetSearchMessages(DataRetrievalWatcher<Message> watcher) {
        Object base = ((SearchConversation) mSearchConversation).getBaseConversation();
        ShadowConversationImpl conversation = Shadow.extract(base);
        ShadowMessagingServiceImpl.retrieved(watcher, conversation.matchingMessages(mQuery), null);
    }

    /** The id the stand-in gave the result when the search created it. */
    @Implementation
    protected String nativeGetUniqueId() {
        return ShadowMessagingServiceImpl.id(mSearchConversation);
    }
}
