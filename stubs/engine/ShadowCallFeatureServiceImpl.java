// Stand-in for the native side of CallFeatureServiceImpl: the engine invokes each call feature it is asked
// for, answers with the service's own invocation callbacks and status events, and keeps the feature
// states it was given (per extension) for the getters that read them back. It keeps the user's autodials (an
// update replaces the one at its button location) and the team buttons it announced (see teamButton). The
// features are the server's: each is available, and allowed, once the user is registered, where the call
// state allows it (parking needs an active call, unparking a parked one, extending a call an active call);
// an invocation that its capability denies, or that lacks its input, fails through the service's own callback.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.feature.BusyIndicator;
import com.jaltatia.clientservices.call.feature.CallFeatureService;
import com.jaltatia.clientservices.call.feature.EnhancedCallForwardingStatus;
import com.jaltatia.clientservices.call.feature.FeatureCompletionHandler;
import com.jaltatia.clientservices.call.feature.FeatureError;
import com.jaltatia.clientservices.call.feature.FeatureInvocation;
import com.jaltatia.clientservices.call.feature.FeatureInvocationParameters;
import com.jaltatia.clientservices.call.feature.FeatureLabelCompletionHandler;
import com.jaltatia.clientservices.call.feature.FeatureParameters;
import com.jaltatia.clientservices.call.feature.FeatureStatus;
import com.jaltatia.clientservices.call.feature.FeatureStatusParameters;
import com.jaltatia.clientservices.call.feature.FeatureType;
import com.jaltatia.clientservices.call.feature.TeamButton;
import com.jaltatia.clientservices.call.feature.UpdateAutodialCompletionHandler;
import com.jaltatia.clientservices.call.feature.Autodial;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "feature.CallFeatureServiceImpl")
public class ShadowCallFeatureServiceImpl {
    /** The hunt groups the server gives the user a busy position in: numbers 1 to this. */
    private static final int HUNT_GROUPS = 4;

    @RealObject
    private Object mService;
    ShadowUserImpl mUser;
    ShadowCallServiceImpl mCalls;
    private final Map<String, Boolean> mSendAllCalls = new HashMap<>();
    private final Map<String, Forwarding> mForwarding = new HashMap<>();
    private final Map<String, Forwarding> mForwardingBusyNoAnswer = new HashMap<>();
    private boolean mAutoCallback;
    private boolean mEC500;
    private final Map<Integer, Autodial> mAutodials = new TreeMap<>();
    private final List<TeamButton> mTeamButtons = new ArrayList<>();
    private final Map<String, EnhancedCallForwardingStatus> mEnhancedForwarding = new HashMap<>();
    private final Map<String, String> mLabels = new HashMap<>();
    private final Set<String> mBlockedNumbers = new HashSet<>();
    private int mParkedCalls;
    private boolean mCallExtended;

