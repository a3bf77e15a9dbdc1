/*
 * Holds one call history record as a read-only value: who took part, when it started and ended,
 * how long it ran, how it was handled, and its conference details. Getters hand out the stored
 * fields unchanged, or as unmodifiable views for the collections, and no Java method here writes
 * them. A record can nest further records in callEvents. getConferenceRemoteParticipants and
 * wasCallAConference fold one level of those nested records into their answer. equals and hashCode
 * cover every field, including nativeStorage and the nested events, and toString prints the getter
 * results, including both derived ones.
 */
package com.jaltatia.clientservices.calllog.impl;

import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallType;
import com.jaltatia.clientservices.calllog.CallLogActionType;
import com.jaltatia.clientservices.calllog.CallLogAddressSourceType;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogParticipant;
import com.jaltatia.clientservices.calllog.CallLogSourceType;
import com.jaltatia.clientservices.common.Capability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the CallLogItem interface.
 * 
 */
class CallLogItemImpl implements CallLogItem {

    private String localUserName;
    private String lineAppearanceOwner;
    /**
     * Starts as an empty list, so the getter and the conference scan work on a fresh instance
     * without null checks.
     */
    private List<CallLogParticipant> remoteParticipants = new ArrayList<CallLogParticipant>();
    private String sessionSubject;
    private Date startTime;
    private Date endTime;
    private long durationInSeconds;
    private long totalDurationInSeconds;
    private CallLogSourceType callLogSource;
    private CallLogActionType callLogAction;
    private boolean isConference;
    private boolean isIgnored;
    private String remoteNumber;
    private boolean isCallerIdPrivate;
    private boolean isRemote;
    private Capability redialCapability;
    private CallType callType;
    private String conferenceId;
    private String portalURL;
    private String conferencePasscode;
    private String virtualRoomName;
    private boolean isPresentationOnlyMode;
    /**
     * Defaults are non-null constants, so an item whose precedence was never set reports
     * NOT_SPECIFIED and NONE rather than null.
     */
    protected CallPrecedenceLevel mPrecedenceLevel = CallPrecedenceLevel.NOT_SPECIFIED;
    protected CallPreemptionReason mPreemptionReason = CallPreemptionReason.NONE;

    /**
     * Map of the additional properties associated with the call log item.
     */
    private Map<String,String> properties = new HashMap<String,String>();

    /**
     * List of related History Events associated with this call.
     */
    private List<CallLogItem> callEvents = new ArrayList<CallLogItem>();

