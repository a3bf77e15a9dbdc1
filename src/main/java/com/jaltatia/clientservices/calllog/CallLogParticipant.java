/*
 * Describes one remote party as read-only values. CallLogService.createCallLogRemoteParticipant
 * takes arguments for each getter here except the matching contact and the restricted flag.
 */
package com.jaltatia.clientservices.calllog;

import com.jaltatia.clientservices.contact.Contact;

import java.util.Date;

/**
 * One remote party of a call log entry.
 */
public interface CallLogParticipant {

    Contact getMatchingContact();

    String getRemoteAddress();

    String getRemoteNumber();

    Date getEnterTime();

    Date getLeaveTime();

    boolean isModerator();

    boolean isRestrictedParticipant();

    CallLogAddressSourceType getSourceType();

    String getDisplayName();
}
