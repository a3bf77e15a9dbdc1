/*
 * Holds a conference's meeting minutes: getMinutes reads the current list, and add, update and
 * remove each take a MeetingMinutesCompletionHandler for their outcome. Registered
 * MeetingMinutesListeners hear when the minutes service becomes available or unavailable and when
 * the list of minutes changes.
 */
package com.jaltatia.clientservices.call;

import java.util.List;

/**
 * The meeting minutes of a conference.
 */
public interface MeetingMinutes {

    void addListener(MeetingMinutesListener listener);

    void removeListener(MeetingMinutesListener listener);

    void addMinute(String minuteContent, MinuteMessage.MinuteType minuteType, boolean personal,
                   MeetingMinutesCompletionHandler completionHandler);

    void updateMinute(MinuteMessage minuteMessage,
                      MeetingMinutesCompletionHandler completionHandler);

    void removeMinute(MinuteMessage minuteMessage,
                      MeetingMinutesCompletionHandler completionHandler);

    List<MinuteMessage> getMinutes();
}
