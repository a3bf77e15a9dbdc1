/*
 * One surface of a whiteboard backed by a native object, addressed through the handle in
 * mNativeStorage. Mutating operations check the handle and throw if it is zero, then forward to
 * native methods with the caller's completion handler. The queries getSurfaceId and getShapes
 * return empty defaults instead of throwing. The native side answers through private callbacks
 * that keep the Java-side shape list in step by id, replacing on add, update or move, removing on
 * delete and emptying on clear. Each callback then tells the completion handler, if present,
 * followed by every listener.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.common.Capability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class WhiteboardSurfaceImpl implements WhiteboardSurface {
    private static final String HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR =
            "Native whiteboard surface object is not created.";

    /**
     * Handle of the native surface; zero means no native object. Every guard and both query
     * fallbacks test it through hasNativeWhiteboardSurface.
     */
    protected long mNativeStorage;
    /**
     * Copy-on-write, so listener loops iterate a snapshot and listeners may register or unregister
     * during a notification without a ConcurrentModificationException. A listener added twice is
     * kept once.
     */
    private final Set<WhiteboardSurfaceListener> mListeners =
            new CopyOnWriteArraySet<WhiteboardSurfaceListener>();
    /**
     * Written by updateShape and deleteShape, which match shapes by id, and emptied when the
     * surface is cleared. As long as additions
     * go through updateShape, the list holds at most one entry per id.
     */
    private final List<AbstractShape> mShapes = new ArrayList<AbstractShape>();

    static {
        // Runs once at class load, before any instance method can reach native code.
        nativeInit();
    }

    @Override
    public void addListener(final WhiteboardSurfaceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(final WhiteboardSurfaceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public String getSurfaceId() {
        // Without a native object this returns an empty string instead of throwing, unlike the
        // mutating operations below.
        if (hasNativeWhiteboardSurface()) {
            return nativeGetSurfaceId();
        }
        return "";
    }

    @Override
    public List<AbstractShape> getShapes() {
        if (hasNativeWhiteboardSurface()) {
            // The shapes come from the native side on each call, not from the mShapes list this
            // class maintains.
            return nativeGetShapes();
        }

        // An immutable empty list, so a caller that tries to add to the result gets an
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public void setAsActive(final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            // The mutating operations throw IllegalArgumentException when the handle is zero, so
            // the native call is never reached.
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        nativeSetAsActive(completionHandler);
    }

    @Override
    public void clearContent(final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        nativeClearContent(completionHandler);

    }

    @Override
    public Shape addShape(final List<Point> points, final boolean filled, final boolean finished,
                         final Color color, final int width,
                         final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        // Returns whatever shape the native side creates. The outcome arrives later through
        // onShapeAddSuccess or onShapeAddError with this same handler.
        return nativeAddShape(points, filled, finished, color, width, completionHandler);
    }

    @Override
    public Circle addCircle(final Point topLeft, final Point bottomRight, final boolean filled,
                           final Color color, final int width,
                           final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        return nativeAddCircle(topLeft, bottomRight, filled, color, width, completionHandler);
    }

    @Override
    public Text addText(final Point position, final String content, final Color color,
                       final int fontSize, final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        return nativeAddText(position, content, color, fontSize, completionHandler);
    }

    @Override
    public void updateShape(final AbstractShape abstractShape,
            final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        // The Java-side list is not touched here; it changes only when onShapeUpdateSuccess or
        // onShapeUpdated is called back.
        nativeUpdateShape(abstractShape, completionHandler);
    }

    @Override
    public void finishShape(final AbstractShape abstractShape,
            final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        nativeFinishShape(abstractShape, completionHandler);
    }

    @Override
    public void deleteShape(final AbstractShape abstractShape,
            final WhiteboardCompletionHandler completionHandler) {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        nativeDeleteShape(abstractShape, completionHandler);
    }

    @Override
    public Capability getSetAsActiveCapability() {
        if (!hasNativeWhiteboardSurface()) {
            throw new IllegalArgumentException(HAS_NO_NATIVE_WHITEBOARD_SURFACE_ERROR);
        }
        return nativeGetSetAsActiveCapability();
    }

    @Override
    protected void finalize() throws Throwable {
        // Called at garbage collection to release the native surface before the superclass
        // finalizer runs.
        nativeDestructor();
        super.finalize();
    }

    // Callbacks from native class.
    private void onShapeAdded(final AbstractShape shape) {
        // The callbacks without a handler parameter (added, updated, moved, deleted, cleared, end
        // draw) only update the list and tell listeners, because no caller is waiting on them.
        updateShape(shape);
        for (WhiteboardSurfaceListener listener : mListeners) {
            listener.onShapeAdded(this, shape);
        }
    }

    private void onShapeAddSuccess(final AbstractShape shape,
                                   final WhiteboardCompletionHandler completionHandler) {
        // Success callbacks run in a fixed order: update the shape list, then the handler, then
        // listeners. This lets a listener that reads the list already see the change.
        updateShape(shape);
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onShapeAddSuccess(this, shape);
        }
    }

    private void onShapeAddError(final AbstractShape shape,
                                final CollaborationFailure failure,
                                final WhiteboardCompletionHandler completionHandler) {
        // Error callbacks leave mShapes unchanged, so a failed add, update, delete or clear does
        // not alter the local list.
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onShapeAddFailed(this, shape, failure);
        }
    }

    private void onShapeUpdated(final AbstractShape shape) {
        updateShape(shape);
        for (WhiteboardSurfaceListener listener : mListeners) {
            listener.onShapeUpdated(this, shape);
        }
    }

    private void onShapeUpdateSuccess(final AbstractShape shape,
                                      final WhiteboardCompletionHandler completionHandler) {
        updateShape(shape);
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onShapeUpdateSuccess(this, shape);
        }
    }

    /**
     * Removes the first entry with the same id as the given shape. It removes through the iterator
     * so the list is not modified behind the loop; an id not present leaves the list unchanged.
     */
    private void deleteShape(final AbstractShape shape) {
        for (Iterator<AbstractShape> it = mShapes.iterator(); it.hasNext();) {
            AbstractShape sh = it.next();
            // Shapes are matched by getId().equals, not by object identity, so a fresh object from
            // the native side replaces an older object with the same id.
            if (sh.getId().equals(shape.getId())) {
                it.remove();

                // Stopping at the first match relies on the list holding at most one entry per id.
                break;
            }
        }
    }

    /**
     * Replace-by-id: remove any entry with this id, then append. For example, with [A(id 1), B(id
     * 2)], an update to B with id 2 gives [A, B']. The updated shape moves to the end, and an
     * unknown id simply grows the list.
     */
    private void updateShape(final AbstractShape shape) {
        deleteShape(shape);
        mShapes.add(shape);
    }

    private void onShapeUpdateError(final AbstractShape shape,
                                   final CollaborationFailure failure,
                                   final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onShapeUpdateFailed(this, shape, failure);
        }
    }

    private void onShapeMoved(final AbstractShape shape) {
        // A move is recorded the same way as an update, by replacing the stored shape with the one
        // passed in.
        updateShape(shape);
        for (WhiteboardSurfaceListener listener : mListeners) {
            listener.onShapeMoved(this, shape);
        }
    }

    private void onShapeDeleted(final AbstractShape shape) {
        // The list entry is removed before listeners are told, so they no longer find the deleted
        // shape locally.
        deleteShape(shape);
        for (WhiteboardSurfaceListener listener : mListeners) {
            listener.onShapeDeleted(this, shape);
        }
    }

    private void onShapeDeleteSuccess(final AbstractShape shape,
                                      final WhiteboardCompletionHandler completionHandler) {
        deleteShape(shape);
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onShapeDeleteSuccess(this, shape);
        }
    }

    private void onShapeDeleteError(final AbstractShape shape,
                                    final CollaborationFailure failure,
                                    final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onShapeDeleteFailed(this, shape, failure);
        }
    }

    private void onSurfaceCleared() {
        // Emptied before listeners run, so they observe an empty local list.
        mShapes.clear();
        for (WhiteboardSurfaceListener listener : mListeners) {
            listener.onSurfaceCleared(this);
        }
    }

    private void onSurfaceClearSuccess(final WhiteboardCompletionHandler completionHandler) {
        mShapes.clear();
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onSurfaceClearSuccess(this);
        }
    }

    private void onSurfaceClearError(final CollaborationFailure failure,
            final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onSurfaceClearFailed(this, failure);
        }
    }

    /**
     * Only listeners are notified here; the shape list is not changed when a shape finishes
     * drawing.
     */
    private void onEndDrawShape(final AbstractShape abstractShape) {
        for (WhiteboardSurfaceListener l : mListeners) {
            l.onEndDrawShape(this, abstractShape);
        }
    }

    /**
     * Unlike the other success callbacks, these two end-draw outcomes notify only the completion
     * handler and no listeners.
     */
    private void onEndDrawShapeSuccess(final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    private void onEndDrawShapeError(final CollaborationFailure failure,
            final WhiteboardCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(new CollaborationException(failure.getFailureReason(),
                    failure.getProtocolErrorCode(), failure.getProtocolReason()));
        }
    }

    /**
     * Nonzero handle means the native surface exists; every guard and both query fallbacks depend
     * on this single test.
     */
    private boolean hasNativeWhiteboardSurface() {
        return mNativeStorage != 0;
    }

    private native void nativeDestructor();

    private native Capability nativeGetSetAsActiveCapability();

    private static native void nativeInit();

    private native Circle nativeAddCircle(final Point topLeft, final Point bottomRight,
            final boolean filled, final Color color,
            final int width, final WhiteboardCompletionHandler completionHandler);

    private native Shape nativeAddShape(final List<Point> points, final boolean filled,
            final boolean finished, final Color color,
            final int width, final WhiteboardCompletionHandler completionHandler);

    private native Text nativeAddText(final Point position, final String content, final Color color,
            final int fontSize, final WhiteboardCompletionHandler completionHandler);

    private native String nativeGetSurfaceId();

    private native List<AbstractShape> nativeGetShapes();

    private native void nativeSetAsActive(final WhiteboardCompletionHandler completionHandler);

    private native void nativeClearContent(final WhiteboardCompletionHandler completionHandler);

    private native void nativeUpdateShape(final AbstractShape abstractShape,
            final WhiteboardCompletionHandler completionHandler);

    private native void nativeFinishShape(final AbstractShape abstractShape,
            final WhiteboardCompletionHandler completionHandler);

    private native void nativeDeleteShape(final AbstractShape abstractShape,
            final WhiteboardCompletionHandler completionHandler);
}
