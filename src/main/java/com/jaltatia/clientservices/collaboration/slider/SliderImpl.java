/*
 * Wraps a native slider object behind the Slider interface, tracked by the mNativeStorage handle,
 * where zero means no native object exists. getSlides reads slides through a native call only
 * while that handle is non-zero and otherwise throws IllegalStateException. dispose frees the
 * native object only when the handle is set, and finalize calls dispose before garbage collection.
 * Slide events arrive through onSliderSlidesAdded and onSliderSlidesRemoved, which pass the list
 * on to every registered listener.
 */
package com.jaltatia.clientservices.collaboration.slider;

import com.jaltatia.clientservices.common.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Android implementation of {@link Slider} interface.
 */
public class SliderImpl implements Slider, Disposable {

    private static final String HAS_NO_NATIVE_SLIDER = "Native Slider object does not exist.";

    /**
     * A copy-on-write set lets the event methods iterate over a snapshot, so a listener can add or
     * remove listeners during a callback without a ConcurrentModificationException, and adding the
     * same listener twice keeps one entry.
     */
    private final Set<SliderListener> mListeners = new CopyOnWriteArraySet<SliderListener>();

    /**
     * Reference to native instance of Slider.
     */
    private long mNativeStorage = 0;

    static {
        // Runs once when the class is loaded, before any instance can reach the native methods.
        nativeInit();
    }

    private boolean hasNativeSlider() {
        return mNativeStorage != 0;
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    @Override
    public void addListener(SliderListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(SliderListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public List<SliderSlide> getSlides() {
        // A zero handle means there is no native slider to query, so the call fails fast instead
        // of entering native code.
        if (!hasNativeSlider()) {
            throw new IllegalStateException(HAS_NO_NATIVE_SLIDER);
        }
        return nativeGetSlides();
    }

    @Override
    public void dispose() {
        // The guard makes dispose a no-op when no native object is held.
        if (hasNativeSlider()) {
            nativeDelete();
        }
    }

    /**
     * Handles slides added event.
     *
     * @param slides List of added {@link SliderSlide}
     */
    public void onSliderSlidesAdded(List<SliderSlide> slides) {
        for (SliderListener listener : mListeners) {
            listener.onSlidesAdded(slides);
        }
    }

    /**
     * Handles slides removed event.
     *
     * @param slides List of removed {@link SliderSlide}
     */
    public void onSliderSlidesRemoved(List<SliderSlide> slides) {
        for (SliderListener listener : mListeners) {
            listener.onSlidesRemoved(slides);
        }
    }


    private native void nativeDelete();

    private native List<SliderSlide> nativeGetSlides();

    private static native void nativeInit();
}
