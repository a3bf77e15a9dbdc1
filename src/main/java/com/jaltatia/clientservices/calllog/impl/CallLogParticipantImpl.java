/*
 * Holds one participant of a call history record as a read-only value: an optional matched
 * contact, remote address and number, enter and leave times, moderator and restricted flags, a
 * display name and a source type. Getters return the stored fields unchanged, and no Java method
 * here writes them. getSourceType exposes providerType, which
 * CallLogItemImpl.getConferenceRemoteParticipants checks to keep only CONFERENCE participants.
 * equals and hashCode compare participants by content, which the list-based equals and hashCode of
 * CallLogItemImpl depend on when they compare participant lists.
 */
package com.jaltatia.clientservices.calllog.impl;

import com.jaltatia.clientservices.calllog.CallLogAddressSourceType;
import com.jaltatia.clientservices.calllog.CallLogParticipant;
import com.jaltatia.clientservices.contact.Contact;

import java.util.Date;

/**
 * Implementation of CallLogParticipant.
 * 
 */
class CallLogParticipantImpl implements CallLogParticipant {

    /**
     * May be null when no contact matched; equals then requires the other side to be null as well.
     */
    private Contact matchingContact;
    private String remoteAddress;

    private String remoteNumber;
    private Date enterTime;
    private Date leaveTime;
    private boolean isModerator;
    /**
     * Exposed as getSourceType, not under its own name.
     */
    private CallLogAddressSourceType providerType;
    private String displayName;

    private boolean isRestrictedParticipant;
    /**
     * Starts at 0 and is left out of toString.
     */
    private long nativeStorage = 0;

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#getMatchingContact()
     */
    @Override
    public Contact getMatchingContact() {
        return matchingContact;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#getRemoteAddress()
     */
    @Override
    public String getRemoteAddress() {
        return remoteAddress;
    }
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#getRemoteNumber()
     */
    @Override
    public String getRemoteNumber() {
        return remoteNumber;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#getEnterTime()
     */
    @Override
    public Date getEnterTime() {
        // Returns the stored Date itself, so mutating it changes this participant and its
        // hashCode.
        return enterTime;
    }

    /**
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#getLeaveTime()
     */
    @Override
    public Date getLeaveTime() {
        return leaveTime;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#isModerator()
     */
    @Override
    public boolean isModerator() {
        return isModerator;
    }
    
    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#isRestrictedParticipant()
     */
    @Override
    public boolean isRestrictedParticipant() {
    	return isRestrictedParticipant;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#getSourceType()
     */
    @Override
    public CallLogAddressSourceType getSourceType() {
        // Returns providerType. A value of CONFERENCE makes CallLogItemImpl include this
        // participant in its conference participant list.
        return providerType;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.calllog.CallLogParticipant#getDisplayName()
     */
	@Override
	public String getDisplayName() {
		return displayName;
	}

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Mixes the fields with the prime 31 in int arithmetic that wraps on overflow. Null
        // references add 0, and nativeStorage is folded from 64 to 32 bits by XOR with its upper
        // half, so 0 adds nothing.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result
                + ((enterTime == null) ? 0 : enterTime.hashCode());
        // Booleans add 1231 for true and 1237 for false, the Boolean.hashCode values.
        result = prime * result + (isModerator ? 1231 : 1237);
        result = prime * result
                + ((leaveTime == null) ? 0 : leaveTime.hashCode());
        result = prime * result
                + ((matchingContact == null) ? 0 : matchingContact.hashCode());
        result = prime * result
                + ((providerType == null) ? 0 : providerType.hashCode());
        result = prime * result
                + ((remoteAddress == null) ? 0 : remoteAddress.hashCode());
        result = prime * result
                + ((remoteNumber == null) ? 0 : remoteNumber.hashCode());
        result = prime * result + (int) (nativeStorage ^ (nativeStorage >>> 32));
        result = prime * result + (isRestrictedParticipant ? 1231 : 1237);
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof, so a subclass instance can be compared field by field.
        if (!(obj instanceof CallLogParticipantImpl)) {
            return false;
        }
        CallLogParticipantImpl other = (CallLogParticipantImpl) obj;
        // Each nullable field matches when both sides are null, or when equals on the non-null
        // side returns true.
        if (displayName == null) {
            if (other.displayName != null) {
                return false;
            }
        } else if (!displayName.equals(other.displayName)) {
            return false;
        }
        if (enterTime == null) {
            if (other.enterTime != null) {
                return false;
            }
        } else if (!enterTime.equals(other.enterTime)) {
            return false;
        }
        if (isModerator != other.isModerator) {
            return false;
        }
        if (leaveTime == null) {
            if (other.leaveTime != null) {
                return false;
            }
        } else if (!leaveTime.equals(other.leaveTime)) {
            return false;
        }
        // Delegates to Contact.equals, so whatever Contact considers equal counts here.
        if (matchingContact == null) {
            if (other.matchingContact != null) {
                return false;
            }
        } else if (!matchingContact.equals(other.matchingContact)) {
            return false;
        }
        // Source types are compared by reference with !=.
        if (providerType != other.providerType) {
            return false;
        }
        if (remoteAddress == null) {
            if (other.remoteAddress != null) {
                return false;
            }
        } else if (!remoteAddress.equals(other.remoteAddress)) {
            return false;
        }
        if (remoteNumber == null) {
            if (other.remoteNumber != null) {
                return false;
            }
        } else if (!remoteNumber.equals(other.remoteNumber)) {
            return false;
        }
        if (isRestrictedParticipant != other.isRestrictedParticipant) {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds the text from the getters; the matched contact prints through its own toString,
        // and "null" appears for absent values.
        StringBuilder builder = new StringBuilder();
        builder.append("CallLogParticipantImpl [matchingContact=");
        builder.append(getMatchingContact());
        builder.append(", remoteAddress=");
        builder.append(getRemoteAddress());
        builder.append(", remoteNumber=");
        builder.append(getRemoteNumber());
        builder.append(", enterTime=");
        builder.append(getEnterTime());
        builder.append(", leaveTime=");
        builder.append(getLeaveTime());
        builder.append(", isModerator=");
        builder.append(isModerator());
        builder.append(", sourceType=");
        builder.append(getSourceType());
        builder.append(", displayName=");
        builder.append(getDisplayName());
        builder.append(", isRestrictedParticipant=");
        builder.append(isRestrictedParticipant());
        builder.append("]");
        return builder.toString();
    }
}
