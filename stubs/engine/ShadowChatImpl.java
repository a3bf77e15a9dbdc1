// Stand-in for the native side of ChatImpl (a conference's chat): the engine sends a message and answers
// with the chat's own send callback.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.ChatMessage;
import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.call.conference.Participant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "ChatImpl")
public class ShadowChatImpl {
    @RealObject
    private Object mChat;

    @Implementation
    protected void nativeSendPrivateMessage(Participant recipient, String message,
            SendMessageCompletionHandler completionHandler) {
        sent(completionHandler);
    }

    @Implementation
    protected void nativeSendPublicMessage(String message, SendMessageCompletionHandler completionHandler) {
        sent(completionHandler);
    }

    private void sent(SendMessageCompletionHandler completionHandler) {
        Engine.callback(mChat, "OnChatSendMessageSuccessful", from(ChatMessage.class, new ChatMessage()),
                from(SendMessageCompletionHandler.class, completionHandler));
    }
}
