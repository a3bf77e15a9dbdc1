// Stand-in for the native side of CallFeatureServiceImpl: the engine invokes each call feature it is asked
// for, answers with the service's own invocation callbacks and status events, and keeps the feature
// states it was given (per extension) for the getters that read them back. It keeps the user's autodials (an
// update replaces the one at its button location) and the team buttons it announced (see teamButton).
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.feature.CallFeatureService;
import com.jaltatia.clientservices.call.feature.FeatureCompletionHandler;
import com.jaltatia.clientservices.call.feature.FeatureInvocation;
import com.jaltatia.clientservices.call.feature.FeatureInvocationParameters;
import com.jaltatia.clientservices.call.feature.FeatureType;
import com.jaltatia.clientservices.call.feature.TeamButton;
import com.jaltatia.clientservices.call.feature.UpdateAutodialCompletionHandler;
import com.jaltatia.clientservices.call.feature.Autodial;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "feature.CallFeatureServiceImpl")
public class ShadowCallFeatureServiceImpl {
    @RealObject
    private Object mService;
    private final Map<String, Boolean> mSendAllCalls = new HashMap<>();
    private final Map<String, Forwarding> mForwarding = new HashMap<>();
    private final Map<String, Forwarding> mForwardingBusyNoAnswer = new HashMap<>();
    private boolean mAutoCallback;
    private boolean mEC500;
    private final Map<Integer, Autodial> mAutodials = new TreeMap<>();
    private final List<TeamButton> mTeamButtons = new ArrayList<>();

