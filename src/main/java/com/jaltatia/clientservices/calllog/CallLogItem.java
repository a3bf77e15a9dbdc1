/*
 * Describes a call log entry entirely through getters, and entries can be built with
 * CallLogService.createCallLogItem. getCallEvents returns further CallLogItem objects, so an entry
 * can hold nested entries of the same type. Remote parties come as CallLogParticipant lists from
 * two getters, one for the call and one for its conference.
 */
package com.jaltatia.clientservices.calllog;

import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallType;
import com.jaltatia.clientservices.common.Capability;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One entry of the call log: the call's parties, times, source and action.
 */
public interface CallLogItem {

    String getLocalUserName();

    String getLineAppearanceOwner();

    List<CallLogParticipant> getRemoteParticipants();

    String getSubject();

    Date getStartTime();

    Date getEndTime();

    /**
     * Whole seconds as a long, kept separate from getTotalCallDurationInSeconds below.
     */
    long getDurationInSeconds();

    long getTotalCallDurationInSeconds();

    CallLogSourceType getCallLogSource();

    CallLogActionType getCallLogAction();

    boolean isConference();

    boolean isIgnored();

    String getRemoteNumber();

    boolean isCallerIdPrivate();

    boolean isRemote();

    Capability getRedialCapability();

    /**
     * Free string-to-string map, the counterpart of the properties argument of createCallLogItem.
     */
    Map<String,String> getProperties();

    /**
     * Nested entries of the same interface, matching the callEvents argument of createCallLogItem.
     */
    List<CallLogItem> getCallEvents();

    List<CallLogParticipant> getConferenceRemoteParticipants();

    boolean wasCallAConference();

    CallType getCallType();

    String getPortalURL();

    String getConferenceId();

    String getConferencePasscode();

    String getVirtualRoomName();

    boolean getIsPresentationOnlyMode();

    CallPrecedenceLevel getPrecedenceLevel();

    CallPreemptionReason getPreemptionReason();
}
