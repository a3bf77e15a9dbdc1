package com.jaltatia.clientservices.voicemessaging;

/**
 * The message waiting status of a voice messaging service. Instances are filled by the native
 * layer.
 */
public class VoiceMessagingStatusParameters
{
    /** Whether messages are waiting. Set by the native layer. */
    private boolean mMessageWaiting;

    /**
     * Construct a new instance. Used by the native layer only.
     */
    VoiceMessagingStatusParameters()
    {
    }

    public boolean getMessageWaiting()
    {
        return mMessageWaiting;
    }
}
