package com.jaltatia.clientservices.collaboration.slider;

/**
 * One slide of a {@link Slider}, as the engine reports it.
 */
public class SliderSlide {
}
