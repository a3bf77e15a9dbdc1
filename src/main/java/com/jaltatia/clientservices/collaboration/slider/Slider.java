package com.jaltatia.clientservices.collaboration.slider;

import java.util.List;

/**
 * The slider of a collaboration: the slides shared in it.
 */
public interface Slider {
    void addListener(SliderListener listener);
    void removeListener(SliderListener listener);
    List<SliderSlide> getSlides();
}
