// Stand-in for the native side of VoiceMessagingServiceImpl: the message-waiting status that the voice mail
// server notifies, and the voicemail number the engine announces, kept for getVoiceMessagingStatus and
// getVoicemailNumber and passed to the service's listeners.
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
    private String mVoicemailNumber;

    /** The voice mail server notifies whether messages are waiting. */
    public static void messageWaitingNotified(VoiceMessagingService service, boolean messageWaiting) {
        VoiceMessagingStatusParameters status = Engine.create(VoiceMessagingStatusParameters.class);
        Engine.set(status, "mMessageWaiting", messageWaiting);
        ShadowVoiceMessagingServiceImpl shadow = Shadow.extract(service);
        shadow.mStatus = status;
        Engine.callback(service, "onMessageWaitingStatusChanged", from(VoiceMessagingStatusParameters.class, status));
    }

    /** The engine announces the user's voicemail number (from the user's configuration or the server). */
    public static void voicemailNumberNotified(VoiceMessagingService service, String voicemailNumber) {
        ShadowVoiceMessagingServiceImpl shadow = Shadow.extract(service);
        shadow.mVoicemailNumber = voicemailNumber;
        Engine.callback(service, "onVoicemailNumberChanged", from(String.class, voicemailNumber));
    }

    @Implementation
    protected String getVoicemailNumber() {
        return mVoicemailNumber;
    }

    @Implementation
    protected VoiceMessagingStatusParameters getVoiceMessagingStatus() {
        return mStatus;
    }
}
