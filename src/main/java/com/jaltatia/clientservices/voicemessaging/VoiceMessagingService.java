package com.jaltatia.clientservices.voicemessaging;

/**
 * The voice messaging service of a user: the voicemail number and the message waiting status.
 */
public interface VoiceMessagingService
{
    void addListener(VoiceMessagingServiceListener listener);

    void removeListener(VoiceMessagingServiceListener listener);

    String getVoicemailNumber();

    VoiceMessagingStatusParameters getVoiceMessagingStatus();
}
