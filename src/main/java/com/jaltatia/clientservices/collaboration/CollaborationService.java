/*
 * Creates collaborations in three ways: tied to a Call, from URL, code, passcode and participant
 * name, or from a web conference URI. Each way reports through a
 * CreateCollaborationCompletionHandler.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Call;

import java.net.URI;

/**
 * The collaboration service of a user: creates collaborations for calls or standalone ones.
 */
public interface CollaborationService
{
    void addListener(CollaborationServiceListener listener);
    void removeListener(CollaborationServiceListener listener);
    Collaboration createCollaborationForCall(Call call, CreateCollaborationCompletionHandler completionHandler);
    Collaboration createCollaboration(String collaborationURL, String collaborationCode, String passcode, String participantName,
            CreateCollaborationCompletionHandler completionHandler);
    /**
     * Returns void, unlike the other two, so the collaboration arrives through the handler's
     * onSuccess or a listener's creation callback.
     */
    void createCollaboration(URI webConferenceURI, CreateCollaborationCompletionHandler completionHandler);
    boolean hasActiveCollaboration();
}
