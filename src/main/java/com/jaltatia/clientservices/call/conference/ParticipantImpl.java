package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The basic implementation of the Participant interface
 */
class ParticipantImpl implements Participant
{
	/**
	 * A copy-on-write set lets a listener add or remove itself while a callback is looping,
	 * without a ConcurrentModificationException. Adding the same listener twice has no effect.
	 */
	private Set<ParticipantListener> mListeners = new CopyOnWriteArraySet<ParticipantListener>();

	/**
	 * The storage for the pointer of the native Participant
	 */
	protected long mNativeStorage;

	/**
	 * The remote address of the party represented by this Participant
	 */
	protected String mAddress;

	/**
	 * The display name of the party represented by this Participant
	 */
	protected String mDisplayName;

	/**
	 * The participant id of this Participant
	 */
	protected String mParticipantId;

	/**
	 * Indicates whether this participant is the local user
	 */
	protected boolean mIsLocalUser;


	public ParticipantImpl()
	{
		mNativeStorage = 0L;
		mAddress = null;
		mDisplayName = null;
		mParticipantId = null;
		mIsLocalUser = false;

	}

	/**
	 * The finalizer for this class.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		// A zero handle means no native object was attached, so there is nothing to release. Only
		// a nonzero handle is passed to nativeFinalize.
		if(hasNativeParticipant())
		{
			nativeFinalize();
		}
		super.finalize();
	}

	/**
	 * Checks to see if the native portion of the participant exists.
	 * @return Returns <code>true</code> if the native portion exists.
	 */
	public boolean hasNativeParticipant()
	{
		return mNativeStorage != 0;
	}

	@Override
	public void addListener(ParticipantListener listener)
	{
		mListeners.add(listener);
	}

	@Override
	public void removeListener(ParticipantListener listener)
	{
		mListeners.remove(listener);
	}

	@Override
	public String getAddress()
	{
		// The address is fetched from native once and then cached. Later native changes are not
		// seen.
		if(this.hasNativeParticipant() && mAddress == null)
		{
			mAddress = nativeGetAddress();
		}

	    return mAddress;
	}

	@Override
	public String getDisplayName()
	{
		if(this.hasNativeParticipant())
		{
			// Unlike the address and id, the display name is re-read from native on every call.
			mDisplayName = nativeGetDisplayName();
		}
	    return mDisplayName;
	}

	@Override
	public String getParticipantId()
	{
		// The id is cached only once it is non-null. A null result is fetched again on the next
		// call.
		if(this.hasNativeParticipant() && mParticipantId == null)
		{
			mParticipantId = nativeGetParticipantId();
		}
		return mParticipantId;
	}

	@Override
	public boolean isLocalUser()
	{
		// A true result sticks for good. A false result is queried again on every call.
		if(this.hasNativeParticipant() && mIsLocalUser != true)
		{
			mIsLocalUser = nativeIsLocalUser();
		}
		return mIsLocalUser;
	}

	@Override
	public Contact getBestContactMatch() {
		// Without a native object this returns null rather than calling native.
		return hasNativeParticipant() ? nativeGetBestContactMatch() : null;
	}

	@Override
	public MatchedContactsWithMatchLevel getAllPossibleContactMatches() {
		return hasNativeParticipant() ? nativeGetAllPossibleContactMatches() : null;
	}

	// ------------------------------------------------------------
	//                   Native Callbacks
	// ------------------------------------------------------------

	/*
	 * Granular callbacks
	 */

	/** Sent when contact matches for this participant change */
	@SuppressWarnings("unused")
	private void onParticipantMatchedContactsChanged() {
		for (ParticipantListener listener : mListeners) {
			listener.onParticipantMatchedContactsChanged(this);
		}
	}

	/*
	 * Native methods
	 */

	/**
	 * The native refcount for the native Participant object will also be released.
	 */
    private native void nativeFinalize();

    /**
     * Gets the address of the party this Participant represents from the native Participant.
     */
    private native String nativeGetAddress();

    /**
     * Gets the display name of the party this Participant represents from the native Participant.
     */
    private native String nativeGetDisplayName();

    /**
     * Gets the id of the party this Participant represents from the native Participant.
     */
    private native String nativeGetParticipantId();

    /**
     * Returns true if this Participant represents the local user.
     */
    private native boolean nativeIsLocalUser();

    /**
     * Returns the best matched contact for this Participant.
     */
    private native Contact nativeGetBestContactMatch();

    /**
     * Returns all possible matched contacts for this Participant.
     */
    private native MatchedContactsWithMatchLevel nativeGetAllPossibleContactMatches();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass())
			return false;

        // Equality rests only on the participant id. Both sides are read through their getters.
        if(null == getParticipantId()) {
        	return false;
        }

        final Participant other = (Participant) obj;
		if(null == other.getParticipantId()) {
			return false;
		}

		if (getParticipantId().equals(other.getParticipantId())) {
			return true;
		}

        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id is hashed, to match equals. A null id gives 31 * 1 + 0 = 31.
        final String participantId = getParticipantId();
        result = prime * result + ( (participantId == null) ? 0 : participantId.hashCode() );

        return result;
    }

    @Override
	public String toString()
	{
		// Reads only the cached fields and never calls native, so unfetched values are left out.
		StringBuilder sb = new StringBuilder(128);
		sb.append("[Participant: \n");

		if(null != mParticipantId)
		{
			sb.append("  ParticipantId: ");
			sb.append(mParticipantId);
			sb.append("\n");
		}

		if(null != mAddress)
		{
			sb.append("  Address: ");
			sb.append(mAddress);
			sb.append("\n");
		}

		if(null != mDisplayName)
		{
			sb.append("  DisplayName: ");
			sb.append(mDisplayName);
			sb.append("\n");
		}

		sb.append("  IsLocalUser: ");
		sb.append(mIsLocalUser);
		sb.append("\n");
		sb.append("]");

		return sb.toString();
	}

    @Override
    public native void sendPrivateChatMessage(String text, SendMessageCompletionHandler messageCompletionHandler);
}
