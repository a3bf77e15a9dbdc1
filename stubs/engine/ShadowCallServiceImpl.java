// Stand-in for the native side of CallServiceImpl: the engine creates a CallImpl (with its conference) for
// createCall and for an incoming call, announces it through the service's own callbacks, and keeps the
// calls it holds until they end. When a call's state change makes another call (or none) the active one,
// it tells the service's listeners through the service's own onActiveCallChanged. It applies the user's dialing
// rules to the number of a call created with them and to a number for EC500 (see ShadowDialingRulesImpl).
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCreationInfo;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.dialingrules.DialingRulesConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowCallServiceImpl.CALL_SERVICE_IMPL)
public class ShadowCallServiceImpl {
    static final String CALL_PACKAGE = "com.jaltatia.clientservices.call.";
    static final String CALL_SERVICE_IMPL = CALL_PACKAGE + "CallServiceImpl";

    @RealObject
    private Object mService;
    private final List<Call> mCalls = new ArrayList<>();
    private Call mActiveCall;
    DialingRulesConfiguration mDialingRules;

    @Implementation
    protected Call createCall() {
        return createCallFromCallCreationInfo(new CallCreationInfo());
    }

    @Implementation
    protected Call createCallFromCallCreationInfo(CallCreationInfo info) {
        String number = info.getRemoteAddress();
        if (info.shouldApplyDialingRules()) {
            number = ShadowDialingRulesImpl.apply(mDialingRules, number);
        }
        Call call = newCall(false, number, info);
        Engine.callback(mService, "onCallCreated", from(Call.class, call));
        return call;
    }

    @Implementation
    protected String applyDialingRulesForEC500(String addressToDial) {
        return ShadowDialingRulesImpl.apply(mDialingRules, addressToDial);
    }

    /** An incoming call from the network: the engine creates the call and announces it. */
    public static Call incomingCall(CallService service, String remoteAddress, String remoteDisplayName) {
        ShadowCallServiceImpl shadow = Shadow.extract(service);
        Call call = shadow.newCall(true, remoteAddress, new CallCreationInfo());
        ShadowCallImpl callShadow = Shadow.extract(call);
        callShadow.mRemoteDisplayName = remoteDisplayName;
        callShadow.mState = CallState.ALERTING;
        Engine.callback(service, "onIncomingCall", from(Call.class, call));
        return call;
    }

    private Call newCall(boolean incoming, String remoteAddress, CallCreationInfo info) {
        Call call = (Call) ShadowUserImpl.backed(
                Engine.create(CALL_PACKAGE + "CallImpl", from(boolean.class, incoming)));
        ShadowCallImpl shadow = Shadow.extract(call);
        shadow.init(mService, remoteAddress, info);
        Engine.set(call, "mConference", ShadowConferenceImpl.create(call));
        mCalls.add(call);
        return call;
    }

    void removed(Call call) {
        mCalls.remove(call);
        Engine.callback(mService, "onCallRemoved", from(Call.class, call));
    }

    /** Runs in a queued callback, after a call's state changed: announces a new active call, null for none. */
    void activeCallMayHaveChanged() {
        Call active = getActiveCall();
        if (active != mActiveCall) {
            mActiveCall = active;
            ReflectionHelpers.callInstanceMethod(mService, "onActiveCallChanged", from(Call.class, active));
        }
    }

    @Implementation
    protected Call[] nativeGetCalls() {
        return mCalls.toArray(new Call[0]);
    }

    @Implementation
    protected Call[] nativeGetIgnoredCalls() {
        List<Call> ignored = new ArrayList<>();
        for (Call call : mCalls) {
            if (((ShadowCallImpl) Shadow.extract(call)).mState == CallState.IGNORED) {
                ignored.add(call);
            }
        }
        return ignored.toArray(new Call[0]);
    }

    @Implementation
    protected Call getActiveCall() {
        for (Call call : mCalls) {
            if (((ShadowCallImpl) Shadow.extract(call)).mState == CallState.ESTABLISHED) {
                return call;
            }
        }
        return null;
    }
}
