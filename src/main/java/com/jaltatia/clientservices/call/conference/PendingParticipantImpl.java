/*
 * Represents a conference participant who is waiting to be admitted, built on the base participant
 * with a second listener set for admission events. Listeners added here go into both sets, so they
 * get contact-match changes from the base class and accepted, denied or cancelled events from this
 * class. Native code drives everything: it calls the private callbacks for admission events, and
 * it reports the result of the native accept and deny calls through the success and failure
 * callbacks, which pass it to the caller's completion handler.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The basic implementation of the PendingParticipant interface
 */
class PendingParticipantImpl extends ParticipantImpl implements PendingParticipant
{
	/**
	 * The base class keeps its own private set, so this one holds only pending listeners. A
	 * copy-on-write set lets callbacks iterate while listeners are added or removed, and it
	 * ignores a listener added twice.
	 */
	private Set<PendingParticipantListener> mListeners = new CopyOnWriteArraySet<PendingParticipantListener>();

	public PendingParticipantImpl()
	{
	}

	@Override
	public void addListener(PendingParticipantListener listener)
	{
		// The base set delivers contact-match changes and this set delivers admission events, so a
		// listener must be in both to get every event.
		super.addListener(listener);
		mListeners.add(listener);
	}

	@Override
	public void removeListener(PendingParticipantListener listener)
	{
		// Removing from both sets stops both kinds of event for this listener.
		super.removeListener(listener);
		mListeners.remove(listener);
	}

	// ------------------------------------------------------------
	//                   Native Callbacks
	// ------------------------------------------------------------

	/*
	 * Granular callbacks
	 */

    /** Sent when a Pending Participant has been accepted */
    @SuppressWarnings("unused")
	private void onPendingParticipantAccepted()
	{
    	// Each listener gets this participant itself, so it can tell which pending request was
    	// accepted.
    	for (PendingParticipantListener listener : mListeners)
		{
    		listener.onPendingParticipantAccepted(this);
    	}
    }

    /** Sent when a Pending Participant has been cancelled */
    @SuppressWarnings("unused")
	private void onPendingParticipantCancelled(PendingParticipantAdmissionCancellationReason reason)
	{
    	for (PendingParticipantListener listener : mListeners)
		{
    		listener.onPendingParticipantCancelled(this, reason);
    	}
    }

    /** Sent when a Pending Participant has been denied */
    @SuppressWarnings("unused")
	private void onPendingParticipantDenied()
	{
    	for (PendingParticipantListener listener : mListeners)
		{
    		listener.onPendingParticipantDenied(this);
    	}
    }


    /*
     * Native call backs
     */

    @SuppressWarnings("unused")
	private void onPendingParticipantAcceptSuccessful(CallCompletionHandler completionHandler)
    {
        // A null handler means the caller asked for no result, so the outcome is dropped.
        if(null != completionHandler)
		{
        	completionHandler.onSuccess();
		}
    }

    /**
     * The error must not be null, because its text goes into the exception message.
     */
    @SuppressWarnings("unused")
	private void onPendingParticipantAcceptFailed(CallError error, int networkErrorNo, String networkErrorString, CallCompletionHandler completionHandler)
    {
        if(null != completionHandler)
		{
        	// Construct a CallException using the valid CallError
        	completionHandler.onError(new CallException("Acceptance of the pending participant has failed: " + error.toString(), error, networkErrorNo, networkErrorString));
		}
    }

    @SuppressWarnings("unused")
	private void onPendingParticipantDenySuccessful(CallCompletionHandler completionHandler)
    {
        if(null != completionHandler)
		{
        	completionHandler.onSuccess();
		}
    }

    @SuppressWarnings("unused")
	private void onPendingParticipantDenyFailed(CallError error, int networkErrorNo, String networkErrorString, CallCompletionHandler completionHandler)
    {
    	if(null != completionHandler)
		{
        	// Construct a CallException using the valid CallError
    		completionHandler.onError(new CallException("Denial of the pending participant has failed: " + error.toString(), error, networkErrorNo, networkErrorString));
		}
    }

    /**
     * Matches the base rule on participant id, but the class check means this never equals a plain
     * participant with the same id; the inherited id-based hashCode stays consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass())
			return false;

        if(null == getParticipantId()) {
        	return false;
        }

        final PendingParticipant other = (PendingParticipant) obj;
		if(null == other.getParticipantId()) {
			return false;
		}

		if (getParticipantId().equals(other.getParticipantId())) {
			return true;
		}

        return false;
    }

    // ------------------------------------------------------------
	//                   Native Public Members
	// ------------------------------------------------------------

	@Override
	public native void accept(CallCompletionHandler completionHandler);
	@Override
	public native void deny(CallCompletionHandler completionHandler);
	@Override
	public native Date getAdmissionTimeStamp();
}
