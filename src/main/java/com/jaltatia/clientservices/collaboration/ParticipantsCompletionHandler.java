package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;

import java.util.List;

/**
 * Receives the result of a participant list request.
 */
public interface ParticipantsCompletionHandler
{
    void onParticipantsResult(List<Participant> participants);
    void onError(CollaborationException error);
}
