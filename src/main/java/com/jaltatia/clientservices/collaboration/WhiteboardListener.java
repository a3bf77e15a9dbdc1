/*
 * Callbacks a Whiteboard sends to its listeners, in pairs of success and failure for starting,
 * ending, adding a surface, removing a surface and setting a surface active. Every success event
 * except onWhiteboardEnded carries the surface and a Participant, and every failure event carries
 * a CollaborationFailure.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;

/**
 * Receives the events of a {@link Whiteboard}.
 */
public interface WhiteboardListener {
    void onWhiteboardStarted(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant);
    /**
     * Start and add failures name no surface, while remove and set-active failures also pass the
     * surface concerned.
     */
    void onWhiteboardStartFailed(Whiteboard whiteboard, CollaborationFailure failure);
    void onWhiteboardEnded(Whiteboard whiteboard);
    void onWhiteboardEndFailed(Whiteboard whiteboard, CollaborationFailure failure);
    void onWhiteboardSurfaceAdded(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant);
    void onWhiteboardSurfaceAddFailed(Whiteboard whiteboard, CollaborationFailure failure);
    void onWhiteboardSurfaceRemoved(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant);
    void onWhiteboardSurfaceRemoveFailed(Whiteboard whiteboard, WhiteboardSurface surface, CollaborationFailure failure);
    void onWhiteboardSurfaceSetActive(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant);
    void onWhiteboardSurfaceSetActiveFailed(Whiteboard whiteboard, WhiteboardSurface surface, CollaborationFailure failure);
}
