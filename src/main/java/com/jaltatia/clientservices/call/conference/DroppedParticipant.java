package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import java.util.Date;

/**
 * A participant that has left a conference and can be reinvited.
 */
public interface DroppedParticipant extends Participant {

    void addListener(DroppedParticipantListener listener);

    void removeListener(DroppedParticipantListener listener);

    Date getEntryTime();

    Date getExitTime();

    void reinvite(CallCompletionHandler completionHandler);
}
