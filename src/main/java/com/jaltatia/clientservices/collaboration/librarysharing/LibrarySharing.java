package com.jaltatia.clientservices.collaboration.librarysharing;

import java.util.List;

/**
 * The library sharing of a collaboration: pages of library documents shared as slides.
 */
public interface LibrarySharing {
    void addListener(LibrarySharingListener listener);
    void removeListener(LibrarySharingListener listener);
    void sharePage(LibraryDocument document, int pageIndex, LibrarySharingCompletionHandler completionHandler);
    void stopSharing(LibrarySharingCompletionHandler completionHandler);
    List<Slide> getSlides();
    Slide getActiveSlide();
}
