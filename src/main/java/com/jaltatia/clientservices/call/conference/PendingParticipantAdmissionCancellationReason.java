package com.jaltatia.clientservices.call.conference;

/**
 * Immutable class that describes why the admission of a pending participant was cancelled.
 */
public class PendingParticipantAdmissionCancellationReason
{
	/**
	 * The code says why admission ended. For the two moderator codes, the moderator's name may be
	 * filled in.
	 */
	public static enum PendingParticipantAdmissionCancellationReasonCode
	{
		/**
		 * The pending participant was cancelled.
		 */
		CANCELLED,

		/**
		 * Time has run out before the moderator accepted or denied the pending participant.
		 */
		TIMEOUT,

		/**
		 * The pending participant has been accepted by another moderator.
		 */
		ACCEPTED_BY_ANOTHER_MODERATOR,

		/**
		 * The pending participant has been rejected by another moderator.
		 */
		REJECTED_BY_ANOTHER_MODERATOR
	};

	private PendingParticipantAdmissionCancellationReasonCode mReasonCode = null;
	private String mReasonString = null;
	private String mAnotherModeratorName = null;

	/**
	 * The fields are set only here and have no setters, so a reason never changes after
	 * construction. None of the arguments is checked, and each may be null.
	 */
	public PendingParticipantAdmissionCancellationReason(PendingParticipantAdmissionCancellationReasonCode reasonCode, String reasonString, String anotherModeratorName)
	{
		mReasonCode = reasonCode;
		mReasonString = reasonString;
		mAnotherModeratorName = anotherModeratorName;
	}

	/**
	 * Gets the reason code for the cancellation.
	 */
	public PendingParticipantAdmissionCancellationReasonCode getReasonCode()
	{
		return mReasonCode;
	}

	/**
	 * Gets additional details explaining the cancellation.
	 * This may be <code>null</code>.
	 */
	public String getReasonString()
	{
		return mReasonString;
	}

	/**
	 * If the admission was handled by another moderator, gets the name of that moderator.
	 * This may be <code>null</code>.
	 */
	public String getAnotherModeratorName()
	{
		return mAnotherModeratorName;
	}
}
