/*
 * Reports removals and the outcome of creations for a CollaborationService, each callback taking
 * the service first.
 */
package com.jaltatia.clientservices.collaboration;

/**
 * Receives the events of a {@link CollaborationService}.
 */
public interface CollaborationServiceListener
{
    void onCollaborationServiceCollaborationRemoved(CollaborationService collaborationService, Collaboration collaboration);
    void onCollaborationServiceCollaborationCreationSucceeded(CollaborationService collaborationService, Collaboration collaboration);
    void onCollaborationServiceCollaborationCreationFailed(CollaborationService collaborationService, CollaborationFailure failure);
    /**
     * Overload without a CollaborationFailure; an implementing class has to provide both
     * overloads.
     */
    void onCollaborationServiceCollaborationCreationFailed(CollaborationService collaborationService);
}
