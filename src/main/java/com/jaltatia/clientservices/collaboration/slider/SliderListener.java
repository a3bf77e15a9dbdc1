package com.jaltatia.clientservices.collaboration.slider;

import java.util.List;

/**
 * Receives the slides added to and removed from a {@link Slider}.
 */
public interface SliderListener {
    void onSlidesAdded(List<SliderSlide> slides);
    void onSlidesRemoved(List<SliderSlide> slides);
}
