/*
 * Holds the Java-side state of one participant attending a conference call and passes its change
 * events on to listeners. Private event methods first store new values (roles, audio and video
 * media status, connection status, application sharing, camera remote-control support) and then
 * notify each registered listener, so a listener that calls the getters sees the updated state.
 * Times, capabilities and the moderation actions are native methods. The private success and
 * failure methods complete a caller's CallCompletionHandler, wrapping a failure in a
 * CallException. Listeners are registered both with the superclass and in a local set. Equality is
 * decided by runtime class and participant id.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.common.Capability;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A conference call participant currently attending the conference
 */
class ActiveParticipantImpl extends ParticipantImpl implements ActiveParticipant
{
    
    /**
     * Specifies whether the conference call participant has video media
     */
    public boolean mIsActiveVideoParticipant;
    
    /**
     * Specifies whether the conference call participant has audio media
     */
    public boolean mIsActiveAudioParticipant;
    
    /**
     * Specifies whether participant's audio is muted by server
     */
    private boolean mIsAudioMuted;
    
    /**
     * Specifies whether participant's video is blocked by server
     */
    private boolean mIsVideoBlocked;
    
    /**
     * Specifies whether conference call participant is a moderator
     */
    private boolean mIsModerator;
    
    /**
     * Specifies whether conference call participant is a presenter
     */
    private boolean mIsPresenter;
    
    /**
     * Specifies whether conference call participant is a lecturer
     */
    private boolean mIsLecturer;
    
    /**
     * Specifies whether conference call participant is restricted
     */
    private boolean mIsRestrictedParticipant;
    
    /**
     * Specifies whether conference call participant was not visible in the participant list previously
     */
    private boolean mWasPreviouslyNotVisibleInParticipantList;
    
    /**
     * Specifies whether participant's camera is remote controllable
     */
    private boolean mIsCameraRemoteControllable;
    
    /**
     * Specifies participant's connection status 
     */
    private ParticipantConnectionStatus mConnectionStatus;
    
    /**
     * A set of listeners
     */
    private Set<ActiveParticipantListener> mListeners = new CopyOnWriteArraySet<ActiveParticipantListener>();
    
    /**
     * Participant's audio media status
     */
    private ParticipantMediaStatus mAudioStatus;
    
    /**
     * Participant's video media status
     */
    private ParticipantMediaStatus mVideoStatus;
    
    /**
     * Flag that specifies whether the application sharing is active
     */
    boolean mIsApplicationSharingActive;

    /**
     * Only the connection status gets a starting value here. The audio and video status stay null
     * until their first change event, so getAudioStatus and getVideoStatus return null before
     * then, and every boolean flag starts out false.
     */
    ActiveParticipantImpl()
    {
        // UNKNOWN is what getConnectionStatus reports until onParticipantConnectionStatusChanged
        // delivers a real status.
        mConnectionStatus = ParticipantConnectionStatus.UNKNOWN;
    }

