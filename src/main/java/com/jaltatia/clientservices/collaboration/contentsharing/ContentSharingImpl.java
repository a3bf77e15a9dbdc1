package com.jaltatia.clientservices.collaboration.contentsharing;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;
import com.jaltatia.clientservices.common.Disposable;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Class implements ContentSharing
 * @hide
 */

class ContentSharingImpl implements ContentSharing, Disposable {
    private static final String TAG = ContentSharingImpl.class.getSimpleName();
    
    private static final String HAS_NO_NATIVE_CONTENT_SHARING_ERROR = "Native ContentSharing object is not created.";

    /**
     * Zero means no native object is attached. end, getCurrentPresenter and dispose test this
     * value before making native calls.
     */
    private long mNativeStorage = 0;

    /**
     * Copy-on-write iteration works on a snapshot, so a listener may add or remove listeners
     * during a callback without a ConcurrentModificationException. Adding the same listener twice
     * keeps one entry.
     */
    private Set<ContentSharingListener> mListeners = new CopyOnWriteArraySet<>();
    private ContentSharingRenderer mRenderer;
    private ContentSharingOpenGLRenderer mOpenGLRenderer;

    /**
     * Checks if native content sharing object is set
     * @return true if native content sharing object is set and not null
     */
    private boolean hasNativeContentSharing() {
        return mNativeStorage != 0;
    }

    /**
     * One-time native initialization of the class.
     */
    static {
        // Runs once when the class loads, before any instance exists, so the JNI method IDs are in
        // place before native code calls back into this class.
        nativeInit();
    }

    /**
     * Adds listener to events, that come from native content sharing object.
     *
     * @param listener - New listener
     */
    @Override
    public void addListener(ContentSharingListener listener) {
        // A renderer is never put in the listener set. It goes to the single renderer slot and
        // replaces any renderer already there.
        if (listener instanceof ContentSharingRenderer) {
            Log.e("Use setContentSharingRenderer to register renderer");
            setContentSharingRenderer((ContentSharingRenderer) listener);
        } else {
            mListeners.add(listener);
        }
    }

    /**
     * Sets a new ContentSharingOpenGLRenderer
     * @param openGLRenderer The ContentSharingOpenGLRenderer to set.
     */
    @Override
    public void setOpenGLRenderer(ContentSharingOpenGLRenderer openGLRenderer) {
        // openGLRenderer must not be null, because it is dereferenced at once. Any previously set
        // OpenGL renderer is not unregistered here.
        mOpenGLRenderer = openGLRenderer;

        //Register the ContentSharingOpenGLRenderer for content sharing frame notifications
        mOpenGLRenderer.setRendererId(nativeRegisterRenderer());

        //Get the most recent content sharing frame content
        mOpenGLRenderer.requestCachedFrame(this);
        // The id is assigned before the cached frame is requested. requestRender does nothing if
        // the layout was never created or its view group has been collected.
        mOpenGLRenderer.requestRender();
    }

    /**
     * Removes listener from events, that come from native content sharing object.
     *
     * @param listener - Listener to be removed
     */
    @Override
    public void removeListener(ContentSharingListener listener) {
        if (listener instanceof ContentSharingRenderer) {
            Log.e(TAG+".removeListener() Use reset ContentSharingRenderer to unregister renderer");
            resetContentSharingRenderer();
        } else {
            mListeners.remove(listener);
        }
    }

    @Override
    public void setContentSharingRenderer(ContentSharingRenderer renderer) {
        // Only one renderer is held at a time. The old one is unregistered first so its native id
        // is released and its stored id becomes -1.
        if (mRenderer != null) {
            Log.d(TAG + ".setContentSharingRenderer() Unregistering Renderer");
            resetContentSharingRenderer();
        }
        // renderer must not be null, because it is dereferenced on the next line.
        mRenderer = renderer;
        // Register the renderer. Pass renderer id to the rendering layer
        mRenderer.setRendererId(nativeRegisterRenderer());
        // Null means nothing is cached yet. The renderer then gets its first block from
        // onFrameReceived.
        RenderingBlock block = nativeGetImage();
        if (null == block) {
            Log.d(TAG + ".setContentSharingRenderer() received null rendering block from cache.");
        } else {
            Log.d(TAG + ".setContentSharingRenderer() Registered Renderer");
            // Notify about first frame
            mRenderer.onSharingFrameReceived(block);
        }
    }

