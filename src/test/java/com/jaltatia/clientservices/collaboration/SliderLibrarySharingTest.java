/*
 * Feeds engine callbacks into a started collaboration's slider and library sharing and checks that
 * both state and listeners follow. Slide changes go through the slider shadow's helpers, and
 * library sharing events through reflective Engine.callback calls. One shared event list shows
 * that all five events arrive in the order sent once deliver runs.
 */
package com.jaltatia.clientservices.collaboration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.librarysharing.LibrarySharing;
import com.jaltatia.clientservices.collaboration.librarysharing.LibrarySharingListener;
import com.jaltatia.clientservices.collaboration.librarysharing.Slide;
import com.jaltatia.clientservices.collaboration.slider.Slider;
import com.jaltatia.clientservices.collaboration.slider.SliderListener;
import com.jaltatia.clientservices.collaboration.slider.SliderSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;
import engine.ShadowSliderImpl;

/** Slider slides and library sharing events reach their listeners from the engine. */
@RunWith(RobolectricTestRunner.class)
public class SliderLibrarySharingTest {

    @Test
    public void slidesAndSharedPagesReachTheirListeners() {
        Collaboration collaboration = CollaborationServiceTest.startedCollaboration();
        List<String> events = new ArrayList<>();

        Slider slider = collaboration.getSlider();
        slider.addListener(CollaborationServiceTest.recorder(SliderListener.class, events));
        SliderSlide first = new SliderSlide();
        SliderSlide second = new SliderSlide();
        // Added and then removed, so only the second slide should remain.
        ShadowSliderImpl.receiveSlidesAdded(slider, List.of(first, second));
        ShadowSliderImpl.receiveSlidesRemoved(slider, List.of(first));
        TestStart.deliver();
        // After deliver, the slide list reflects both changes.
        assertEquals(List.of(second), slider.getSlides());

        LibrarySharing librarySharing = collaboration.getLibrarySharing();
        librarySharing.addListener(CollaborationServiceTest.recorder(LibrarySharingListener.class, events));
        Engine.callback(librarySharing, "onLibrarySharingStarted");
        // Each argument is passed with its parameter type, so a null participant can still select
        // the method.
        Engine.callback(librarySharing, "onLibrarySlideShared", from(Slide.class, new Slide()),
                from(Participant.class, null));
        Engine.callback(librarySharing, "onLibrarySharingEnded");
        TestStart.deliver();
        // The slider events come before the library sharing events, matching the order in which
        // they were sent.
        assertEquals(List.of("onSlidesAdded", "onSlidesRemoved", "onLibrarySharingStarted", "onSlideShared",
                "onLibrarySharingEnded"), events);
    }
}