    void invoked(FeatureType featureType, String extension, FeatureCompletionHandler completionHandler) {
        Engine.callback(mService, "onFeatureInvocationSuccess",
                from(FeatureInvocation.class, new FeatureInvocation(featureType, extension == null ? "" : extension)),
                from(FeatureCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void nativeInvokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler) {
        invoked(featureType, null, completionHandler);
    }

    @Implementation
    protected void nativeInvokeFeatureWithParams(FeatureType featureType, FeatureInvocationParameters featureParams,
            FeatureCompletionHandler completionHandler) {
        invoked(featureType, null, completionHandler);
    }

    @Implementation
    protected void setSendAllCallsEnabled(String addrString, boolean enable, FeatureCompletionHandler completionHandler) {
        mSendAllCalls.put(addrString, enable);
        invoked(FeatureType.SEND_ALL_CALLS, addrString, completionHandler);
        Engine.callback(mService, "onSendAllCallsStatusChanged", from(boolean.class, enable),
                from(String.class, addrString));
    }

    @Implementation
    protected boolean isSendAllCallsEnabled(String addrString) {
        return Boolean.TRUE.equals(mSendAllCalls.get(addrString));
    }

    @Implementation
    protected void setCallForwardingEnabled(String addrString, boolean enable, String destination,
            FeatureCompletionHandler completionHandler) {
        forwarding(mForwarding, FeatureType.CALL_FORWARD_ALL, "onCallForwardingStatusChanged", addrString, enable,
                destination, completionHandler);
    }

    @Implementation
    protected boolean isCallForwardingEnabled(String addrString) {
        return Forwarding.of(mForwarding, addrString).mEnabled;
    }

    @Implementation
    protected String getCallForwardingDestination(String addrString) {
        return Forwarding.of(mForwarding, addrString).mDestination;
    }

    @Implementation
    protected void setCallForwardingBusyNoAnswerEnabled(String addrString, boolean enable, String destination,
            FeatureCompletionHandler completionHandler) {
        forwarding(mForwardingBusyNoAnswer, FeatureType.CALL_FORWARD_BUSY_NO_ANSWER,
                "onCallForwardingBusyNoAnswerStatusChanged", addrString, enable, destination, completionHandler);
    }

    @Implementation
    protected boolean isCallForwardingBusyNoAnswerEnabled(String addrString) {
        return Forwarding.of(mForwardingBusyNoAnswer, addrString).mEnabled;
    }

    @Implementation
    protected String getCallForwardingBusyNoAnswerDestination(String addrString) {
        return Forwarding.of(mForwardingBusyNoAnswer, addrString).mDestination;
    }

    /** The forwarding state of one extension. */
    private static final class Forwarding {
        boolean mEnabled;
        String mDestination;

        static Forwarding of(Map<String, Forwarding> states, String addrString) {
            Forwarding forwarding = states.get(addrString);
            return forwarding == null ? new Forwarding() : forwarding;
        }
    }

    private void forwarding(Map<String, Forwarding> states, FeatureType featureType, String event, String addrString,
            boolean enable, String destination, FeatureCompletionHandler completionHandler) {
        Forwarding forwarding = new Forwarding();
        forwarding.mEnabled = enable;
        forwarding.mDestination = destination;
        states.put(addrString, forwarding);
        invoked(featureType, addrString, completionHandler);
        Engine.callback(mService, event, from(boolean.class, enable), from(String.class, addrString),
                from(String.class, destination));
    }

    @Implementation
    protected void parkCall(FeatureCompletionHandler completionHandler) {
        invoked(FeatureType.CALL_PARK, null, completionHandler);
    }

    @Implementation
    protected void unparkCall(String callId, FeatureCompletionHandler completionHandler) {
        invoked(FeatureType.CALL_UNPARK, null, completionHandler);
    }

    @Implementation
    protected void groupCallPickup(FeatureCompletionHandler completionHandler) {
        invoked(FeatureType.GROUP_CALL_PICKUP, null, completionHandler);
    }

    @Implementation
    protected void directedCallPickup(String addrString, FeatureCompletionHandler completionHandler) {
        invoked(FeatureType.DIRECTED_CALL_PICKUP, addrString, completionHandler);
    }

    @Implementation
    protected void extendedGroupCallPickup(int pickupGroup, FeatureCompletionHandler completionHandler) {
        invoked(FeatureType.EXTENDED_GROUP_CALL_PICKUP, null, completionHandler);
    }

    @Implementation
    protected void priorityCall(String callId, FeatureCompletionHandler completionHandler) {
        invoked(FeatureType.PRIORITY_CALL, null, completionHandler);
    }

    @Implementation
    protected void setExclusionEnabled(boolean enable, FeatureCompletionHandler completionHandler) {
        invoked(FeatureType.EXCLUSION, null, completionHandler);
    }

    @Implementation
    protected void setAutoCallbackEnabled(boolean enable, FeatureCompletionHandler completionHandler) {
        mAutoCallback = enable;
        invoked(FeatureType.AUTO_CALLBACK, null, completionHandler);
        Engine.callback(mService, "onAutoCallbackStatusChanged", from(boolean.class, enable));
    }

    @Implementation
    protected boolean isAutoCallbackEnabled() {
        return mAutoCallback;
    }

    @Implementation
    protected void setEC500Enabled(boolean enable, FeatureCompletionHandler completionHandler) {
        mEC500 = enable;
        invoked(FeatureType.EC500, null, completionHandler);
        Engine.callback(mService, "onEC500StatusChanged", from(boolean.class, enable));
    }

    @Implementation
    protected boolean isEC500Enabled() {
        return mEC500;
    }

    private static Autodial copy(Autodial autodial) {
        return new Autodial(autodial.getButtonLocation(), autodial.getDestinationLabel(),
                autodial.getDestinationExtension(), autodial.isDestinationExtensionEditable());
    }

    @Implementation
    protected List<Autodial> getAvailableAutodials() {
        List<Autodial> autodials = new ArrayList<>();
        for (Autodial autodial : mAutodials.values()) {
            autodials.add(copy(autodial));
        }
        return autodials;
    }

    @Implementation
    protected void updateAutodial(Autodial autodial, UpdateAutodialCompletionHandler completionHandler) {
        mAutodials.put(autodial.getButtonLocation(), copy(autodial));
        Engine.callback(mService, "onUpdateAutodialSuccess",
                from(UpdateAutodialCompletionHandler.class, completionHandler));
    }

    /** A team button the engine learned of: it creates the button and announces the changed list. */
    public static TeamButton teamButton(CallFeatureService service, String label, String ownerExtension) {
        Object button = ShadowUserImpl.backed(
                Engine.create(ShadowCallServiceImpl.CALL_PACKAGE + "feature.TeamButtonImpl"));
        Engine.set(button, "mLabel", label);
        Engine.set(button, "mOwnerExtension", ownerExtension);
        ((ShadowTeamButtonImpl) Shadow.extract(button)).mService = service;
        ((ShadowCallFeatureServiceImpl) Shadow.extract(service)).mTeamButtons.add((TeamButton) button);
        Engine.callback(service, "onTeamButtonsChanged");
        return (TeamButton) button;
    }

    @Implementation
    protected List<TeamButton> getTeamButtons() {
        return new ArrayList<>(mTeamButtons);
    }
}