    @Override
    public void resetContentSharingRenderer() {
        if (mRenderer != null) {
            // Unregister renderer from native layer
            nativeUnregisterRenderer(mRenderer.getRendererId());
            // -1 marks the renderer as no longer registered with native code.
            mRenderer.setRendererId(-1L);
            mRenderer = null;
        } else {
            // A second reset with no renderer only logs and changes nothing.
            Log.e(TAG + ".resetContentSharingRenderer() was called, but no renderer was registered");
        }
    }

    /**
     * Resets the ContentSharingOpenGLRenderer.  This should be called before setting a
     * new ContentSharingOpenGLRenderer.
     */
    @Override
    public void resetOpenGLRenderer() {
        if (mOpenGLRenderer != null) {

            //Unregister the renderer from the native layer
            nativeUnregisterRenderer(mOpenGLRenderer.getRendererId());
            // The id returns to the unregistered value, matching a renderer that was never set.
            mOpenGLRenderer.setRendererId(ContentSharingOpenGLRenderer.UNKNOWN_RENDERER_ID);
            mOpenGLRenderer = null;
        } else {
            Log.e(TAG + ".resetOpenGLRenderer() was called, but no renderer was registered");
        }
    }

    /**
     * Passes event to listeners.
     *
     * @param presenterParticipant - Participant involved in event
     */
    @SuppressWarnings("unused")
    private void onContentSharingStarted(Participant presenterParticipant) {
        // Delivery order is plain listeners first, then the renderer, then the OpenGL renderer.
        // The other event methods keep the same order.
        Iterator<ContentSharingListener> i = mListeners.iterator();
        while (i.hasNext()) {
            i.next().onContentSharingStarted(this, presenterParticipant);
        }

        if (mRenderer != null) {
            mRenderer.onContentSharingStarted(this, presenterParticipant);
        }

        if (mOpenGLRenderer != null) {
            mOpenGLRenderer.onContentSharingStarted(this, presenterParticipant);
        }
    }

    /**
     * Passes event to listeners.
     *
     */
    @SuppressWarnings("unused")
    private void onContentSharingEnded() {
        Iterator<ContentSharingListener> i = mListeners.iterator();
        while (i.hasNext()) {
            i.next().onContentSharingEnded(this);
        }

        if (mRenderer != null) {
            mRenderer.onContentSharingEnded(this);
        }

        if (mOpenGLRenderer != null) {
            mOpenGLRenderer.onContentSharingEnded(this);
        }
    }

    /**
     * Passes event to listeners.
     *
     */
    @SuppressWarnings("unused")
    private void onContentSharingPaused() {
        for (ContentSharingListener mListener : mListeners) {
            mListener.onContentSharingPaused(this);
        }

        if (mRenderer != null) {
            mRenderer.onContentSharingPaused(this);
        }

        if (mOpenGLRenderer != null) {
            mOpenGLRenderer.onContentSharingPaused(this);
        }
    }

    /**
     * Passes event to listeners.
     *
     */
    @SuppressWarnings("unused")
    private void onContentSharingResumed() {
        for (ContentSharingListener mListener : mListeners) {
            mListener.onContentSharingResumed(this);
        }

        if (mRenderer != null) {
            mRenderer.onContentSharingResumed(this);
        }

        if (mOpenGLRenderer != null) {
            mOpenGLRenderer.onContentSharingResumed(this);
        }
    }

    /**
     * Passes event to listeners.
     *
     */
    @SuppressWarnings("unused")
    private void onCursorReceived(Point p) {
        for (ContentSharingListener mListener : mListeners) {
            mListener.onCursorReceived(this, p);
        }

        if (mRenderer != null) {
            mRenderer.onCursorReceived(this, p);
        }

        if (mOpenGLRenderer != null) {
            mOpenGLRenderer.onCursorReceived(this, p);
        }
    }

