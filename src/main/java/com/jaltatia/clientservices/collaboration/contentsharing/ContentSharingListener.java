/*
 * Callbacks a ContentSharing sends to its listeners: start with the presenting Participant, end,
 * pause and resume of the sharing, then the cursor position as a Point and the size of a received
 * frame as a Size.
 */
package com.jaltatia.clientservices.collaboration.contentsharing;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;

/**
 * Receives the events of a {@link ContentSharing}.
 */
public interface ContentSharingListener {
    void onContentSharingStarted(ContentSharing contentSharing, Participant presenterParticipant);
    void onContentSharingEnded(ContentSharing contentSharing);
    void onContentSharingPaused(ContentSharing contentSharing);
    void onContentSharingResumed(ContentSharing contentSharing);
    void onCursorReceived(ContentSharing contentSharing, Point position);
    void onSharingFrameReceived(ContentSharing contentSharing, Size frameSize);
}
