// Stand-in for the native side of SliderImpl: the engine keeps the slides the presenter adds and
// removes, reports them through the slider's own callbacks, and lists them on request.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.collaboration.slider.Slider;
import com.jaltatia.clientservices.collaboration.slider.SliderImpl;
import com.jaltatia.clientservices.collaboration.slider.SliderSlide;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(SliderImpl.class)
public class ShadowSliderImpl {
    private final List<SliderSlide> mSlides = new ArrayList<>();

    /** The engine receives slides added by the presenter. */
    public static void receiveSlidesAdded(Slider slider, List<SliderSlide> slides) {
        ((ShadowSliderImpl) Shadow.extract(slider)).mSlides.addAll(slides);
        Engine.callback(slider, "onSliderSlidesAdded", from(List.class, new ArrayList<>(slides)));
    }

    /** The engine receives slides removed by the presenter. */
    public static void receiveSlidesRemoved(Slider slider, List<SliderSlide> slides) {
        ((ShadowSliderImpl) Shadow.extract(slider)).mSlides.removeAll(slides);
        Engine.callback(slider, "onSliderSlidesRemoved", from(List.class, new ArrayList<>(slides)));
    }

    @Implementation
    protected List<SliderSlide> nativeGetSlides() {
        return new ArrayList<>(mSlides);
    }
}