    /**
     * The listener is registered twice: once with the base class and once in this class's own set,
     * which is the one the event methods below iterate.
     */
    @Override
    public void addListener(ActiveParticipantListener listener)
    {
        // Passing the listener to the superclass lets it receive whatever the base class
        // dispatches; removeListener undoes both registrations, so the two calls must stay paired.
        super.addListener(listener);
        // A CopyOnWriteArraySet ignores a second add of an equal listener, so each listener is
        // notified once per event. Its loops run over a snapshot, so a callback may add or remove
        // listeners without a ConcurrentModificationException.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(ActiveParticipantListener listener)
    {
        // Mirrors the two registrations made in addListener so that the listener stops getting
        // both base-class and participant events.
        super.removeListener(listener);
        // Removing a listener that was never added leaves the set unchanged and does not throw.
        mListeners.remove(listener);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public ParticipantConnectionStatus getConnectionStatus()
    {
        // Returns the value last stored by onParticipantConnectionStatusChanged, or UNKNOWN from
        // the constructor if no event has arrived.
        return mConnectionStatus;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public ParticipantMediaStatus getVideoStatus()
    {
        // Returns null until onParticipantVideoStatusChanged has run at least once.
        return mVideoStatus;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isVideoBlockedByServer()
    {
        // Not set directly; it is derived from the media status in
        // onParticipantVideoStatusChanged.
        return mIsVideoBlocked;
    }
    
    /**
     * Read through native code on each call; this class caches no entry time.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native Date getEntryTime();

    @Override
    /**
     * {@inheritDoc}
     */
    public native Date getLastSpokenTime();

    /**
     * The hand-raised event method stores nothing, so this native getter is the only source of the
     * time.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native Date getHandRaisedTime();

    @Override
    /**
     * {@inheritDoc}
     */
    public native Date getHandLoweredTime();

    /**
     * Hand state comes only from native code. onParticipantHandRaised and onParticipantHandLowered
     * notify listeners without changing any Java field.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native boolean isHandRaised();

    @Override
    /**
     * {@inheritDoc}
     */
    public ParticipantMediaStatus getAudioStatus()
    {
        // Returns null until onParticipantAudioStatusChanged has run at least once.
        return mAudioStatus;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isAudioMutedByServer()
    {
        // Derived from the audio media status in onParticipantAudioStatusChanged, for example true
        // for an active status other than SEND_RECEIVE or SEND_ONLY.
        return mIsAudioMuted;
    }
    
    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isApplicationSharingActive()
    {
    	// Written only by onParticipantApplicationSharingStatusChanged. The field is
    	// package-visible, so other classes in this package can also change it.
    	return mIsApplicationSharingActive;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isActiveAudioParticipant()
    {
        // Derived from the audio media status: false only when the last status was NO_MEDIA, or
        // before any audio event.
        return mIsActiveAudioParticipant;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isActiveVideoParticipant()
    {
        // Derived from the video media status: false only when the last status was NO_MEDIA, or
        // before any video event.
        return mIsActiveVideoParticipant;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isModerator()
    {
        // Set to true and false only by the moderator set and unset event methods below.
        return mIsModerator;
    }
    
    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isPresenter()
    {
        return mIsPresenter;
    }
    
    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isLecturer()
    {
    	return mIsLecturer;
    }
    
    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isRestrictedParticipant()
    {
        return mIsRestrictedParticipant;
    }
    
    @Override
    /**
     * {@inheritDoc}
     */
    public boolean wasPreviouslyNotVisibleInParticipantList()
    {
        return mWasPreviouslyNotVisibleInParticipantList;
    }

    @Override
    public boolean IsCameraRemoteControllable()
    {
        // Reflects the toggling done in onParticipantCameraRemoteControlSupportChanged and starts
        // out false.
        return mIsCameraRemoteControllable;
    }

    /**
     * Callback that is called when participant application sharing status has changed.
     * @param isActive Specifies whether the application sharing by the participant is currently active.
     */
    @SuppressWarnings("unused")
    private void onParticipantApplicationSharingStatusChanged(boolean isActive)
    {
    	// The field is stored before the loop so that a listener calling
    	// isApplicationSharingActive sees the new value.
    	mIsApplicationSharingActive=isActive;
        // Every listener gets the same participant object and reads the new state through its
        // getters.
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantApplicantSharingStatusChanged(this);
        }
    }
    
    /**
     * Callback that is called when participant's connection status changes.
     * @param connectionStatus New connection status of the participant
     */
    @SuppressWarnings("unused")
    private void onParticipantConnectionStatusChanged(ParticipantConnectionStatus connectionStatus)
    {
        // The status is stored before notifying, and it is also passed in the callback, so both
        // stay consistent.
        mConnectionStatus = connectionStatus;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantConnectionStatusChanged(this, connectionStatus);
        }
    }
    
    /**
     * Callback that is called when participant was set as moderator.
     */
    @SuppressWarnings("unused")
    private void onParticipantSetAsModerator()
    {
        // Sets the flag without comparing it to the previous value, so a repeated event notifies
        // listeners again.
        mIsModerator = true;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantSetAsModerator(this);
        }
    }
    
    /**
     * Callback that is called when participant was unset as moderator.
     */
    @SuppressWarnings("unused")
    private void onParticipantUnsetAsModerator()
    {
        // Clears the moderator flag even if it was already false, then notifies every listener.
        mIsModerator = false;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantUnsetAsModerator(this);
        }
    }
    
    /**
     * Callback that is called when participant was set as lecturer.
     */
    @SuppressWarnings("unused")
    private void onParticipantSetAsLecturer()
    {
        // Like the moderator methods, the flag is written first so listeners calling isLecturer
        // see true.
        mIsLecturer = true;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantSetAsLecturer(this);
        }
    }
    
    /**
     * Callback that is called when participant was unset as lecturer.
     */
    @SuppressWarnings("unused")
    private void onParticipantUnsetAsLecturer()
    {
        mIsLecturer = false;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantUnsetAsLecturer(this);
        }
    }
    
    /**
     * Callback that is called when participant was set as presenter.
     */
    @SuppressWarnings("unused")
    private void onParticipantSetAsPresenter()
    {
        // The flag is written first so listeners calling isPresenter see true.
        mIsPresenter = true;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantSetAsPresenter(this);
        }
    }
    
    /**
     * Callback that is called when participant was unset as presenter.
     */
    @SuppressWarnings("unused")
    private void onParticipantUnsetAsPresenter()
    {
        mIsPresenter = false;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantUnsetAsPresenter(this);
        }
    }
    
