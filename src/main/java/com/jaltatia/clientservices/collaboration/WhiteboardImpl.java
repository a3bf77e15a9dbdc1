/*
 * Java side of a whiteboard whose state lives in a native object, addressed through the handle in
 * mNativeStorage. Each public operation except listener registration first checks that the handle
 * is nonzero and then forwards to a matching native method, passing the caller's completion
 * handler through unchanged. The native side reports each outcome by calling one of the private
 * callbacks. Each callback first tells the completion handler, if one was given, and then every
 * registered listener. Failures reach the handler as a CollaborationException and reach listeners
 * as the raw CollaborationFailure; dispose or finalization releases the native object.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class WhiteboardImpl implements Whiteboard, Disposable {
    /**
     * Handle of the native whiteboard; zero means no native object exists. This class only reads
     * it, through hasNativeWhiteboard.
     */
    protected long mNativeStorage;

    private final List<WhiteboardSurface> mSurfaces = new ArrayList<WhiteboardSurface>();
    /**
     * A copy-on-write set: registering the same listener twice keeps one entry, and each callback
     * loop iterates a snapshot, so a listener may add or remove listeners during a notification
     * without a ConcurrentModificationException; the change applies from the next callback.
     */
    private final Set<WhiteboardListener> mListeners =
            new CopyOnWriteArraySet<WhiteboardListener>();
    /**
     * One message shared by every guard in this class, whichever exception type the guard throws.
     */
    private static final String HAS_NO_NATIVE_WHITEBOARD_ERROR =
            "Native whiteboard object is not created.";

    @Override
    public void addListener(final WhiteboardListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(final WhiteboardListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public WhiteboardSurface getActiveSurface() {
        // The guard runs before any native call, so no forwarded native method is reached while
        // the handle is zero.
        if (!hasNativeWhiteboard()) {
            throw new IllegalStateException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        // The surface object comes straight from the native side; this class does not cache it.
        return nativeGetActiveSurface();
    }

    @Override
    public List<WhiteboardSurface> getSurfaces() {
        if (!hasNativeWhiteboard()) {
            throw new IllegalStateException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        return nativeGetSurfaces();
    }

    @Override
    public void start(final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboard()) {
            throw new IllegalStateException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        // Returns as soon as the native call returns; the outcome arrives later through
        // onWhiteboardStarted or onWhiteboardStartFailed, carrying this same handler.
        nativeStart(completionHandler);
    }

    @Override
    public void end(final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboard()) {
            throw new IllegalStateException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        nativeEnd(completionHandler);
    }

    @Override
    public void requestNewSurface(final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboard()) {
            throw new IllegalStateException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        nativeRequestNewSurface(completionHandler);
    }

    @Override
    public void removeSurface(final WhiteboardSurface surfaceToRemove,
            final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboard()) {
            throw new IllegalStateException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        nativeRemoveSurface(surfaceToRemove, completionHandler);
    }

    @Override
    public Capability getRemoveSurfaceCapability() {
        if (!hasNativeWhiteboard()) {
            // These two capability getters throw IllegalArgumentException, while the operation
            // guards above throw IllegalStateException. A caller handling the missing-native case
            // must catch both types.
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        return nativeGetRemoveSurfaceCapability();
    }

    @Override
    public Capability getAddSurfaceCapability() {
        if (!hasNativeWhiteboard()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_ERROR);
        }
        return nativeGetAddSurfaceCapability();
    }

    // Callbacks from native class.
    private void onWhiteboardStarted(final WhiteboardSurface surface, final Participant participant,
            final WhiteboardCompletionHandler completionHandler) {
        // A null handler is allowed and skipped. The handler is told before the listeners, so it
        // sees the outcome first.
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardStarted(this, surface, participant);
        }
    }

    private void onWhiteboardStartFailed(final CollaborationFailure failure,
            final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            // The handler gets an exception built from the failure's reason, protocol error code
            // and protocol reason, while listeners receive the failure object itself.
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardStartFailed(this, failure);
        }
    }

    /**
     * Every callback follows one pattern: handler first if non-null, then each listener, with this
     * whiteboard passed as the source.
     */
    private void onWhiteboardEnded(final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardEnded(this);
        }
    }

    private void onWhiteboardEndFailed(final CollaborationFailure failure,
            final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardEndFailed(this, failure);
        }
    }

    private void onWhiteboardSurfaceAdded(final WhiteboardSurface surface,
            final Participant participant, final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardSurfaceAdded(this, surface, participant);
        }
    }

    private void onWhiteboardSurfaceAddFailed(final CollaborationFailure failure,
            final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardSurfaceAddFailed(this, failure);
        }
    }

    private void onWhiteboardSurfaceRemoved(final WhiteboardSurface surface,
            final Participant participant, final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardSurfaceRemoved(this, surface, participant);
        }
    }

    /**
     * Unlike the start, end and add failures, this one also carries the surface involved, which is
     * forwarded to listeners but not put into the exception.
     */
    private void onWhiteboardSurfaceRemoveFailed(final WhiteboardSurface surface,
            final CollaborationFailure failure,
            final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardSurfaceRemoveFailed(this, surface, failure);
        }
    }

    private void onWhiteboardSurfaceSetActive(final WhiteboardSurface surface,
            final Participant participant, final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardSurfaceSetActive(this, surface, participant);
        }
    }

    private void onWhiteboardSurfaceSetActiveFailed(final WhiteboardSurface surface,
            final CollaborationFailure failure,
            final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardListener l : mListeners) {
            l.onWhiteboardSurfaceSetActiveFailed(this, surface, failure);
        }
    }

    private boolean hasNativeWhiteboard() {
        return mNativeStorage != 0;
    }

    @Override
    public void dispose() {
        // Does nothing when the handle is zero, so calling dispose on a whiteboard that never had
        // a native object is harmless.
        if (hasNativeWhiteboard()) {
            nativeDelete();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native object if the caller never disposed it, then lets the superclass
        // finalizer run.
        dispose();
        super.finalize();
    }

    private native void nativeDelete();
    private native Capability nativeGetAddSurfaceCapability();
    private native Capability nativeGetRemoveSurfaceCapability();
    private static native void nativeInit();
    public native void nativeEnd(final WhiteboardCompletionHandler completionHandler);
    public native WhiteboardSurface nativeGetActiveSurface();
    public native List<WhiteboardSurface> nativeGetSurfaces();
    public native void nativeRemoveSurface(final WhiteboardSurface surfaceToRemove,
            final WhiteboardCompletionHandler completionHandler);
    public native void nativeRequestNewSurface(final WhiteboardCompletionHandler
            completionHandler);
    public native void nativeStart(final WhiteboardCompletionHandler completionHandler);

    static {
        // Runs once when the class loads, before any instance can reach a native method.
        nativeInit();
    }
}
