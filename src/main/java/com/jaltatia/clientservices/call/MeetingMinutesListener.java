package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.common.DataCollectionChangeType;

import java.util.List;

/**
 * Receives the events of {@link MeetingMinutes}. The application implements it and registers it
 * with {@link MeetingMinutes#addListener(MeetingMinutesListener)}.
 */
public interface MeetingMinutesListener {

    void onMeetingMinutesServiceAvailable(MeetingMinutes meetingMinutes);

    void onMeetingMinutesServiceUnavailable(MeetingMinutes meetingMinutes);

    void onMeetingMinutesMinutesChanged(MeetingMinutes meetingMinutes,
                                        DataCollectionChangeType change,
                                        List<MinuteMessage> changes);
}
