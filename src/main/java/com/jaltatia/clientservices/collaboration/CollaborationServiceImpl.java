/*
 * Exposes a native collaboration service through the CollaborationService interface. Each public
 * operation first checks that a native handle exists (mNativeStorage non-zero), then delegates to
 * a native method. Creation results also arrive later through private callback methods that the
 * native side invokes; these notify the per-request completion handler first and then every
 * registered listener. Listeners are held in a copy-on-write set, so a callback can iterate over
 * them while other threads add or remove listeners.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.common.Disposable;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implementation of {@code CollaborationService} interface
 */
class CollaborationServiceImpl implements CollaborationService, Disposable
{
    
    // Set of collaboration service listeners
    private final Set<CollaborationServiceListener>     mListeners  = new CopyOnWriteArraySet<CollaborationServiceListener>();
    
    // Native storage
    protected long mNativeStorage;
    
    /**
     * Message for the IllegalStateException that each create method throws when no native handle
     * is attached.
     */
    private static final String HAS_NO_NATIVE_COLLABORATION_SERVICE = "Native collaboration service object was not created.";
    
    // init native resources
    static
    {
        // Runs once when the class loads, so native setup happens before any instance can reach
        // its native methods.
        nativeInit();
    }
    private static native void nativeInit();
    private native void nativeDelete();
    private native boolean nativeHasActiveCollaboration();
    /**
     * The call-based and URL-based variants return a Collaboration right away and also take a
     * handler, while the URI variant returns nothing, so its collaboration is delivered only
     * through the creation callbacks.
     */
    private native Collaboration nativeCreateCollaborationForCall(Call call, CreateCollaborationCompletionHandler completionHandler);
    private native Collaboration nativeCreateStandaloneCollaboration(String collaborationURL, String collaborationCode, String passcode,
            String participantName, CreateCollaborationCompletionHandler completionHandler);
    private native void nativeCreateStandaloneCollaborationFromURI(String webConferenceURI, CreateCollaborationCompletionHandler completionHandler);
    
    /**
     * Return {@code true} if this collaboration service object has management of a native resource
     * 
     * @return {@code true} if this collaboration service object has a native resource, {@code false} otherwise
     */
    private boolean hasNativeCollaborationService()
    {
        // A value of zero means no native object is attached, and every native call in this class
        // is guarded by this test.
        return mNativeStorage != 0;
    }

    /**
     * Add a listener to this collaboration service
     * 
     * @param listener The listener to add
     */
    public void addListener(CollaborationServiceListener listener)
    {
        mListeners.add(listener);
    }

    /**
     * Remove a listener from this collaboration service
     * 
     * @param listener The listener to remove
     */
    public void removeListener(CollaborationServiceListener listener)
    {
        mListeners.remove(listener);
    }

    @Override
    public Collaboration createCollaborationForCall(Call call, CreateCollaborationCompletionHandler completionHandler)
    {
        // Throws rather than returning null, so callers never mistake a missing service for a
        // failed creation.
        if (!hasNativeCollaborationService())
        {
            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION_SERVICE);
        }

        // delegate separately to native implementation
        return nativeCreateCollaborationForCall(call, completionHandler);
    }

    @Override
    public Collaboration createCollaboration(String collaborationURL, String collaborationCode, String passcode, String participantName,
            CreateCollaborationCompletionHandler completionHandler)
    {
        if (!hasNativeCollaborationService())
        {
            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION_SERVICE);
        }

        return nativeCreateStandaloneCollaboration(collaborationURL, collaborationCode, passcode, participantName, completionHandler);
    }

    @Override
    public void createCollaboration(URI webConferenceURI, CreateCollaborationCompletionHandler completionHandler)
    {
        // The state check runs first; the URI is then passed to native code as its string form, so
        // a null URI throws NullPointerException at toString.
        if (!hasNativeCollaborationService())
        {
            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION_SERVICE);
        }
        
        // Delegate to native layer
        nativeCreateStandaloneCollaborationFromURI(webConferenceURI.toString(), completionHandler);
    }

    @Override
    public boolean hasActiveCollaboration()
    {
        // The native query runs only when a handle exists; otherwise the method returns false
        // instead of throwing, unlike the create methods.
        return hasNativeCollaborationService() && nativeHasActiveCollaboration();
    }

    // Functions invoked from native implementation
    private void onCollaborationServiceCollaborationRemoved(Collaboration collaboration)
    {
        for (CollaborationServiceListener listener : mListeners)
        {
            listener.onCollaborationServiceCollaborationRemoved (this, collaboration);
        }
    }

    private void onCollaborationServiceCollaborationCreationSucceeded(Collaboration collaboration,
        CreateCollaborationCompletionHandler completionHandler)
    {
        // The handler is optional, and the success result reaches it before any listener is told.
        if (completionHandler != null)
        {
            completionHandler.onSuccess(collaboration);
        }

        for (CollaborationServiceListener listener : mListeners)
        {
            listener.onCollaborationServiceCollaborationCreationSucceeded (this, collaboration);
        }
    }

    /**
     * Covers a failure that has no request handler, so only listeners hear about it.
     */
    private void onCollaborationServiceCollaborationInternalCreationFailed(CollaborationFailure collaborationFailure)
    {
        for (CollaborationServiceListener listener : mListeners)
        {
            listener.onCollaborationServiceCollaborationCreationFailed (this, collaborationFailure);
        }
    }

    private void onCollaborationServiceCollaborationCreationFailed(CollaborationFailure collaborationFailure,
        CreateCollaborationCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // The failure's reason, protocol code and protocol text are unpacked into a new
            // exception for the handler.
            completionHandler.onError(new CollaborationException(collaborationFailure.getFailureReason(),
                collaborationFailure.getProtocolErrorCode(),
                collaborationFailure.getProtocolReason()));
        }

        for (CollaborationServiceListener listener : mListeners)
        {
            // Listeners receive the one-argument overload here, without the failure object that
            // the handler got.
            listener.onCollaborationServiceCollaborationCreationFailed (this);
        }
    }

    @Override
    public void dispose()
    {
        // No finalizer is defined in this class, so the native object is released only when a
        // caller invokes dispose.
        if (hasNativeCollaborationService())
        {
            nativeDelete();
        }
    }
}
