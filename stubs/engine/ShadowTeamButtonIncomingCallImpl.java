// Stand-in for the native side of TeamButtonIncomingCallImpl: a call ringing at a team button's owner (see
// ShadowTeamButtonImpl.incomingCall). Picking it up is answered by its button (ShadowTeamButtonImpl.pickup).
package engine;

import com.jaltatia.clientservices.call.feature.FeatureCompletionHandler;
import com.jaltatia.clientservices.call.feature.TeamButtonIncomingCall;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = ShadowTeamButtonImpl.FEATURE_PACKAGE + "TeamButtonIncomingCallImpl")
public class ShadowTeamButtonIncomingCallImpl {
    @RealObject
    private Object mCall;
    ShadowTeamButtonImpl mButton;

    @Implementation
    protected void pickup(FeatureCompletionHandler feature_completion_handler) {
        mButton.pickup((TeamButtonIncomingCall) mCall, feature_completion_handler);
    }
}
