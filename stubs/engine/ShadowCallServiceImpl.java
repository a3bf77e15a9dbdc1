// Stand-in for the native side of CallServiceImpl: the engine creates a CallImpl (with its conference) for
// createCall and for an incoming call, announces it through the service's own callbacks, and keeps the
// calls it holds until they end. When a call's state change makes another call (or none) the active one,
// it tells the service's listeners through the service's own onActiveCallChanged. It applies the user's dialing
// rules to the number of a call created with them and to a number for EC500 (see ShadowDialingRulesImpl). It
// takes the emergency numbers from the user's SIP configuration and the line appearances from the lines its calls
// are on; VoIP and video calling are allowed where that configuration enables them, a registered call only once
// the user is registered. A call picked up from elsewhere (see ShadowTeamButtonImpl) is one more of its calls.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCreationInfo;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.CallType;
import com.jaltatia.clientservices.call.LineAppearance;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.dialingrules.DialingRulesConfiguration;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@Implements(className = ShadowCallServiceImpl.CALL_SERVICE_IMPL)
public class ShadowCallServiceImpl {
    static final String CALL_PACKAGE = "com.jaltatia.clientservices.call.";
    static final String CALL_SERVICE_IMPL = CALL_PACKAGE + "CallServiceImpl";
    /** The engine's setting for answering incoming calls by itself: not administered. */
    private static final boolean AUTO_ANSWER_ADMINISTERED = false;

    @RealObject
    private Object mService;
    private final List<Call> mCalls = new ArrayList<>();
    private Call mActiveCall;
    DialingRulesConfiguration mDialingRules;
    ShadowUserImpl mUser;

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
        shadow.init(mService, incoming, remoteAddress, info);
        Engine.set(call, "mConference", ShadowConferenceImpl.create(call, mUser));
        mCalls.add(call);
        return call;
    }

    /** A call the user picked up (from a team button when teamButton): the engine connects it to the caller. */
    Call pickedUp(String remoteAddress, String remoteDisplayName, boolean teamButton) {
        Call call = newCall(true, remoteAddress, new CallCreationInfo());
        ShadowCallImpl shadow = Shadow.extract(call);
        shadow.mRemoteDisplayName = remoteDisplayName;
        shadow.mPickupCall = true;
        shadow.mTeamButtonCall = teamButton;
        Engine.callback(mService, "onIncomingCall", from(Call.class, call));
        shadow.established("onCallEstablished");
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

    private boolean has(CallState state) {
        for (Call call : mCalls) {
            if (((ShadowCallImpl) Shadow.extract(call)).mState == state) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected boolean hasHeldCall() {
        return has(CallState.HELD);
    }

    @Implementation
    protected boolean hasInitiatingCall() {
        return has(CallState.INITIATING) || has(CallState.REMOTE_ALERTING);
    }

    @Implementation
    protected boolean isAutoAnswerAdministered() {
        return AUTO_ANSWER_ADMINISTERED;
    }

    /** The emergency numbers of the user's SIP configuration (none where it sets none). */
    Set<String> emergencyNumbers() {
        SIPUserConfiguration sip = mUser.sip();
        Set<String> numbers = sip == null ? null : Engine.get(sip, "mEmergencyNumbers");
        return numbers == null ? Collections.emptySet() : numbers;
    }

    @Implementation
    protected String[] nativeGetEmergencyNumbers() {
        return emergencyNumbers().toArray(new String[0]);
    }

    @Implementation
    protected List<LineAppearance> nativeGetLineAppearances() {
        SIPUserConfiguration sip = mUser.sip();
        List<LineAppearance> lines = new ArrayList<>();
        for (Call call : mCalls) {
            LineAppearance line = ((ShadowCallImpl) Shadow.extract(call)).lineAppearance(
                    sip == null ? null : sip.getUserId());
            if (line != null && !lines.contains(line)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Allowed where the configuration supports it; a registered call needs the user registered. */
    private Capability capability(CallType type, boolean supported) {
        if (!supported) {
            return new Capability(CapabilityDenialReason.NOT_SUPPORTED);
        }
        boolean registered = type == CallType.DEFAULT_REGISTERED_CALLTYPE;
        return !registered || mUser.mStarted ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    private boolean sipEnabled() {
        return mUser.sip() != null && mUser.sip().isEnabled();
    }

    @Implementation
    protected Capability getVoIPCallingCapability() {
        return getVoIPCallingCapability(CallType.DEFAULT_REGISTERED_CALLTYPE);
    }

    @Implementation
    protected Capability getVoIPCallingCapability(CallType type) {
        return capability(type, type != CallType.DEFAULT_REGISTERED_CALLTYPE || sipEnabled());
    }

    @Implementation
    protected Capability getVideoCapability() {
        return getVideoCapability(CallType.DEFAULT_REGISTERED_CALLTYPE);
    }

    @Implementation
    protected Capability getVideoCapability(CallType type) {
        return capability(type, sipEnabled() && mUser.sip().isVideoEnabled());
    }
}
