// Stand-in for the native side of TeamButtonImpl: its label and owner are what the engine gave the button when
// it created it (see ShadowCallFeatureServiceImpl.teamButton); its forwarding is the call forwarding the user set
// for the owner's extension; the calls ringing at the owner (see incomingCall) are its incoming calls, and the
// owner is busy while there are any. The button's operations are answered through its call feature service's own
// callbacks: a speed dial once the user is registered, a pickup while the call still rings, which connects the
// user to its caller. The rest of the button's settings are the engine's administered ones, named below.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.feature.FeatureCompletionHandler;
import com.jaltatia.clientservices.call.feature.FeatureLabelCompletionHandler;
import com.jaltatia.clientservices.call.feature.FeatureType;
import com.jaltatia.clientservices.call.feature.ForwardingOverride;
import com.jaltatia.clientservices.call.feature.RingType;
import com.jaltatia.clientservices.call.feature.TeamButton;
import com.jaltatia.clientservices.call.feature.TeamButtonIncomingCall;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowTeamButtonImpl.FEATURE_PACKAGE + "TeamButtonImpl")
public class ShadowTeamButtonImpl {
    static final String FEATURE_PACKAGE = ShadowCallServiceImpl.CALL_PACKAGE + "feature.";
    /** The administered ring of a team button's pickup alert. */
    private static final RingType PICKUP_RING_TYPE = RingType.UNDEFINED;
    /** Administered: going off hook does not pick up the button's call. */
    private static final boolean PICKUP_BY_GOING_OFF_HOOK = false;
    /** Administered: the button rings even while the user is on a call. */
    private static final boolean SILENT_IF_ACTIVE = false;
    /** Administered: the seconds a call rings at the owner before the button rings. */
    private static final int DELAY_INTERVAL = 0;

    @RealObject
    private Object mButton;
    Object mService;
    private final List<TeamButtonIncomingCall> mIncomingCalls = new ArrayList<>();

    /** A call to the button's owner rings: the engine adds it to the button and tells the service's listeners. */
    public static TeamButtonIncomingCall incomingCall(TeamButton button, String callingName, String callingNumber) {
        ShadowTeamButtonImpl shadow = Shadow.extract(button);
        Object call = ShadowUserImpl.backed(Engine.create(FEATURE_PACKAGE + "TeamButtonIncomingCallImpl"));
        Engine.set(call, "mCallingName", callingName);
        Engine.set(call, "mCallingNumber", callingNumber);
        Engine.set(call, "mCalledName", button.getLabel());
        Engine.set(call, "mCalledNumber", button.getOwnerExtension());
        Engine.set(call, "mUniqueId", (int) ShadowClient.newHandle());
        Engine.set(call, "mDelayedRinger", DELAY_INTERVAL);
        ((ShadowTeamButtonIncomingCallImpl) Shadow.extract(call)).mButton = shadow;
        shadow.mIncomingCalls.add((TeamButtonIncomingCall) call);
        Engine.callback(shadow.mService, "onIncomingTeamButtonCallAdded", from(TeamButton.class, button),
                from(TeamButtonIncomingCall.class, (TeamButtonIncomingCall) call));
        if (shadow.mIncomingCalls.size() == 1) {
            Engine.callback(shadow.mService, "onTeamButtonBusyStatusChanged", from(TeamButton.class, button));
        }
        return (TeamButtonIncomingCall) call;
    }

    /** Picks up one of the button's calls: it stops ringing at the owner and the user is connected to its caller. */
    void pickup(TeamButtonIncomingCall call, FeatureCompletionHandler completionHandler) {
        ShadowCallFeatureServiceImpl service = Shadow.extract(mService);
        if (service.failed(FeatureType.DIRECTED_CALL_PICKUP, getOwnerExtension(), getPickupCapability(),
                mIncomingCalls.contains(call), completionHandler)) {
            return;
        }
        mIncomingCalls.remove(call);
        Engine.callback(mService, "onIncomingTeamButtonCallRemoved", from(TeamButton.class, (TeamButton) mButton),
                from(TeamButtonIncomingCall.class, call));
        if (mIncomingCalls.isEmpty()) {
            Engine.callback(mService, "onTeamButtonBusyStatusChanged", from(TeamButton.class, (TeamButton) mButton));
        }
        service.invoked(FeatureType.DIRECTED_CALL_PICKUP, getOwnerExtension(), completionHandler);
        service.mCalls.pickedUp(call.getCallingNumber(), call.getCallingName(), true);
    }

    /** Allowed once the user is registered, where the operation's state holds. */
    private Capability capability(boolean allowedNow) {
        ShadowCallFeatureServiceImpl service = Shadow.extract(mService);
        return service.mUser.mStarted && allowedNow ? new Capability()
                : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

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
        if (service.failed(FeatureType.UNDEFINED, getOwnerExtension(), getSpeedDialCapability(), true,
                completionHandler)) {
            return;
        }
        service.invoked(FeatureType.UNDEFINED, getOwnerExtension(), completionHandler);
    }

    @Implementation
    protected Capability getSpeedDialCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability getPickupCapability() {
        return capability(!mIncomingCalls.isEmpty());
    }

    @Implementation
    protected List<TeamButtonIncomingCall> getTeamButtonIncomingCalls() {
        return new ArrayList<>(mIncomingCalls);
    }

    @Implementation
    protected boolean isBusy() {
        return !mIncomingCalls.isEmpty();
    }

    @Implementation
    protected boolean isForwardingEnabled() {
        ShadowCallFeatureServiceImpl service = Shadow.extract(mService);
        return service.forwarding(getOwnerExtension()).mEnabled;
    }

    @Implementation
    protected String getForwardingDestination() {
        ShadowCallFeatureServiceImpl service = Shadow.extract(mService);
        return service.forwarding(getOwnerExtension()).mDestination;
    }

    @Implementation
    protected ForwardingOverride getForwardingOverride() {
        // No override: the engine's ForwardingOverride names none.
        return null;
    }

    @Implementation
    protected RingType getPickupRingType() {
        return PICKUP_RING_TYPE;
    }

    @Implementation
    protected boolean isPickupByGoingOffHookEnabled() {
        return PICKUP_BY_GOING_OFF_HOOK;
    }

    @Implementation
    protected boolean isSilentIfActive() {
        return SILENT_IF_ACTIVE;
    }

    @Implementation
    protected int getDelayInterval() {
        return DELAY_INTERVAL;
    }
}