    /**
     * Passes event to listeners.
     *
     */
    @SuppressWarnings("unused")
    private void onFrameReceived(Size contentSize) {
        for (ContentSharingListener mListener : mListeners) {
            mListener.onSharingFrameReceived(this, contentSize);
        }
        // When both renderers are set, only mRenderer receives frames. The OpenGL renderer is used
        // only when no ContentSharingRenderer is registered.
        if (mRenderer != null) {
            // Get buffer and update rendering
            RenderingBlock block = nativeGetImageToRender(mRenderer.getRendererId());
            if (null == block) {
                Log.d(TAG + ".onFrameReceived() received null rendering block from cache.");
            } else {
                mRenderer.onSharingFrameReceived(block);
                // The buffer is cleared right after the callback returns, so the renderer must
                // finish with the block's data inside onSharingFrameReceived and not keep the
                // ByteBuffer.
                nativeClearDirectByteBuffer(block.getByteBuffer());
            }
        } else if (mOpenGLRenderer != null) {
            mOpenGLRenderer.onSharingFrameReceived(this, contentSize);
        }
    }

    /**
     * Ends the content sharing session
     */
    @Override
    public void end() {
        // Throws IllegalStateException when no native object is attached. getCurrentPresenter
        // follows the same rule.
        if (!hasNativeContentSharing()) {
            throw new IllegalStateException(HAS_NO_NATIVE_CONTENT_SHARING_ERROR);
        }
        nativeEnd();
    }

    /**
     * Determines if sharing topic is playing at the moment.
     *
     * @return True if sharing is playing
     */
    @Override
    public boolean isPresenting() {
        return false;
    }

    /**
     * Disposes ContentSharing object (and underlying native object)
     */
    @Override
    public void dispose() {
        // Does nothing when no native object is attached.
        if (hasNativeContentSharing()) {
            nativeDelete();
        }
    }

    /**
     * Calls dispose() before object will be collected.
     *
     * @throws Throwable - Rethrows exception
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        // Releases the native object even if the caller never calls dispose.
        dispose();
        super.finalize();
    }

    /**
     *  Gets the Participant that is currently sharing.
     *
     *
     */
    @Override
    public Participant getCurrentPresenter() {
        if (!hasNativeContentSharing()) {
            throw new IllegalStateException(HAS_NO_NATIVE_CONTENT_SHARING_ERROR);
        }
        return nativeGetCurrentPresenter();
    }

    /**
     * Native call to cause library to grab all JNI method IDs at startup.
     *
     */
    private static native void nativeInit();

    /**
     *  Native call to end content sharing.
     *
     *
     */
    private native void nativeEnd();

    /**
     * Native call to register rendering callback on ContentSharingImpl
     * @return The native code id associated with Java renderer
     */
    private native long nativeRegisterRenderer();

    /**
     * Native call to unregister rendering callback on ContentSharingImpl
     * @param id - The native id assigned in nativeRegisterRenderer() call while renderer was formerly registered. 
     */
    private native void nativeUnregisterRenderer(long id);

    /**
     * Native call to get first rendering block
     * @return the first frame to be rendered (for initialization of rendering)
     */
    private native RenderingBlock nativeGetImage();

    /**
     * Native call to get next rendering block
     * @param id - The native id assigned in nativeRegisterRenderer() call while renderer was formerly registered.
     * @return Next frame to be rendered
     */
    private native RenderingBlock nativeGetImageToRender(long id);

    /**
     * Clear direct byte buffer
     * @param buffer - Pointer to Shared frame buffer
     */
    private native void nativeClearDirectByteBuffer(ByteBuffer buffer);

    /**
     * Native call to get current presenter
     * @return current presenter participant
     */
    private native Participant nativeGetCurrentPresenter();

    /**
     * Native call to deallocate state stored on the native side.
     *
     */
    private native void nativeDelete();

}