    /**
     * Callback that is called when participant's audio status changes.
     * @param audioStatus New audio status of the participant
     */
    @SuppressWarnings("unused")
    private void onParticipantAudioStatusChanged(ParticipantMediaStatus audioStatus)
    {
        // Any status other than NO_MEDIA counts as an active audio participant.
        mIsActiveAudioParticipant = audioStatus != ParticipantMediaStatus.NO_MEDIA;
        // Trace: NO_MEDIA gives not active and not muted. SEND_RECEIVE and SEND_ONLY give active
        // and not muted. Any other status gives active and muted, because the participant has
        // audio but is not sending it.
        mIsAudioMuted = mIsActiveAudioParticipant && audioStatus != ParticipantMediaStatus.SEND_RECEIVE && audioStatus != ParticipantMediaStatus.SEND_ONLY;
        // The raw status is kept so getAudioStatus returns exactly what the event carried,
        // including null.
        mAudioStatus = audioStatus;
        // Listeners run after all three fields are updated, so the derived flags and the status
        // never disagree during a callback.
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantAudioStatusChanged(this, audioStatus);
        }
    }
    
    /**
     * Callback that is called when participant's video status changes.
     * @param videoStatus New video status of the participant
     */
    @SuppressWarnings("unused")
    private void onParticipantVideoStatusChanged(ParticipantMediaStatus videoStatus)
    {
        // Same rule as audio: only NO_MEDIA makes the participant not an active video participant.
        mIsActiveVideoParticipant = videoStatus != ParticipantMediaStatus.NO_MEDIA;
        // Trace: SEND_RECEIVE or SEND_ONLY gives not blocked. NO_MEDIA gives not blocked, because
        // there is no video. Any other status gives blocked.
        mIsVideoBlocked = mIsActiveVideoParticipant && videoStatus != ParticipantMediaStatus.SEND_RECEIVE && videoStatus != ParticipantMediaStatus.SEND_ONLY;
        // Stored after the derived flags but before listeners run, so getVideoStatus matches the
        // callback argument.
        mVideoStatus = videoStatus;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantVideoStatusChanged(this, videoStatus);
        }
    }
    
    /**
     * Callback that is called when participant has raised his/her hand.
     */
    @SuppressWarnings("unused")
    private void onParticipantHandRaised()
    {
        // No Java state changes here; listeners that need the hand state or time must call the
        // native getters.
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantHandRaised(this);
        }
    }
    
    /**
     * Callback that is called when participant has lowered his/her hand.
     */
    @SuppressWarnings("unused")
    private void onParticipantHandLowered()
    {
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantHandLowered(this);
        }
    }

    /**
    * callback function to notify participant's remote control camera support has changed.
    */
    @SuppressWarnings("unused")
    private void onParticipantCameraRemoteControlSupportChanged()
    {
        // Inverts the flag instead of reading a new value. Starting from false, the first event
        // gives true and the second gives false, so the flag stays correct only while each event
        // marks one flip.
        mIsCameraRemoteControllable = !mIsCameraRemoteControllable;
        for (ActiveParticipantListener listener : mListeners)
        {
            listener.onParticipantCameraRemoteControlSupportChanged(this);
        }
    }

    /**
     * No Java code in this class calls this private method; the annotation silences the unused
     * warning. It only completes the handler that came with the request.
     */
    @SuppressWarnings("unused")
    private void onParticipantMuteAudioSuccessful(CallCompletionHandler completionHandler)
    {
        // A null handler means the caller asked for no result, so the outcome is dropped.
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantMuteAudioFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        // A null handler drops the failure silently; no exception is raised to anyone.
        if (completionHandler != null)
        {
            // The error must be non-null because its toString is called. The protocol code and
            // reason phrase are carried unchanged inside the CallException.
            completionHandler.onError(new CallException("Muting participant has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantUnmuteAudioSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantUnmuteAudioFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // Same wrapping as the mute failure, but with a message naming the unmute operation.
            completionHandler.onError(new CallException("Unmuting participant has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantBlockVideoSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantBlockVideoFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // The CallException message begins with the operation name, followed by the CallError
            // text.
            completionHandler.onError(new CallException("Blocking participant's video has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantUnblockVideoSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantUnblockVideoFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Unblocking participant's video has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantRemoteCameraControlSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantRemoteCameraControlFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // Wraps the error, protocol code and reason phrase together, so a handler can inspect
            // either the CallError or the protocol details.
            completionHandler.onError(new CallException("Remote camera control has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
 
    @SuppressWarnings("unused")
    private void onParticipantLowerHandSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantLowerHandFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // Reports a failed lower-hand request; the hand state itself is never cached in Java.
            completionHandler.onError(new CallException("Lowering participant's hand has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantSetAsLecturerSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantSetAsLecturerFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Setting participant as lecturer has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantSetAsModeratorSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantSetAsModeratorFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // Completes the caller's handler only. The moderator flag changes through
            // onParticipantSetAsModerator, not here.
            completionHandler.onError(new CallException("Setting participant as moderator has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantSetAsPresenterSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantSetAsPresenterFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Setting participant as presenter has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantUnsetAsLecturerSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantUnsetAsLecturerFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // Completing a handler changes no participant field; role flags move only through the
            // set and unset event methods.
            completionHandler.onError(new CallException("Unsetting participant as lecturer has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantUnsetAsModeratorSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantUnsetAsModeratorFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Unsetting participant as moderator has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }
    
    @SuppressWarnings("unused")
    private void onParticipantUnsetAsPresenterSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantUnsetAsPresenterFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Unsetting participant as presenter has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantPinVideoSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onParticipantPinVideoFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // Reports a failed pin request. pinVideo stores no pin state in Java, so nothing is
            // rolled back.
            completionHandler.onError(new CallException("Pinning participant's video has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * Two active participants are equal when they are of the same class and have the same non-null participant id.
     */
    @Override
    public boolean equals(Object obj)
    {
        // The same object is always equal to itself, even when its participant id is null.
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The exact runtime class must match, so an instance of a subclass never equals an
        // instance of this class.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // A null id on this object makes it unequal to every other object, so two participants
        // with null ids are not equal.
        if (getParticipantId() == null)
        {
            return false;
        }
        // The cast cannot fail because the class check above already passed.
        ActiveParticipant other = (ActiveParticipant) obj;
        if (other.getParticipantId() == null)
        {
            return false;
        }
        // Example: two distinct instances that both have id "A" are equal; ids "A" and "B" are
        // not.
        if (getParticipantId().equals(other.getParticipantId()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * The capability getters are native and are evaluated on each call; nothing is cached in Java.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getBlockVideoCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getUnblockVideoCapability();

    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getMuteAudioCapability();

    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getUnmuteAudioCapability();

    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getLowerHandCapability();

    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getAssignAsModeratorCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getAssignAsPresenterCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getAssignAsLecturerCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getUnassignAsPresenterCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getUnassignAsLecturerCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getVideoPinCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getInConferencePrivateChatCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getCameraRemoteControlCapability();
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native Capability getLowerHandAndUnmuteAudioCapability();

    /**
     * The action methods are native and return without a result; the outcome arrives through the
     * completion handler passed in.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native void blockVideo(CallCompletionHandler completionHandler);

    @Override
    /**
     * {@inheritDoc}
     */
    public native void unblockVideo(CallCompletionHandler completionHandler);

    @Override
    /**
     * {@inheritDoc}
     */
    public native void mute(CallCompletionHandler completionHandler);

    @Override
    /**
     * {@inheritDoc}
     */
    public native void unmute(CallCompletionHandler completionHandler);

    /**
     * A single request lowers the hand and, when unmuteAudio is true, also asks for the audio to
     * be unmuted.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native void lowerHand(boolean unmuteAudio, CallCompletionHandler completionHandler);

    @Override
    /**
     * {@inheritDoc}
     */
    public native void assignAsModerator(CallCompletionHandler completionHandler);
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native void assignAsPresenter(CallCompletionHandler completionHandler);
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native void assignAsLecturer(CallCompletionHandler completionHandler);
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native void unassignAsPresenter(CallCompletionHandler completionHandler);
    
    @Override
    /**
     * {@inheritDoc}
     */
    public native void unassignAsLecturer(CallCompletionHandler completionHandler);
        
    @Override
    /**
     * {@inheritDoc}
     */
    public native void unassignAsModerator(CallCompletionHandler completionHandler);

    /**
     * The camera movement and the handler are passed straight to native code, with no validation
     * in Java.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native void controlRemoteCamera(CameraControl cameraMove, CallCompletionHandler completionHandler);
    
    /**
     * The pin coordinates are floats passed unchanged to native code; Java applies no range check.
     */
    @Override
    /**
     * {@inheritDoc}
     */
    public native void pinVideo(float xPosition, float yPosition, CallCompletionHandler completionHandler);
}
