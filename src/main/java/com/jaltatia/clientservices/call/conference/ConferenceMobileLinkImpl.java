/*
 * Bridges a conference mobile-link feature to native code and relays its results. Room-system
 * discovery, connect, disconnect and the status queries are native. Private methods receive the
 * outcomes: connection and disconnection results complete the caller's CallCompletionHandler,
 * while connected and disconnected events go to every registered listener. The static initializer
 * runs nativeInit once when the class loads, and finalize releases native resources through
 * nativeFinalize.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class ConferenceMobileLinkImpl implements ConferenceMobileLink
{
    /**
     * Starts at zero and is read only by native code, which is assumed to store its handle here.
     */
    private long                                mNativeStorage;
    private Set<ConferenceMobileLinkListener>   mListeners; 

    /**
     * Runs once when the class is initialized, before any instance is created.
     */
    static
    {
        nativeInit();
    }
    
    ConferenceMobileLinkImpl()
    {
        mNativeStorage = 0;
        // The copy-on-write set lets the notification loops run over a snapshot while listeners
        // are added or removed.
        mListeners = new CopyOnWriteArraySet<ConferenceMobileLinkListener>();
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Native cleanup runs before the superclass finalizer, while this object's fields are
        // still intact.
        nativeFinalize();
        super.finalize();
    }

    @Override
    public void addListener(ConferenceMobileLinkListener listener)
    {
        // Adding a listener that is already present has no effect, so each listener is notified
        // once per event.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(ConferenceMobileLinkListener listener)
    {
        mListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void discover(DataRetrievalWatcher<ConferenceRoomSystemInformation> watcher)
    {
        // A null watcher is rejected in Java before any native call is made.
        if (watcher == null)
        {
            throw new IllegalArgumentException("Watcher argument can't be null.");
        }
        // The unchecked cast assumes that the retrieval linked to this watcher carries
        // ConferenceRoomSystemInformation.
        DataRetrieval<ConferenceRoomSystemInformation> dataRetrieval = (DataRetrieval<ConferenceRoomSystemInformation>) getDataRetrievalFromWatcher(watcher);
        // Resetting the retrieval first lets a watcher from an earlier discovery be reused for a
        // fresh run.
        dataRetrieval.reInitialize();
        // Calls the private native overload, which takes the retrieval object rather than the
        // watcher.
        discover(dataRetrieval);
    }
    
    @SuppressWarnings("unused")
    private void OnConferenceMobileLinkConnectionSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // A null handler means the connection result is dropped.
            completionHandler.onSuccess();
        }
    }
    
    @SuppressWarnings("unused")
    private void OnConferenceMobileLinkConnectionFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // The error must be non-null because its toString is called; the protocol details are
            // kept in the exception.
            completionHandler.onError(new CallException("Connection to the specified room system has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    @SuppressWarnings("unused")
    private void OnConferenceMobileLinkConnected(ConferenceMobileLinkConnectionDetails conferenceMobileLinkConnectionDetails)
    {
        // Listeners receive the connection details directly; this class stores none of them.
        for (ConferenceMobileLinkListener listener : mListeners)
        {
            listener.onConferenceMobileLinkConnected(this, conferenceMobileLinkConnectionDetails);
        }
    }
    
    @SuppressWarnings("unused")
    private void OnConferenceMobileLinkDisconnectionSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }
    
    @SuppressWarnings("unused")
    private void OnConferenceMobileLinkDisconnectionFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Termination of the mobile link connection has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }    
    
    @SuppressWarnings("unused")
    private void OnConferenceMobileLinkDisconnected(boolean endedRemotely)
    {
        for (ConferenceMobileLinkListener listener : mListeners)
        {
            // endedRemotely is passed through unchanged and is not stored.
            listener.OnConferenceMobileLinkDisconnected(this, endedRemotely);
        }
    }

    private native void discover(DataRetrieval<ConferenceRoomSystemInformation> dataRetrival);
    private native DataRetrieval<?> getDataRetrievalFromWatcher(DataRetrievalWatcher watcher);

    @Override
    public native ConferenceMobileLinkConnectionStatus getMobileLinkConnectionStatus();

    @Override
    public native void connect(String roomSystemAddress, String participantId, CallCompletionHandler connectHandler);

    @Override
    public native void disconnect(boolean endForAll, CallCompletionHandler disconnectHandler);

    @Override
    public native String getCurrentRoomSystemAddress();

    @Override
    public native String getRoomSystemParticipantId();

    private native void nativeFinalize();

    private static native void nativeInit();
}
