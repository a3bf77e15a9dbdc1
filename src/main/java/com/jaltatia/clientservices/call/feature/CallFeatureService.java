/*
 * Controls a user's telephony features: generic invocation by FeatureType, plus dedicated methods
 * for send-all-calls, three kinds of call forwarding, park, pickup, priority calls, EC500,
 * hunt-group busy positions, autodials and team buttons. Send-all-calls and each forwarding kind
 * come as a Capability getter, a reader and a setter, each in two overloads, one of them taking an
 * addrString. Most actions report through a FeatureCompletionHandler;
 * setPersonalizedLabelForFeature and updateAutodial use their own handler types.
 */
package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * Call features of a user: feature invocation, send-all-calls, call forwarding, pickup, park, autodial
 * and team buttons.
 */
public interface CallFeatureService {

    void addListener(CallFeatureServiceListener listener);

    void removeListener(CallFeatureServiceListener listener);

    /**
     * The second overload adds FeatureInvocationParameters for features that need arguments. Both
     * report through FeatureCompletionHandler.
     */
    void invokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler);

    void invokeFeature(FeatureType featureType, FeatureInvocationParameters featureParams,
                       FeatureCompletionHandler completionHandler);

    /**
     * isFeatureAvailable, canInvokeFeature and getFeatureCapability are three separate queries on
     * the same FeatureType, so a caller wanting a full picture calls each.
     */
    boolean isFeatureAvailable(FeatureType feature);

    boolean canInvokeFeature(FeatureType feature);

    Capability getFeatureCapability(FeatureType feature);

    /**
     * Status can be looked up either by FeatureType plus address string or by a FeatureParameters
     * object, and both return FeatureStatusParameters.
     */
    FeatureStatusParameters getFeatureStatus(FeatureType feature, String addrString);

    FeatureStatusParameters getFeatureStatusForFeatureParams(FeatureParameters featureParams);

    List<FeatureStatusParameters> getAvailableFeatures();

    List<FeatureStatusParameters> getAvailableHuntGroupBusyPositionFeatures();

    /**
     * The no-argument overload and the addrString overload are separate lookups. The same pairing
     * repeats through isSendAllCallsEnabled and setSendAllCallsEnabled, and through all the
     * forwarding methods below.
     */
    Capability getSendAllCallsCapability();

    Capability getSendAllCallsCapability(String addrString);

    boolean isSendAllCallsEnabled();

    boolean isSendAllCallsEnabled(String addrString);

    void setSendAllCallsEnabled(boolean enabled, FeatureCompletionHandler completionHandler);

    void setSendAllCallsEnabled(String addrString, boolean enable, FeatureCompletionHandler completionHandler);

    Capability getCallForwardingCapability();

    Capability getCallForwardingCapability(String addrString);

    boolean isCallForwardingEnabled();

    boolean isCallForwardingEnabled(String addrString);

    String getCallForwardingDestination();

    String getCallForwardingDestination(String addrString);

    /**
     * Turning forwarding on goes with a destination: here destinationExtension, in the addrString
     * overload destination. getCallForwardingDestination reads it back.
     */
    void setCallForwardingEnabled(boolean enabled, String destinationExtension,
                                  FeatureCompletionHandler completionHandler);

    void setCallForwardingEnabled(String addrString, boolean enable, String destination,
                                  FeatureCompletionHandler completionHandler);

    Capability getCallForwardingBusyNoAnswerCapability();

    Capability getCallForwardingBusyNoAnswerCapability(String addrString);

    boolean isCallForwardingBusyNoAnswerEnabled();

    boolean isCallForwardingBusyNoAnswerEnabled(String addrString);

    String getCallForwardingBusyNoAnswerDestination();

    String getCallForwardingBusyNoAnswerDestination(String addrString);

    void setCallForwardingBusyNoAnswerEnabled(boolean enabled, String destinationExtension,
                                              FeatureCompletionHandler completionHandler);

    void setCallForwardingBusyNoAnswerEnabled(String addrString, boolean enable, String destination,
                                              FeatureCompletionHandler completionHandler);

    Capability getEnhancedCallForwardingCapability();

    Capability getEnhancedCallForwardingCapability(String addrString);

    EnhancedCallForwardingStatus getEnhancedCallForwardingStatus();

    EnhancedCallForwardingStatus getEnhancedCallForwardingStatus(String addrString);

    /**
     * Enhanced forwarding is set and read as a whole EnhancedCallForwardingStatus object rather
     * than as a boolean and a destination.
     */
    void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus enhancedCallForwardingStatus,
                                         FeatureCompletionHandler completionHandler);

    void setEnhancedCallForwardingStatus(String addrString, EnhancedCallForwardingStatus enhCFItem,
                                         FeatureCompletionHandler completionHandler);

    /**
     * The overload without callId and the one taking a callId string share one
     * getUnparkCallCapability.
     */
    void unparkCall(FeatureCompletionHandler completionHandler);

    void unparkCall(String callId, FeatureCompletionHandler completionHandler);

    Capability getUnparkCallCapability();

    void parkCall(FeatureCompletionHandler completionHandler);

    Capability getParkCallCapability();

    void groupCallPickup(FeatureCompletionHandler completionHandler);

    Capability getGroupCallPickupCapability();

    void directedCallPickup(String addrString, FeatureCompletionHandler completionHandler);

    Capability getDirectedCallPickupCapability();

    /**
     * Takes a numeric pickup group, unlike groupCallPickup, which takes none, and
     * directedCallPickup, which takes an address.
     */
    void extendedGroupCallPickup(int pickupGroup, FeatureCompletionHandler completionHandler);

    Capability getExtendedGroupCallPickupCapability();

    void priorityCall(String callId, FeatureCompletionHandler completionHandler);

    Capability getPriorityCallCapability();

    /**
     * Exclusion has only this setter and getExclusionCapability here, with no boolean reader such
     * as isAutoCallbackEnabled.
     */
    void setExclusionEnabled(boolean enable, FeatureCompletionHandler completionHandler);

    Capability getExclusionCapability();

    boolean isAutoCallbackEnabled();

    void setAutoCallbackEnabled(boolean enable, FeatureCompletionHandler completionHandler);

    Capability getAutoCallbackCapability();

    boolean isEC500Enabled();

    void setEC500Enabled(boolean enable, FeatureCompletionHandler completionHandler);

    Capability getEC500Capability();

    List<BusyIndicator> getAvailableBusyIndicators();

    /**
     * extendCall and cancelExtendCall share the single getExtendCallCapability.
     */
    void extendCall(FeatureCompletionHandler completionHandler);

    void cancelExtendCall(FeatureCompletionHandler completionHandler);

    Capability getExtendCallCapability();

    void completeCallPreemption(Call call, FeatureCompletionHandler completionHandler);

    Capability getWhisperPageCapability();

    void whisperPage(String addrString, FeatureCompletionHandler completionHandler);

    /**
     * Block and unblock each take the address string and each have their own capability getter.
     */
    void blockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler);

    void unblockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler);

    Capability getBlockCallingPartyNumberCapability();

    Capability getUnblockCallingPartyNumberCapability();

    /**
     * Reports through FeatureLabelCompletionHandler rather than FeatureCompletionHandler.
     */
    void setPersonalizedLabelForFeature(String addrString, FeatureParameters featureParams,
                                        FeatureLabelCompletionHandler completionHandler);

    /**
     * Capability and setter are both keyed by an int position;
     * getAvailableHuntGroupBusyPositionFeatures lists the statuses for these positions.
     */
    Capability getHuntGroupBusyPositionCapability(int position);

    void setHuntGroupBusyPositionEnabled(boolean enable, int position, FeatureCompletionHandler completionHandler);

    List<Autodial> getAvailableAutodials();

    /**
     * Reports through UpdateAutodialCompletionHandler. The Autodial passed in is typically one
     * read from getAvailableAutodials.
     */
    void updateAutodial(Autodial autodial, UpdateAutodialCompletionHandler completionHandler);

    List<TeamButton> getTeamButtons();
}
