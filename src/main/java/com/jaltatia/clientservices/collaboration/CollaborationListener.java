/*
 * Declares the events of one collaboration, each taking the collaboration first. Start and end
 * each get a plain callback plus succeeded and failed ones, and the failed ones carry a
 * CollaborationFailure. Further callbacks cover service availability, capabilities, eject,
 * privilege changes, initialization and the participant list result.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;

import java.util.List;

/**
 * Receives the events of a {@link Collaboration}.
 */
public interface CollaborationListener
{
    void onCollaborationStarted(Collaboration collaboration);
    void onCollaborationStartSucceeded(Collaboration collaboration);
    /**
     * The failure passed here can be wrapped with the CollaborationException(CollaborationFailure)
     * constructor.
     */
    void onCollaborationStartFailed(Collaboration collaboration, CollaborationFailure failure);
    void onCollaborationEnded(Collaboration collaboration);
    void onCollaborationEndSucceeded(Collaboration collaboration);
    void onCollaborationEndFailed(Collaboration collaboration, CollaborationFailure failure);
    void onCollaborationServiceAvailable(Collaboration collaboration);
    void onCollaborationServiceUnavailable(Collaboration collaboration);
    void onCollaborationCapabilitiesChanged(Collaboration collaboration);
    void onCollaborationNearEndByEject(Collaboration collaboration);
    void onCollaborationPresenterPrivilegeChanged(Collaboration collaboration);
    void onCollaborationModeratorPrivilegeChanged(Collaboration collaboration);
    void onCollaborationInitialized(Collaboration collaboration);
    /**
     * Delivers the same list type as ParticipantsCompletionHandler.onParticipantsResult.
     */
    void onCollaborationGetParticipantsResult(Collaboration collaboration, List<Participant> participants);
}
