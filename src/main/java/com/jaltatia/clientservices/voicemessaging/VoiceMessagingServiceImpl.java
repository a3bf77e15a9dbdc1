/*
 * Bridges a natively backed voice messaging service to Java listeners. Native code drives the
 * private callbacks, which record availability and pass each event to every registered listener.
 * The voicemail number and status getters go straight to native methods. Listeners live in a
 * copy-on-write set, so each dispatch loop walks a snapshot.
 */
package com.jaltatia.clientservices.voicemessaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/*package*/ class VoiceMessagingServiceImpl implements VoiceMessagingService
{
    private long mNativeStorage = 0;

    /**
     * Tracks the most recent availability callback and is false until the first one arrives.
     */
    private boolean mVoiceMessagingServiceAvailable = false;

    /**
     * A listener added twice is stored once, and a listener added or removed during a dispatch
     * does not change the loop already running.
     */
    private final Set<VoiceMessagingServiceListener> mListeners =
        new CopyOnWriteArraySet<VoiceMessagingServiceListener>();

    public void addListener(VoiceMessagingServiceListener listener)
    {
        mListeners.add( listener );
    }

    public void removeListener(VoiceMessagingServiceListener listener)
    {
        mListeners.remove( listener );
    }

    /*
     * This method called from native code
     */
    private void onVoiceMessagingServiceAvailable()
    {
        // The flag is updated before any listener is told, so it always matches the last event
        // sent.
        mVoiceMessagingServiceAvailable = true;
        for( VoiceMessagingServiceListener listener : mListeners )
        {
            listener.onVoiceMessagingServiceAvailable(this);
        }
    }

    /*
     * This method called from native code
     */
    private void onVoiceMessagingServiceUnavailable()
    {
        mVoiceMessagingServiceAvailable = false;
        for( VoiceMessagingServiceListener listener : mListeners )
        {
            listener.onVoiceMessagingServiceUnavailable(this);
        }
    }

    /*
     * This method called from native code
     */
    private void onMessageWaitingStatusChanged(VoiceMessagingStatusParameters voiceMessagingStatus )
    {
        for( VoiceMessagingServiceListener listener : mListeners )
        {
            // The same status object is passed to every listener in turn.
            listener.onMessageWaitingStatusChanged( this, voiceMessagingStatus );
        }
    }

    /*
     * This method called from native code
     */
    private void onVoicemailNumberChanged( String voicemailNumber )
    {
        for( VoiceMessagingServiceListener listener : mListeners )
        {
            listener.onVoicemailNumberChanged( this, voicemailNumber );
        }
    }

    /**
     * Cleanup the native resources associated with this voice messaging service object
     */
    private native void dispose();

    public native String getVoicemailNumber();

    public native VoiceMessagingStatusParameters getVoiceMessagingStatus();
}
