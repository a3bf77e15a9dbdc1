/*
 * Holds a user's call log and the calls that change it. Listeners registered with addListener
 * receive the log events, while each changing call also takes a CallLogCompletionHandler for its
 * own outcome. The two create methods build participant and item values, which are the kind of
 * input addCallLogs takes. Three Capability getters cover adding, network logs and removal.
 */
package com.jaltatia.clientservices.calllog;

import com.jaltatia.clientservices.common.Capability;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The call log of a user: its items, and the operations that change them.
 */
public interface CallLogService {

    void addListener(CallLogServiceListener listener);

    void removeListener(CallLogServiceListener listener);

    void resynchronizeCallLogs(CallLogCompletionHandler completionHandler);

    /**
     * Takes the exact items to remove as a list; removeAllCallLogs needs no list.
     */
    void removeCallLogs(List<CallLogItem> callLogItems, CallLogCompletionHandler completionHandler);

    void removeAllCallLogs(CallLogCompletionHandler completionHandler);

    void addCallLogs(List<CallLogItem> callLogItems, CallLogCompletionHandler completionHandler);

    /**
     * Participants built here are meant for the callLogParticipants list of createCallLogItem.
     */
    CallLogParticipant createCallLogRemoteParticipant(String displayName, String remoteAddress,
                                                      String remoteNumber, Date enterTime,
                                                      Date leaveTime, boolean isModerator,
                                                      CallLogAddressSourceType sourceType);

    /**
     * Argument order needs care because neighbours share types: three Strings (remoteNumber,
     * localUserName, sessionSubject), two Dates and three booleans (isConference, isIgnored,
     * isCallerIdPrivate). Swapped arguments therefore compile without error. callEvents takes
     * CallLogItem values, so nested events have to be created first.
     */
    CallLogItem createCallLogItem(String remoteNumber, String localUserName, String sessionSubject,
                                  Date startTime, Date endTime, CallLogSourceType sourceType,
                                  CallLogActionType actionType, boolean isConference,
                                  boolean isIgnored, boolean isCallerIdPrivate,
                                  List<CallLogParticipant> callLogParticipants,
                                  List<CallLogItem> callEvents, Map<String, String> properties);

    List<CallLogItem> getCallLogs();

    Capability getAddCallLogsCapability();

    Capability getNetworkCallLogsCapability();

    Capability getRemoveCallLogsCapability();
}