    /**
     * Not supported where the server has no such feature; otherwise allowed once the user is registered, where
     * the operation's state holds.
     */
    private Capability capability(boolean supported, boolean allowedNow) {
        if (!supported) {
            return new Capability(CapabilityDenialReason.NOT_SUPPORTED);
        }
        return mUser.mStarted && allowedNow ? new Capability()
                : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    /** Queues the failure of an invocation where its capability is denied or its input missing; true if so. */
    boolean failed(FeatureType featureType, String extension, Capability capability, boolean inputGiven,
            FeatureCompletionHandler completionHandler) {
        if (capability.isAllowed() && inputGiven) {
            return false;
        }
        Engine.callback(mService, "onFeatureInvocationFailed", from(FeatureType.class, featureType),
                from(String.class, extension == null ? "" : extension),
                from(FeatureError.class, FeatureError.INTERNAL), from(int.class, 0), from(String.class, null),
                from(int.class, 0), from(String.class, null),
                from(FeatureCompletionHandler.class, completionHandler));
        return true;
    }

    void invoked(FeatureType featureType, String extension, FeatureCompletionHandler completionHandler) {
        Engine.callback(mService, "onFeatureInvocationSuccess",
                from(FeatureInvocation.class, new FeatureInvocation(featureType, extension == null ? "" : extension)),
                from(FeatureCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void nativeInvokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler) {
        if (failed(featureType, null, getFeatureCapability(featureType), true, completionHandler)) {
            return;
        }
        invoked(featureType, null, completionHandler);
    }

    @Implementation
    protected void nativeInvokeFeatureWithParams(FeatureType featureType, FeatureInvocationParameters featureParams,
            FeatureCompletionHandler completionHandler) {
        if (failed(featureType, null, getFeatureCapability(featureType), featureParams != null, completionHandler)) {
            return;
        }
        invoked(featureType, null, completionHandler);
    }

    @Implementation
    protected void setSendAllCallsEnabled(String addrString, boolean enable, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.SEND_ALL_CALLS, addrString, getSendAllCallsCapability(addrString), true,
                completionHandler)) {
            return;
        }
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
    static final class Forwarding {
        boolean mEnabled;
        String mDestination;

        static Forwarding of(Map<String, Forwarding> states, String addrString) {
            Forwarding forwarding = states.get(addrString);
            return forwarding == null ? new Forwarding() : forwarding;
        }
    }

    private void forwarding(Map<String, Forwarding> states, FeatureType featureType, String event, String addrString,
            boolean enable, String destination, FeatureCompletionHandler completionHandler) {
        if (failed(featureType, addrString, getFeatureCapability(featureType),
                !enable || destination != null && !destination.isEmpty(), completionHandler)) {
            return;
        }
        Forwarding forwarding = new Forwarding();
        forwarding.mEnabled = enable;
        forwarding.mDestination = destination;
        states.put(addrString, forwarding);
        invoked(featureType, addrString, completionHandler);
        Engine.callback(mService, event, from(boolean.class, enable), from(String.class, addrString),
                from(String.class, destination));
        for (TeamButton button : mTeamButtons) {
            if (featureType == FeatureType.CALL_FORWARD_ALL && button.getOwnerExtension().equals(addrString)) {
                Engine.callback(mService, "onTeamButtonForwardingStatusChanged", from(TeamButton.class, button));
            }
        }
    }

    @Implementation
    protected void parkCall(FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.CALL_PARK, null, getParkCallCapability(), true, completionHandler)) {
            return;
        }
        mParkedCalls++;
        invoked(FeatureType.CALL_PARK, null, completionHandler);
    }

