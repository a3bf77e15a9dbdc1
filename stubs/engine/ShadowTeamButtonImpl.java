// Stand-in for the native side of TeamButtonImpl: its getters answer the values the engine gave the button when
// it created it (see ShadowCallFeatureServiceImpl.teamButton), and the button's operations are answered through
// its call feature service's own callbacks.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.feature.FeatureCompletionHandler;
import com.jaltatia.clientservices.call.feature.FeatureLabelCompletionHandler;
import com.jaltatia.clientservices.call.feature.FeatureType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "feature.TeamButtonImpl")
public class ShadowTeamButtonImpl {
    @RealObject
    private Object mButton;
    Object mService;

    @Implementation
    protected String getLabel() {
        return Engine.get(mButton, "mLabel");
    }

    @Implementation
    protected String getOwnerExtension() {
        return Engine.get(mButton, "mOwnerExtension");
    }

    @Implementation
    protected void setPersonalizedLabel(String personalizedLabel, FeatureLabelCompletionHandler completionHandler) {
        Engine.set(mButton, "mLabel", personalizedLabel);
        Engine.callback(mService, "onSetPersonalizedLabelSuccess",
                from(FeatureLabelCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void speedDial(boolean isStartCommand, FeatureCompletionHandler completionHandler) {
        ShadowCallFeatureServiceImpl service = Shadow.extract(mService);
        service.invoked(FeatureType.UNDEFINED, getOwnerExtension(), completionHandler);
    }
}
