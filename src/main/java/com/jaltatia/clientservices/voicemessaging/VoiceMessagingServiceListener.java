package com.jaltatia.clientservices.voicemessaging;

/**
 * Receives the events of a {@link VoiceMessagingService}. The application implements it and
 * registers it with {@link VoiceMessagingService#addListener(VoiceMessagingServiceListener)}.
 */
public interface VoiceMessagingServiceListener
{
    void onVoiceMessagingServiceAvailable(VoiceMessagingService voiceMessagingService);

    void onVoiceMessagingServiceUnavailable(VoiceMessagingService voiceMessagingService);

    void onMessageWaitingStatusChanged(VoiceMessagingService voiceMessagingService,
            VoiceMessagingStatusParameters voiceMessagingStatus);

    void onVoicemailNumberChanged(VoiceMessagingService voiceMessagingService,
            String voicemailNumber);
}
