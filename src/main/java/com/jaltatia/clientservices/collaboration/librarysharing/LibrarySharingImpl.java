/*
 * Java side of a native library-sharing object: mNativeStorage holds the native handle, and each
 * public operation throws IllegalStateException once it is zero. Listeners are kept in a set, and
 * the private on-methods pass this instance to each of them; dispose and finalize call
 * nativeDelete while the handle is set.
 */
package com.jaltatia.clientservices.collaboration.librarysharing;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/*package*/ class LibrarySharingImpl implements LibrarySharing, Disposable {

    /*---------------JNI Bridge ----------------------------------*/
    private long mNativeStorage = 0;

    /**
     * A copy-on-write set ignores duplicate listeners and lets notification loops run over a
     * snapshot, so a listener may remove itself during a callback.
     */
    private Set<LibrarySharingListener> mListeners = new CopyOnWriteArraySet<>();

    static {
        // Runs once when the class loads, before any instance exists.
        nativeInit();
    }

    private boolean hasNativeLibrarySharing() {
        return (mNativeStorage != 0);
    }

    @Override
    public void addListener(LibrarySharingListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(LibrarySharingListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void sharePage(LibraryDocument document,
                          int pageIndex,
                          LibrarySharingCompletionHandler completionHandler) {

        // Checking the handle first keeps calls from reaching a destroyed native object.
        if (!hasNativeLibrarySharing()) {
            throw new IllegalStateException(INVALID_STATE_OF_LIBRARY_SHARING);
        }

    }

    @Override
    public void stopSharing(LibrarySharingCompletionHandler completionHandler) {

        if (!hasNativeLibrarySharing()) {
            throw new IllegalStateException(INVALID_STATE_OF_LIBRARY_SHARING);
        }

    }

    @Override
    public List<Slide> getSlides() {
        if (!hasNativeLibrarySharing()) {
            throw new IllegalStateException(INVALID_STATE_OF_LIBRARY_SHARING);
        }
        return null;
    }

    @Override
    public Slide getActiveSlide() {
        if (!hasNativeLibrarySharing()) {
            throw new IllegalStateException(INVALID_STATE_OF_LIBRARY_SHARING);
        }
        return null;
    }

    /*------------ Listeners / Callbacks Notifiers -----------------*/
    private void onLibrarySharingStarted() {

        // CopyOnWriteArraySet keeps insertion order, so listeners are called in the order they
        // were added.
        for (LibrarySharingListener li : mListeners) {
            li.onLibrarySharingStarted(this);
        }
    }

    private void onLibrarySharingEnded() {

        for (LibrarySharingListener li : mListeners) {
            li.onLibrarySharingEnded(this);
        }
    }

    private void onLibrarySlideShared(Slide slide, Participant participant) {

        for (LibrarySharingListener li : mListeners) {
            li.onSlideShared(this, slide, participant);
        }
    }

    /*------------ Native Callers --------------------------------*/
    @Override
    public void dispose() {
        // A zero handle means there is nothing to delete, so dispose can be called again after the
        // native side is gone.
        if (hasNativeLibrarySharing()) {
            nativeDelete();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Finalization calls dispose, so an object dropped without dispose still reaches
        // nativeDelete if its handle is set.
        dispose();
        super.finalize();
    }

    /*------------ Native functions--------------------------------*/
    private static native void nativeInit();

    private native void nativeDelete();

    /*------------ Constants -----------------*/
    private static final String INVALID_STATE_OF_LIBRARY_SHARING =
            "Invalid state of java LibrarySharing. Native object is destroyed.";
}