    @Implementation
    protected void unparkCall(String callId, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.CALL_UNPARK, null, getUnparkCallCapability(), true, completionHandler)) {
            return;
        }
        mParkedCalls--;
        invoked(FeatureType.CALL_UNPARK, null, completionHandler);
    }

    @Implementation
    protected void groupCallPickup(FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.GROUP_CALL_PICKUP, null, getGroupCallPickupCapability(), true, completionHandler)) {
            return;
        }
        invoked(FeatureType.GROUP_CALL_PICKUP, null, completionHandler);
    }

    @Implementation
    protected void directedCallPickup(String addrString, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.DIRECTED_CALL_PICKUP, addrString, getDirectedCallPickupCapability(),
                addrString != null && !addrString.isEmpty(), completionHandler)) {
            return;
        }
        invoked(FeatureType.DIRECTED_CALL_PICKUP, addrString, completionHandler);
    }

    @Implementation
    protected void extendedGroupCallPickup(int pickupGroup, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.EXTENDED_GROUP_CALL_PICKUP, null, getExtendedGroupCallPickupCapability(), true,
                completionHandler)) {
            return;
        }
        invoked(FeatureType.EXTENDED_GROUP_CALL_PICKUP, null, completionHandler);
    }

    @Implementation
    protected void priorityCall(String callId, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.PRIORITY_CALL, null, getPriorityCallCapability(), true, completionHandler)) {
            return;
        }
        invoked(FeatureType.PRIORITY_CALL, null, completionHandler);
    }

    @Implementation
    protected void setExclusionEnabled(boolean enable, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.EXCLUSION, null, getExclusionCapability(), true, completionHandler)) {
            return;
        }
        invoked(FeatureType.EXCLUSION, null, completionHandler);
    }

    @Implementation
    protected void setAutoCallbackEnabled(boolean enable, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.AUTO_CALLBACK, null, getAutoCallbackCapability(), true, completionHandler)) {
            return;
        }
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
        if (failed(FeatureType.EC500, null, getEC500Capability(), true, completionHandler)) {
            return;
        }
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

    /** The forwarding of an extension (the user's own for null), as a team button of its owner shows it. */
    Forwarding forwarding(String addrString) {
        return Forwarding.of(mForwarding, addrString);
    }

    @Implementation
    protected Capability getFeatureCapability(FeatureType feature) {
        boolean allowedNow = feature == FeatureType.CALL_PARK ? mCalls.getActiveCall() != null
                : feature != FeatureType.CALL_UNPARK || mParkedCalls > 0;
        return capability(feature != FeatureType.UNDEFINED, allowedNow);
    }

    @Implementation
    protected boolean isFeatureAvailable(FeatureType feature) {
        return feature != FeatureType.UNDEFINED && mUser.mStarted;
    }

    @Implementation
    protected boolean canInvokeFeature(FeatureType feature) {
        return getFeatureCapability(feature).isAllowed();
    }

    private static String key(FeatureType feature, String addrString, int huntGroupNumber) {
        return feature + "/" + (addrString == null ? "" : addrString) + "/" + huntGroupNumber;
    }

    private FeatureStatusParameters status(FeatureType feature, String addrString, int huntGroupNumber) {
        String destination = feature == FeatureType.CALL_FORWARD_ALL ? getCallForwardingDestination(addrString)
                : feature == FeatureType.CALL_FORWARD_BUSY_NO_ANSWER
                        ? getCallForwardingBusyNoAnswerDestination(addrString) : null;
        String label = mLabels.get(key(feature, addrString, huntGroupNumber));
        return new FeatureStatusParameters(0, feature, FeatureStatus.UNDEFINED, addrString == null ? "" : addrString,
                destination == null ? "" : destination, "", label == null ? "" : label, false,
                feature == FeatureType.ENHANCED_CALL_FORWARDING ? getEnhancedCallForwardingStatus(addrString) : null,
                huntGroupNumber);
    }

    @Implementation
    protected FeatureStatusParameters getFeatureStatus(FeatureType feature, String addrString) {
        return status(feature, addrString, 0);
    }

    @Implementation
    protected FeatureStatusParameters getFeatureStatusForFeatureParams(FeatureParameters featureParams) {
        return featureParams == null ? null : status(featureParams.getFeatureType(), featureParams.getOwnerExtension(),
                featureParams.getHuntGroupNumber());
    }

    @Implementation
    protected List<FeatureStatusParameters> getAvailableFeatures() {
        List<FeatureStatusParameters> features = new ArrayList<>();
        for (FeatureType feature : FeatureType.values()) {
            if (isFeatureAvailable(feature)) {
                features.add(getFeatureStatus(feature, null));
            }
        }
        return features;
    }

    @Implementation
    protected List<FeatureStatusParameters> getAvailableHuntGroupBusyPositionFeatures() {
        List<FeatureStatusParameters> features = new ArrayList<>();
        for (int huntGroup = 1; mUser.mStarted && huntGroup <= HUNT_GROUPS; huntGroup++) {
            features.add(status(FeatureType.UNDEFINED, null, huntGroup));
        }
        return features;
    }

    @Implementation
    protected Capability getHuntGroupBusyPositionCapability(int position) {
        return capability(position >= 1 && position <= HUNT_GROUPS, true);
    }

    @Implementation
    protected void setHuntGroupBusyPositionEnabled(boolean enable, int position,
            FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.UNDEFINED, null, getHuntGroupBusyPositionCapability(position), true,
                completionHandler)) {
            return;
        }
        invoked(FeatureType.UNDEFINED, null, completionHandler);
        Engine.callback(mService, "onFeatureStatusChanged",
                from(FeatureStatusParameters.class, status(FeatureType.UNDEFINED, null, position)));
    }

    @Implementation
    protected void setPersonalizedLabelForFeature(String addrString, FeatureParameters featureParams,
            FeatureLabelCompletionHandler completionHandler) {
        // A label for no feature labels nothing; FeatureLabelError names no failure to answer it with.
        if (featureParams != null) {
            mLabels.put(key(featureParams.getFeatureType(), featureParams.getOwnerExtension(),
                    featureParams.getHuntGroupNumber()), addrString);
        }
        Engine.callback(mService, "onSetPersonalizedLabelSuccess",
                from(FeatureLabelCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected Capability getSendAllCallsCapability(String addrString) {
        return getFeatureCapability(FeatureType.SEND_ALL_CALLS);
    }

    @Implementation
    protected Capability getCallForwardingCapability(String addrString) {
        return getFeatureCapability(FeatureType.CALL_FORWARD_ALL);
    }

    @Implementation
    protected Capability getCallForwardingBusyNoAnswerCapability(String addrString) {
        return getFeatureCapability(FeatureType.CALL_FORWARD_BUSY_NO_ANSWER);
    }

    @Implementation
    protected Capability getEnhancedCallForwardingCapability(String addrString) {
        return getFeatureCapability(FeatureType.ENHANCED_CALL_FORWARDING);
    }

    @Implementation
    protected EnhancedCallForwardingStatus getEnhancedCallForwardingStatus(String addrString) {
        EnhancedCallForwardingStatus status = mEnhancedForwarding.get(addrString);
        return status != null ? status : Engine.create(EnhancedCallForwardingStatus.class);
    }

    @Implementation
    protected void setEnhancedCallForwardingStatus(String addrString, EnhancedCallForwardingStatus enhCFItem,
            FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.ENHANCED_CALL_FORWARDING, addrString, getEnhancedCallForwardingCapability(addrString),
                enhCFItem != null, completionHandler)) {
            return;
        }
        mEnhancedForwarding.put(addrString, enhCFItem);
        invoked(FeatureType.ENHANCED_CALL_FORWARDING, addrString, completionHandler);
        boolean enabled = enhCFItem.getUnconditionalCallForwardingStatus().isEnabledForInternalCalls()
                || enhCFItem.getUnconditionalCallForwardingStatus().isEnabledForExternalCalls()
                || enhCFItem.getBusyCallForwardingStatus().isEnabledForInternalCalls()
                || enhCFItem.getBusyCallForwardingStatus().isEnabledForExternalCalls()
                || enhCFItem.getNoReplyCallForwardingStatus().isEnabledForInternalCalls()
                || enhCFItem.getNoReplyCallForwardingStatus().isEnabledForExternalCalls();
        Engine.callback(mService, "onEnhancedCallForwardingStatusChanged", from(boolean.class, enabled),
                from(String.class, addrString), from(EnhancedCallForwardingStatus.class, enhCFItem));
    }

    @Implementation
    protected Capability getGroupCallPickupCapability() {
        return getFeatureCapability(FeatureType.GROUP_CALL_PICKUP);
    }

    @Implementation
    protected Capability getDirectedCallPickupCapability() {
        return getFeatureCapability(FeatureType.DIRECTED_CALL_PICKUP);
    }

    @Implementation
    protected Capability getExtendedGroupCallPickupCapability() {
        return getFeatureCapability(FeatureType.EXTENDED_GROUP_CALL_PICKUP);
    }

    @Implementation
    protected Capability getPriorityCallCapability() {
        return getFeatureCapability(FeatureType.PRIORITY_CALL);
    }

    @Implementation
    protected Capability getExclusionCapability() {
        return getFeatureCapability(FeatureType.EXCLUSION);
    }

    @Implementation
    protected Capability getParkCallCapability() {
        return getFeatureCapability(FeatureType.CALL_PARK);
    }

    @Implementation
    protected Capability getUnparkCallCapability() {
        return getFeatureCapability(FeatureType.CALL_UNPARK);
    }

    @Implementation
    protected Capability getAutoCallbackCapability() {
        return getFeatureCapability(FeatureType.AUTO_CALLBACK);
    }

    @Implementation
    protected Capability getEC500Capability() {
        return getFeatureCapability(FeatureType.EC500);
    }

    /** The busy lamps of the extensions the user's team buttons watch, at the buttons' places. */
    @Implementation
    protected List<BusyIndicator> getAvailableBusyIndicators() {
        List<BusyIndicator> indicators = new ArrayList<>();
        for (TeamButton button : mTeamButtons) {
            indicators.add(new BusyIndicator(button.getOwnerExtension(), button.getOwnerExtension(), button.isBusy(),
                    indicators.size() + 1));
        }
        return indicators;
    }

    @Implementation
    protected Capability getExtendCallCapability() {
        return capability(true, mCalls.getActiveCall() != null && !mCallExtended);
    }

    @Implementation
    protected void extendCall(FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.EC500, null, getExtendCallCapability(), true, completionHandler)) {
            return;
        }
        mCallExtended = true;
        invoked(FeatureType.EC500, null, completionHandler);
    }

    @Implementation
    protected void cancelExtendCall(FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.EC500, null, capability(true, mCallExtended), true, completionHandler)) {
            return;
        }
        mCallExtended = false;
        invoked(FeatureType.EC500, null, completionHandler);
    }

    /** Completes the preemption of a call that the engine preempted and that waits for it. */
    @Implementation
    protected void completeCallPreemption(Call call, FeatureCompletionHandler completionHandler) {
        ClassParameter<FeatureCompletionHandler> handler = from(FeatureCompletionHandler.class, completionHandler);
        if (call == null || !Engine.<Boolean>get(call, "mHasPendingCallPreemptionCompletion")) {
            Engine.callback(mService, "onCompleteCallPreemptionFailure", from(FeatureError.class, FeatureError.INTERNAL),
                    from(int.class, 0), from(String.class, null), from(int.class, 0), from(String.class, null), handler);
            return;
        }
        Engine.callback(call, "onCompleteCallPreemptionSuccess");
        Engine.callback(mService, "onCompleteCallPreemptionSuccess", handler);
    }

    @Implementation
    protected Capability getWhisperPageCapability() {
        return capability(true, true);
    }

    @Implementation
    protected void whisperPage(String addrString, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.UNDEFINED, addrString, getWhisperPageCapability(),
                addrString != null && !addrString.isEmpty(), completionHandler)) {
            return;
        }
        invoked(FeatureType.UNDEFINED, addrString, completionHandler);
    }

    @Implementation
    protected Capability getBlockCallingPartyNumberCapability() {
        return capability(true, true);
    }

    @Implementation
    protected Capability getUnblockCallingPartyNumberCapability() {
        return capability(true, !mBlockedNumbers.isEmpty());
    }

    @Implementation
    protected void blockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.UNDEFINED, addrString, getBlockCallingPartyNumberCapability(),
                addrString != null && !addrString.isEmpty(), completionHandler)) {
            return;
        }
        mBlockedNumbers.add(addrString);
        invoked(FeatureType.UNDEFINED, addrString, completionHandler);
    }

    @Implementation
    protected void unblockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler) {
        if (failed(FeatureType.UNDEFINED, addrString, getUnblockCallingPartyNumberCapability(),
                mBlockedNumbers.contains(addrString), completionHandler)) {
            return;
        }
        mBlockedNumbers.remove(addrString);
        invoked(FeatureType.UNDEFINED, addrString, completionHandler);
    }
}