    /**
     * Starts at 0 and is left out of toString, yet equals and hashCode compare it, so two records
     * with identical call data but different values here are unequal.
     */
    private long nativeStorage = 0;

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getLocalUserName()
     */
    @Override
    public String getLocalUserName() {
        return localUserName;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getLineAppearanceOwner()
     */
    @Override
    public String getLineAppearanceOwner() {
        return lineAppearanceOwner;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getRemoteParticipants()
     */
    @Override
    public List<CallLogParticipant> getRemoteParticipants() {
        // Collections.unmodifiableList returns a read-only view: writes through it throw
        // UnsupportedOperationException, but later changes to the internal list still show
        // through.
        return Collections.unmodifiableList(remoteParticipants);
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getSubject()
     */
    @Override
    public String getSubject() {
        return sessionSubject;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getStartTime()
     */
    @Override
    public Date getStartTime() {
        // Returns the stored Date object itself, so a caller that mutates it changes this record's
        // start time and its hashCode.
        return startTime;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getEndTime()
     */
    @Override
    public Date getEndTime() {
        // Same as getStartTime: the stored Date is returned directly, not copied.
        return endTime;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getDurationInSeconds()
     */
    @Override
    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getTotalCallDurationInSeconds()
     */
    @Override
    public long getTotalCallDurationInSeconds() {
        return totalDurationInSeconds;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getCallLogSource()
     */
    @Override
    public CallLogSourceType getCallLogSource() {
        return callLogSource;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getCallLogAction()
     */
    @Override
    public CallLogActionType getCallLogAction() {
        return callLogAction;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#isConference()
     */
    @Override
    public boolean isConference() {
        return isConference;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#isIgnored()
     */
    @Override
    public boolean isIgnored() {
        return isIgnored;
    }
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getRemoteNumber()
     */
    @Override
    public String getRemoteNumber() {
        return remoteNumber;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogItem#isCallerIdPrivate()
     */
    @Override
    public boolean isCallerIdPrivate() {
        return isCallerIdPrivate;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogItem#isRemote()
     */
    @Override
    public boolean isRemote() {
        return isRemote;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getRedialCapability()
     */
    @Override
    public Capability getRedialCapability() {
        return redialCapability;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getProperties()
     */
    @Override
    public Map<String,String> getProperties() {
        // Read-only view of the property map; calling put on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(properties);
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getCallEvents()
     */
    @Override
    public List<CallLogItem> getCallEvents() {
        // Read-only view of the nested records, which the two conference methods below scan.
        return Collections.unmodifiableList(callEvents);
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getConferenceRemoteParticipants()
     */
    @Override
    public List<CallLogParticipant> getConferenceRemoteParticipants() {
        // A new, mutable list on every call; the caller owns it, and changing it does not touch
        // this record.
        List<CallLogParticipant> conferenceParticipants = new ArrayList<CallLogParticipant>();

        // Collects this record's own participants first, in list order, keeping only those whose
        // source type is CONFERENCE.
        for (CallLogParticipant curParticipant : remoteParticipants) {
            if (curParticipant.getSourceType() == CallLogAddressSourceType.CONFERENCE) {
                conferenceParticipants.add(curParticipant);
            }
        }
        // Then adds each nested event's conference participants, one level deep only, because the
        // loop reads getRemoteParticipants and never the events' own callEvents. Duplicates are
        // kept. Example: own list [A(CONFERENCE), B(other)] and one event holding [C(CONFERENCE)]
        // yields [A, C].
        for (CallLogItem curCallLogItem : callEvents) {
            for (CallLogParticipant curParticipant : curCallLogItem.getRemoteParticipants()) {
                if (curParticipant.getSourceType() == CallLogAddressSourceType.CONFERENCE) {
                    conferenceParticipants.add(curParticipant);
                }
            }
        }
        return conferenceParticipants;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#wasCallAConference()
     */
    @Override
    public boolean wasCallAConference() {
        // This record's own flag decides first. Otherwise the result is true if any directly
        // nested event reports isConference(), and false when callEvents is empty.
        if (isConference) {
            return true;
        }

        for (CallLogItem curCallLogItem : callEvents) {
            // Calls isConference, not wasCallAConference, so an event that is a conference only
            // through its own nested events does not count.
            if (curCallLogItem.isConference()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getCallType()
     */
    @Override
    public CallType getCallType() {
        return callType;
    }

    /* (non-Javadoc)
	 * @see com.jaltatia.clientservices.calllog.CallLogItem#getPortalURL()
	 */
	@Override
	public String getPortalURL() {
		return portalURL;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.calllog.CallLogItem#getConferenceId()
	 */
	@Override
	public String getConferenceId() {
		return conferenceId;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.calllog.CallLogItem#getConferencePasscode()
	 */
	@Override
	public String getConferencePasscode() {
		return conferencePasscode;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.calllog.CallLogItem#getVirtualRoomName()
	 */
	@Override
	public String getVirtualRoomName() {
		return virtualRoomName;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.calllog.CallLogItem#getIsPresentationOnlyMode()
	 */
	@Override
	public boolean getIsPresentationOnlyMode() {
		return isPresentationOnlyMode;
	}

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getPrecedenceLevel()
     */
    @Override
    public CallPrecedenceLevel getPrecedenceLevel() {
        return mPrecedenceLevel;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogItem#getPreemptionReason()
     */
    @Override
    public CallPreemptionReason getPreemptionReason() {
        return mPreemptionReason;
    }

	/**
	 * Combines every field with the prime 31 in int arithmetic that wraps on overflow. Because
	 * callEvents and remoteParticipants are hashed as lists, the cost grows with the nested
	 * content, since each element's hashCode is called.
	 */
	@Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((callEvents == null) ? 0 : callEvents.hashCode());
		result = prime * result
				+ ((callLogAction == null) ? 0 : callLogAction.hashCode());
		result = prime * result
				+ ((callLogSource == null) ? 0 : callLogSource.hashCode());
		// Folds the 64-bit value into 32 bits. Example: 90 gives 90 ^ 0 = 90, and 2^32+5 gives
		// (2^32+5) ^ 1 = 2^32+4, which casts to 4.
		result = prime * result
				+ (int) (durationInSeconds ^ (durationInSeconds >>> 32));
		result = prime
				* result
				+ (int) (totalDurationInSeconds ^ (totalDurationInSeconds >>> 32));
		result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
		// true adds 1231 and false adds 1237, the same values Boolean.hashCode uses, so flipping a
		// flag changes the hash.
		result = prime * result + (isCallerIdPrivate ? 1231 : 1237);
		result = prime * result + (isRemote ? 1231 : 1237);
		result = prime * result + (isConference ? 1231 : 1237);
		result = prime * result + (isIgnored ? 1231 : 1237);
		result = prime * result
				+ ((localUserName == null) ? 0 : localUserName.hashCode());
		result = prime
				* result
				+ ((lineAppearanceOwner == null) ? 0 : lineAppearanceOwner
						.hashCode());
		// Included because equals also compares nativeStorage, keeping equal objects at equal
		// hashes.
		result = prime * result
				+ (int) (nativeStorage ^ (nativeStorage >>> 32));
		result = prime * result
				+ ((properties == null) ? 0 : properties.hashCode());
		result = prime
				* result
				+ ((redialCapability == null) ? 0 : redialCapability.hashCode());
		result = prime * result
				+ ((remoteNumber == null) ? 0 : remoteNumber.hashCode());
		result = prime
				* result
				+ ((remoteParticipants == null) ? 0 : remoteParticipants
						.hashCode());
		result = prime * result
				+ ((sessionSubject == null) ? 0 : sessionSubject.hashCode());
		result = prime *  result
		        + ((startTime == null) ? 0 : startTime.hashCode());
		result = prime * result
		        + ((callType == null) ? 0 : callType.hashCode());
        result = prime * result
                + ((conferenceId == null) ? 0 : conferenceId.hashCode());
		result = prime * result
		        + ((portalURL == null) ? 0 : portalURL.hashCode());
		result = prime * result
		        + ((conferencePasscode == null) ? 0 : conferencePasscode.hashCode());
		result = prime * result
		        + ((virtualRoomName == null) ? 0 : virtualRoomName.hashCode());
		result = prime * result
		        + (isPresentationOnlyMode ? 1231 : 1237);
        // The protected fields start non-null, but a subclass may set them to null; the check
        // keeps hashCode from throwing in that case.
        result = prime * result + ((mPrecedenceLevel == null) ? 0 : mPrecedenceLevel.hashCode());
        result = prime * result + ((mPreemptionReason == null) ? 0 : mPreemptionReason.hashCode());
		return result;
	}

	@Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so an instance of a subclass can be passed in and compared field by
		// field.
		if (!(obj instanceof CallLogItemImpl))
			return false;
		CallLogItemImpl other = (CallLogItemImpl) obj;
		// Each nullable field follows one pattern: both null match, and otherwise equals decides.
		// For callEvents, List.equals calls equals on each nested CallLogItem in order, so
		// comparison recurses through the nested records.
		if (callEvents == null) {
			if (other.callEvents != null)
				return false;
		} else if (!callEvents.equals(other.callEvents))
			return false;
		// Compared by reference with !=, not equals.
		if (callLogAction != other.callLogAction)
			return false;
		if (callLogSource != other.callLogSource)
			return false;
		if (durationInSeconds != other.durationInSeconds)
			return false;
		if (totalDurationInSeconds != other.totalDurationInSeconds)
			return false;
		if (endTime == null) {
			if (other.endTime != null)
				return false;
		} else if (!endTime.equals(other.endTime))
			return false;
		if (isCallerIdPrivate != other.isCallerIdPrivate)
			return false;
		if (isRemote != other.isRemote)
			return false;
		if (isConference != other.isConference)
			return false;
		if (isIgnored != other.isIgnored)
			return false;
		if (localUserName == null) {
			if (other.localUserName != null)
				return false;
		} else if (!localUserName.equals(other.localUserName))
			return false;
		if (lineAppearanceOwner == null) {
			if (other.lineAppearanceOwner != null)
				return false;
		} else if (!lineAppearanceOwner.equals(other.lineAppearanceOwner))
			return false;
		// The native storage value must match too, so records carrying different values here never
		// compare equal.
		if (nativeStorage != other.nativeStorage)
			return false;
		if (properties == null) {
			if (other.properties != null)
				return false;
		} else if (!properties.equals(other.properties))
			return false;
		if (redialCapability == null) {
			if (other.redialCapability != null)
				return false;
		} else if (!redialCapability.equals(other.redialCapability))
			return false;
		if (remoteNumber == null) {
			if (other.remoteNumber != null)
				return false;
		} else if (!remoteNumber.equals(other.remoteNumber))
			return false;
		if (remoteParticipants == null) {
			if (other.remoteParticipants != null)
				return false;
		} else if (!remoteParticipants.equals(other.remoteParticipants))
			return false;
		if (sessionSubject == null) {
			if (other.sessionSubject != null)
				return false;
		} else if (!sessionSubject.equals(other.sessionSubject))
			return false;
		if (startTime == null) {
			if (other.startTime != null)
				return false;
		} else if (!startTime.equals(other.startTime))
			return false;
		// callType is compared with equals, unlike the source, action, precedence and preemption
		// fields, which use !=.
		if (callType == null) {
			if (other.callType != null)
				return false;
		} else if (!callType.equals(other.callType))
			return false;
		 if (conferenceId == null) {
			 if (other.conferenceId != null)
				 return false;
		 } else if (!conferenceId.equals(other.conferenceId))
			 return false;
		 if (portalURL == null) {
			 if (other.portalURL != null)
				 return false;
		 } else if (!portalURL.equals(other.portalURL))
			 return false;
		 if (conferencePasscode == null) {
			 if (other.conferencePasscode != null)
				 return false;
		 } else if (!conferencePasscode.equals(other.conferencePasscode))
			 return false;
		 if (virtualRoomName == null) {
			 if (other.virtualRoomName != null)
				 return false;
		 } else if (!virtualRoomName.equals(other.virtualRoomName))
			 return false;
		 if (isPresentationOnlyMode !=  other.isPresentationOnlyMode)
			 return false;
        // Precedence and preemption are compared by reference, matching the null-tolerant hashing
        // above.
        if (mPrecedenceLevel != other.mPrecedenceLevel)
            return false;
        if (mPreemptionReason != other.mPreemptionReason)
            return false;
		return true;
	}

	/**
     * Produces a String representation of this object instance.
	 */
	@Override
    public String toString() {
        // Builds the text from the getters, so the collections print through their read-only
        // views. nativeStorage is omitted.
        StringBuilder builder = new StringBuilder();
        builder.append("CallLogItemImpl [localUserName=");
        builder.append(getLocalUserName());
        builder.append(", lineAppearanceOwner=");
        builder.append(getLineAppearanceOwner());
        builder.append(", remoteParticipants=");
        builder.append(getRemoteParticipants());
        builder.append(", sessionSubject=");
        builder.append(getSubject());
        builder.append(", startTime=");
        builder.append(getStartTime());
        builder.append(", endTime=");
        builder.append(getEndTime());
        builder.append(", durationInSeconds=");
        builder.append(getDurationInSeconds());
        builder.append(", callLogSource=");
        builder.append(getCallLogSource());
        builder.append(", callLogAction=");
        builder.append(getCallLogAction());
        builder.append(", isConference=");
        builder.append(isConference());
        builder.append(", isIgnored=");
        builder.append(isIgnored());
        builder.append(", remoteNumber=");
        builder.append(getRemoteNumber());
        builder.append(", isCallerIdPrivate=");
        builder.append(isCallerIdPrivate());
        builder.append(", isRemote=");
        builder.append(isRemote());
        builder.append(", redialCapability=");
        builder.append(getRedialCapability());
        builder.append(", properties=");
        builder.append(getProperties());
        builder.append(", callEvents=");
        // Nested events print through their own toString, so the output grows with the depth and
        // size of callEvents.
        builder.append(getCallEvents());
        builder.append(", conferenceRemoteParticipants=");
        // The two derived entries rescan remoteParticipants and callEvents on each call, so they
        // always reflect the current contents.
        builder.append(getConferenceRemoteParticipants());
        builder.append(", totalCallDurationInSeconds=");
        builder.append(getTotalCallDurationInSeconds());
        builder.append(", wasCallAConference=");
        builder.append(wasCallAConference());
        builder.append(", calltype=");
        builder.append(getCallType());
        builder.append(", conferenceId=");
        builder.append(getConferenceId());
        builder.append(", portalURL=");
        builder.append(getPortalURL());
        builder.append(", conferencePasscode=");
        builder.append(getConferencePasscode());
        builder.append(", virtualRoomName=");
        builder.append(getVirtualRoomName());
        builder.append(", isPresentationOnlyMode=");
        builder.append(getIsPresentationOnlyMode());
        builder.append(", precedenceLevel=");
        builder.append(mPrecedenceLevel);
        builder.append(", preemptionReason=");
        builder.append(mPreemptionReason);
        builder.append("]");
        return builder.toString();
    }
}
