/*
 * Callbacks a LibrarySharing sends when library sharing starts or ends, and when a slide is
 * shared, together with a Participant.
 */
package com.jaltatia.clientservices.collaboration.librarysharing;

import com.jaltatia.clientservices.call.conference.Participant;

/**
 * Receives the events of a {@link LibrarySharing}.
 */
public interface LibrarySharingListener {
    void onLibrarySharingStarted(LibrarySharing librarySharing);
    void onLibrarySharingEnded(LibrarySharing librarySharing);
    void onSlideShared(LibrarySharing librarySharing, Slide slide, Participant participant);
}
