package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A conference call participant that was dropped from the conference 
 */
class DroppedParticipantImpl extends ParticipantImpl implements DroppedParticipant
{
    /**
     *  Set of listeners used for triggering callbacks
     */
    private Set<DroppedParticipantListener> mListeners = new CopyOnWriteArraySet<DroppedParticipantListener>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(DroppedParticipantListener listener)
    {
        // The listener is registered both in the base class and in this set, and duplicates are
        // ignored.
        super.addListener(listener);
        mListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(DroppedParticipantListener listener)
    {
        // Removal mirrors addListener so that no stale registration remains in either place.
        super.removeListener(listener);
        mListeners.remove(listener);
    }
    
    /**
     * Updates the address member variable to new value.
     * @param address Conference participant's address
     */
    void setAddress(String address)
    {
        // A null address throws NullPointerException here. A non-null address is stored as a
        // distinct String copy.
        mAddress = new String(address);
    }
    
    /**
     * Updates the display name of participant to specified value.
     * @param displayName Conference participant's display name
     */
    void setDisplayName(String displayName)
    {
        // Same rule as setAddress: a null name throws, and a non-null name is stored as a copy.
        mDisplayName = new String(displayName);
    }
    
    /**
     * Returns whether native dropped participant reference is set or not.
     */
    boolean hasNativeDroppedParticipant()
    {
        // A zero value means no native dropped participant is attached to this object.
        return mNativeStorage != 0;
    }

    @SuppressWarnings("unused")
    private void onDroppedParticipantReinviteSuccessful(CallCompletionHandler completionHandler)
    {
        // A null handler is allowed, and the reinvite result is then dropped.
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onDroppedParticipantReinviteFailed(CallError error, int protocolErrorCode, String protocolReasonPhrase, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // error must be non-null here because its text is built into the exception message.
            completionHandler.onError(new CallException("Reinviting participant has failed: " + error.toString(), error, protocolErrorCode, protocolReasonPhrase));
        }
    }

    /**
     * Two dropped participants are equal when they are of the same class and have the same non-null participant id.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class match, so a dropped participant never equals an active participant with the
        // same id.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // A null id matches only the same instance, through the identity check above.
        if (getParticipantId() == null)
        {
            return false;
        }
        DroppedParticipant other = (DroppedParticipant) obj;
        if (other.getParticipantId() == null)
        {
            return false;
        }
        // Ids are compared by value, so two separate instances with equal ids are equal.
        if (getParticipantId().equals(other.getParticipantId()))
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public native Date getEntryTime();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public native Date getExitTime();

    /**
     * {@inheritDoc}
     */
    @Override
    public native void reinvite(CallCompletionHandler completionHandler);
}
