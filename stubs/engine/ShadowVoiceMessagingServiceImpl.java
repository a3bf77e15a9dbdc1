// Stand-in for the native side of VoiceMessagingServiceImpl: the message-waiting status that the voice mail
// server notifies, kept for getVoiceMessagingStatus and passed to the service's listeners.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.voicemessaging.VoiceMessagingService;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingStatusParameters;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(className = "com.jaltatia.clientservices.voicemessaging.VoiceMessagingServiceImpl")
public class ShadowVoiceMessagingServiceImpl {
    private VoiceMessagingStatusParameters mStatus;

    /** The voice mail server notifies whether messages are waiting. */
    public static void messageWaitingNotified(VoiceMessagingService service, boolean messageWaiting) {
        VoiceMessagingStatusParameters status = Engine.create(VoiceMessagingStatusParameters.class);
        Engine.set(status, "mMessageWaiting", messageWaiting);
        ShadowVoiceMessagingServiceImpl shadow = Shadow.extract(service);
        shadow.mStatus = status;
        Engine.callback(service, "onMessageWaitingStatusChanged", from(VoiceMessagingStatusParameters.class, status));
    }

    @Implementation
    protected VoiceMessagingStatusParameters getVoiceMessagingStatus() {
        return mStatus;
    }
}
