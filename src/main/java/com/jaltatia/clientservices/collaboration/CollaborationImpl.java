package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.MeetingMinutes;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharing;
import com.jaltatia.clientservices.collaboration.librarysharing.LibraryManager;
import com.jaltatia.clientservices.collaboration.librarysharing.LibrarySharing;
import com.jaltatia.clientservices.collaboration.slider.Slider;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.common.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implementation of Collaboration interface
 */
class CollaborationImpl implements Collaboration, Disposable
{

    private static final String HAS_NO_NATIVE_COLLABORATION = "Native collaboration object does not exist.";

    // Set of collaboration listeners
    private final Set<CollaborationListener>    mListeners  = new CopyOnWriteArraySet<CollaborationListener>();

    // Native impl storage
    protected long                                  mNativeStorage;

    // Collaboration components
    private ContentSharing                        mContentSharing;
    private Chat                                  mChat;
    private Whiteboard                            mWhiteboard;
    private MeetingMinutes                        mMeetingMinutes;
    private LibrarySharing                        mLibrarySharing;
    private Slider								  mSlider;
    
    // Interface to native implementation
    // init native resources
    static 
    {
        // This runs once when the class is loaded, before any instance exists. The native library
        // must already be loaded, or this throws UnsatisfiedLinkError and the class is unusable.
        nativeInit();
    }
    private static native void nativeInit();
    private native void nativeDelete();
    private native void nativeStart(CollaborationCompletionHandler completionHandler);
    private native void nativeEnd(CollaborationCompletionHandler completionHandler);
    private native boolean nativeInitialized();
    private native int nativeGetCallId();
    private native int nativeGetCollaborationId();
    private native boolean nativeHasPresenterPrivilege();
    private native boolean nativeHasModeratorPrivilege();
    private native boolean nativeIsParticipantEjected();
    private native boolean nativeIsReceivingSharingPaused();
    @Override
    public native CollaborationRenderType getCollaborationRenderType();
    private native Capability nativeGetContentSharingCapability();
    private native Capability nativeGetChatCapability();
    private native Capability nativeGetMeetingMinutesCapability();
    private native Capability nativeGetNetworkLibraryCapability();
    private native Capability nativeGetLibrarySharingCapability();
    private native Capability nativeGetWhiteboardCapability();
    private native Capability nativeGetSliderCapability();
    private native Capability nativeGetRetrieveParticipantListCapability();
    private native LibraryManager nativeGetLibraryManager();
    private native Capability nativeGetReceivingSharingControlCapability();
    private native void nativePauseReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler);
    private native void nativeResumeReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler);
    private native void nativeGetParticipants(ParticipantsCompletionHandler handler);
    private native void nativeReadCollaborationDetails(CollaborationReadDetailsCompletionHandler completionHandler);
    
    /**
     * Checks if this collaboration object has native resources allocated
     * 
     * @return <code>true</code> if this collaboration object has native resources allocated, <code>false</code>
     *         otherwise
     */
    private boolean hasNativeCollaboration()
    {
        // Zero means there is no native object, and every public entry point checks this first.
        // Nothing in this class assigns mNativeStorage.
        return mNativeStorage != 0;
    }

    /**
     * Adds a collaboration listener.
     * 
     * @param listener
     *            The listener
     */
    public void addListener(CollaborationListener listener)
    {
        // The set is copy-on-write, so adding a listener already present does nothing. Callbacks
        // iterate a snapshot, so a listener may add or remove listeners while being notified
        // without disturbing the loop in progress.
        mListeners.add(listener);
    }

    /**
     * Removes a collaboration listener.
     * 
     * @param listener
     *            The listener
     */
    public void removeListener(CollaborationListener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * Starts this collaboration.
     * @param completionHandler handle for the response to a collaboration start request
     */
    public void start(CollaborationCompletionHandler completionHandler)
    {
        // Without a native object the request is dropped silently and the completion handler is
        // never called.
        if (hasNativeCollaboration())
        {
            nativeStart(completionHandler);
        }
    }

    /**
     * Ends this collaboration.
     * @param completionHandler handle for the response to a collaboration end request
     */
    public void end(CollaborationCompletionHandler completionHandler)
    {
        // As with start, a missing native object means no call and no handler callback.
        if (hasNativeCollaboration())
        {
            nativeEnd(completionHandler);
        }
    }

    /**
     * Gets collaboration call identifier.
     * 
     * @return The call identifier, or 0 if there is no native collaboration
     */
    public int getCallId()
    {
        // 0 is what callers get when there is no native object.
        int result = 0;
        if (hasNativeCollaboration())
        {
            result = nativeGetCallId();
        }
        return result;
    }

    /**
     * Gets the ID of this collaboration.
     * @return The ID for this collaboration, or -1 if there is no native collaboration
     */
    public int getCollaborationId()
    {
        // Here -1 marks a missing native object, not 0 as in getCallId.
        int result = -1;
        if (hasNativeCollaboration())
        {
            result = nativeGetCollaborationId();
        }

        return result;
    }

    /**
     * Gets presenter privilege for this collaboration.
     * 
     * @return <code>true</code> if presenter is allowed, <code>false</code> otherwise
     */
    public boolean hasPresenterPrivilege()
    {
        if (hasNativeCollaboration())
        {
            return nativeHasPresenterPrivilege();
        }
        return false;
    }

    /**
     * Gets moderator privilege for this collaboration.
     * 
     * @return <code>true</code> if moderator is allowed, <code>false</code> otherwise
     */
    public boolean hasModeratorPrivilege()
    {
        if (hasNativeCollaboration())
        {
            return nativeHasModeratorPrivilege();
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the local Participant is ejected.
     * 
     * @return <code>true</code> if the local Participant is ejected
     */
    public boolean isEjected()
    {
        boolean result = false;
        if (hasNativeCollaboration())
        {
            result = nativeIsParticipantEjected();
        }

        return result;
    }

    /**
     * Gets information if collaboration is initialized.
     * 
     * @return {@code true} if collaboration is initialized, {@code false} otherwise
     */
    public boolean isCollaborationInitialized()
    {
        if (hasNativeCollaboration())
        {
            return nativeInitialized();
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.jaltatia.clientservices.collaboration.Collaboration#isReceivingSharingPaused()
     */
    @Override
    public boolean isReceivingSharingPaused()
    {
        if (hasNativeCollaboration())
        {
            return nativeIsReceivingSharingPaused();
        }

        return false;
    }
    /**
     * Gets ContentSharing capability for this collaboration.
     * 
     * @return ContentSharing capability
     */
    public Capability getContentSharingCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetContentSharingCapability();
        }

        // Capability getters never throw. Without a native object they report INVALID_STATE as the
        // denial reason.
        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets ContentSharing component object.
     * @return the content sharing object associated with this collaboration
     */
    public ContentSharing getContentSharing()
    {
        if (hasNativeCollaboration())
        {
            return mContentSharing;
        }
        
        // Unlike the capability getters, component getters throw when there is no native object
        // instead of returning the field. Nothing in this class assigns these fields.
        throw new IllegalStateException (HAS_NO_NATIVE_COLLABORATION);
    }
    
    /**
     * Gets Chat capability.
     * 
     * @return Chat capability
     */
    public Capability getChatCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetChatCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets Chat component object for sending/receiving chat messages.
     * @return the Chat object associated with this collaboration
     */
    public Chat getChat()
    {
        if (hasNativeCollaboration())
        {
            return mChat;
        }
        
        throw new IllegalStateException (HAS_NO_NATIVE_COLLABORATION);
    }
    
    /**
     * Gets MeetingMinutes capability.
     * 
     * @return MeetingMinutes capability
     */
    public Capability getMeetingMinutesCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetMeetingMinutesCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets MeetingMinutes component object.
     * @return the MeetingMinutes object associated with this collaboration
     */
    public MeetingMinutes getMeetingMinutes()
    {
        if (hasNativeCollaboration())
        {
            return mMeetingMinutes;
        }
        
        throw new IllegalStateException (HAS_NO_NATIVE_COLLABORATION);
    }
    /**
     * Gets NetworkLibrary capability.
     * 
     * @return NetworkLibrary capability
     */
    public Capability getNetworkLibraryCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetNetworkLibraryCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets {@link com.jaltatia.clientservices.collaboration.librarysharing.LibraryManager}
     * @return {@link com.jaltatia.clientservices.collaboration.librarysharing.LibraryManager}
     */
    public LibraryManager getLibraryManager()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetLibraryManager();
        }

        // Unlike the component getters, this returns null rather than throwing, so callers must
        // check for null.
        return null;
    }
    
    /**
     * Gets LibrarySharing capability.
     * 
     * @return LibrarySharing capability
     */
    public Capability getLibrarySharingCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetLibrarySharingCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets LibrarySharing component object.
     * @return the LibrarySharing object associated with this collaboration
     */
    public LibrarySharing getLibrarySharing()
    {
        if (hasNativeCollaboration())
        {
            return mLibrarySharing;
        }
        
        throw new IllegalStateException (HAS_NO_NATIVE_COLLABORATION);
    }
    /**
     * Gets Whiteboard capability.
     * 
     * @return Whiteboard capability
     */
    public Capability getWhiteboardCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetWhiteboardCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets the Whiteboard component object.
     * @return the Whiteboard object associated with this collaboration
     */
    public Whiteboard getWhiteboard()
    {
        if (hasNativeCollaboration())
        {
            return mWhiteboard;
        }
        
        throw new IllegalStateException (HAS_NO_NATIVE_COLLABORATION);
    }
    
    
    /**
     * Gets Slider capability.
     * 
     * @return Slider capability
     */
    public Capability getSliderCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetSliderCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets Slider component object for sending/receiving Slider messages.
     * @return the Slider object associated with this collaboration
     */
    public Slider getSlider()
    {
        if (hasNativeCollaboration())
        {
            return mSlider;
        }
        
        throw new IllegalStateException (HAS_NO_NATIVE_COLLABORATION);
    }
    /**
     * Gets capability for retrieving the participant list.
     * @return the capability for retrieving the participant list
     */
    public Capability getRetrieveParticipantListCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetRetrieveParticipantListCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * Gets a collection of capabilities that reflects the overall support for specific service types
     * within a Collaboration context.
     * 
     * @return capabilities broken out by collaboration service type
     */
    public CollaborationCapabilities getCapabilities()
    {
        // Each entry comes from its own native call, so the values are not read as one atomic set.
        // Without a native object every entry is INVALID_STATE.
        CollaborationCapabilities result = new CollaborationCapabilities ();

        result.mChatCapability = getChatCapability();
        result.mMeetingMinutesCapability = getMeetingMinutesCapability();
        result.mContentSharingCapability = getContentSharingCapability();
        result.mNetworkLibraryCapability = getNetworkLibraryCapability();
        result.mLibrarySharingCapability = getLibrarySharingCapability();
        result.mWhiteboardCapability = getWhiteboardCapability();
        result.mRetrieveParticipantListCapability = getRetrieveParticipantListCapability();

        return result;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.collaboration.Collaboration#getParticipants(com.jaltatia.clientservices.collaboration.ParticipantsCompletionHandler)
     */
    public void getParticipants(ParticipantsCompletionHandler completionHandler)
    {
        if (hasNativeCollaboration())
        {
            nativeGetParticipants(completionHandler);
        }
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.collaboration.Collaboration#readCollaborationDetails(com.jaltatia.clientservices.collaboration.CollaborationReadDetailsCompletionHandler)
     */
    public void readCollaborationDetails (CollaborationReadDetailsCompletionHandler completionHandler)
    {
        // A null handler makes this a no-op, including the native call. Without a native object
        // the FAILED error is delivered synchronously on the caller's thread.
        if (completionHandler != null)
        {
            if (hasNativeCollaboration())
            {
                nativeReadCollaborationDetails(completionHandler);
            }
            else
            {
                completionHandler.onError(new CollaborationException(CollaborationError.FAILED));
            }           
        }
    }

    /**
     * Gets capability for pausing or resuming shared content reception.
     * 
     * @return the capability for pausing or resuming shared content reception
     */
    @Override
    public Capability getReceivingSharingControlCapability()
    {
        if (hasNativeCollaboration())
        {
            return nativeGetReceivingSharingControlCapability();
        }

        return new Capability (CapabilityDenialReason.INVALID_STATE);
    }
    
    /**
     * Pauses the shared content reception.
     *
     * @param completionHandler the completion handler.
     * @see com.jaltatia.clientservices.collaboration.Collaboration#pauseReceivingSharing
     * (com.jaltatia.clientservices.collaboration.ReceivingSharingControlCompletionHandler)
     */
    @Override
    public void pauseReceivingSharing (ReceivingSharingControlCompletionHandler completionHandler)
    {
        if (hasNativeCollaboration())
        {
            nativePauseReceivingSharing(completionHandler);
        }
        else
        {
            // Pause and resume throw when there is no native object, whereas start and end return
            // silently.
            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
        }
       
    }
    
    /**
     * Resumes the shared content reception.
     *
     * @param completionHandler the completion handler.
     * @see com.jaltatia.clientservices.collaboration.Collaboration#resumeReceivingSharing (com.jaltatia.clientservices.collaboration.ReceivingSharingControlCompletionHandler)
     */
    @Override
    public void resumeReceivingSharing (ReceivingSharingControlCompletionHandler completionHandler)
    {
        if (hasNativeCollaboration())
        {
            nativeResumeReceivingSharing(completionHandler);
        }
        else
        {
            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
        }
    }

    // Functions called from native implementation
    
    // called on collaboration start initiation
    private void onCollaborationStarted()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            // These private callbacks are looked up from native code by name and signature.
            // Nothing in Java calls them, so renaming any of them, including its current spelling,
            // or changing its parameters breaks delivery.
            listener.onCollaborationStarted (this);
        }
    }

    // called on collaboration start success
    private void onCollaborationStartSucceeded(CollaborationCompletionHandler completionHandler)
    {
        // The completion handler is told before the listeners, so it always sees the result first.
        if(null != completionHandler) {
            completionHandler.onSuccess();
        }
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationStartSucceeded (this);
        }
    }

    // called on collaboration start failure
    private void onCollaborationStartFailed(CollaborationFailure collaborationFailure,
            CollaborationCompletionHandler completionHandler)
    {
        if (null != completionHandler)
        {
            // The failure is passed whole to the exception here, while the end, participants and
            // creation paths copy out its three fields.
            completionHandler.onError(new CollaborationException (collaborationFailure));
        }
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationStartFailed (this, collaborationFailure);
        }
    }

    // called on collaboration end initiation
    private void onCollaborationEnded()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationEnded (this);
        }
    }

    // called on collaboration end success
    private void onCollaborationEndSucceeded(CollaborationCompletionHandler completionHandler)
    {
        if(null != completionHandler) {
            completionHandler.onSuccess();
        }
        
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationEndSucceeded (this);
        }
    }

    // called on collaboration end failure
    private void onCollaborationEndFailed(CollaborationFailure collaborationFailure,
            CollaborationCompletionHandler completionHandler)
    {
        // collaborationFailure is dereferenced only when there is a handler, so a null failure
        // throws NullPointerException only in that case. Listeners receive it as is.
        if(null != completionHandler) {
            completionHandler.onError(
                new CollaborationException(collaborationFailure.getFailureReason(), 
                collaborationFailure.getProtocolErrorCode(), collaborationFailure.getProtocolReason()));
        }

        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationEndFailed (this, collaborationFailure);
        }
    }

    // called when collaboration service available
    private void onCollaborationServiceAvailable()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationServiceAvailable (this);
        }
    }

    // called when collaboration service unavailable
    private void onCollaborationServiceUnavailable()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationServiceUnavailable (this);
        }
    }

    // called when collaboration capabilities changed
    private void onCollaborationCapabilitiesChanged()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationCapabilitiesChanged (this);
        }
    }

    // called before a collaboration is ejected from the call and ended
    private void onCollaborationNearEndByEject()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationNearEndByEject(this);
        }
    }
    
    // called when collaboration user's presenter privilege changes
    private void onCollaborationPresenterPrivilageChanged()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationPresenterPrivilegeChanged (this);
        }
    }

    // called when collaboration user's Moderator privilege changes
    private void onCollaborationModeratorPrivilageChanged()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationModeratorPrivilegeChanged (this);
        }
    }

    // called when collaboration is initialized
    private void onCollaborationInitialized()
    {
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationInitialized (this);
        }
    }
    
   

    // called when a completion handler has been provided for a call to readCollaborationDetails that succeeded
    private void onCollaborationReadDetailsSucceeded(CollaborationDetails details,
            CollaborationReadDetailsCompletionHandler completionHandler)
    {
        // A null details object suppresses the success callback, and no error is sent in its
        // place.
        if (null != completionHandler && null != details)
        {
            completionHandler.onSuccess(details);
        }
    }

    // called when a completion handler has been provided for a call to readCollaborationDetails that failed
    private void onCollaborationReadDetailsFailed(CollaborationFailure collaborationFailure,
            CollaborationReadDetailsCompletionHandler completionHandler)
    {
        // A null failure likewise produces no callback at all.
        if (null != completionHandler && null != collaborationFailure)
        {
            completionHandler.onError(new CollaborationException (collaborationFailure));
        }
    }

    // called when collaboration getParticipants succeeded
    private void onCollaborationGetParticipantsSucceeded(List<Participant> participants,
            ParticipantsCompletionHandler completionHandler)
    {
        // The handler is called for any non-null list, including an empty one. For a null result
        // it gets neither success nor error. Listeners are still told every time and may receive
        // null or an empty list.
        if (null != completionHandler && null != participants)
        {
            completionHandler.onParticipantsResult(participants);
        }
        // notify listeners
        for (CollaborationListener listener : mListeners)
        {
            listener.onCollaborationGetParticipantsResult (this, participants);
        }
    }

    // called when collaboration getParticipants failed
    private void onCollaborationGetParticipantsFailed(CollaborationFailure collaborationFailure,
            ParticipantsCompletionHandler completionHandler)
    {
        // No listener is told about this failure, unlike the success path above.
        if (null != completionHandler)
        {
            completionHandler.onError(
                new CollaborationException(collaborationFailure.getFailureReason(), 
                collaborationFailure.getProtocolErrorCode(), collaborationFailure.getProtocolReason()));
        }
    }

    /*
     *  (non-Javadoc)
     * @see com.jaltatia.clientservices.common.Disposable#dispose()
     */
    @Override
    public void dispose()
    {
        // finalize also calls this, so it can run after an explicit dispose. nativeDelete is
        // skipped only when mNativeStorage is zero.
        if (hasNativeCollaboration())
        {
            nativeDelete();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize()
            throws Throwable
    {
        // This releases native resources as a fallback if dispose was never called. The finalizer
        // runs on the finalizer thread at an unspecified time, if at all.
        dispose();

        super.finalize();
    }
}
