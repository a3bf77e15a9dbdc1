package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * Call features of a user: feature invocation, send-all-calls, call forwarding, pickup, park, autodial
 * and team buttons.
 */
public interface CallFeatureService {

    void addListener(CallFeatureServiceListener listener);

    void removeListener(CallFeatureServiceListener listener);

    void invokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler);

    void invokeFeature(FeatureType featureType, FeatureInvocationParameters featureParams,
                       FeatureCompletionHandler completionHandler);

    Capability getSendAllCallsCapability();

    boolean isSendAllCallsEnabled();

    void setSendAllCallsEnabled(boolean enabled, FeatureCompletionHandler completionHandler);

    Capability getCallForwardingCapability();

    boolean isCallForwardingEnabled();

    String getCallForwardingDestination();

    void setCallForwardingEnabled(boolean enabled, String destinationExtension,
                                  FeatureCompletionHandler completionHandler);

    Capability getCallForwardingBusyNoAnswerCapability();

    boolean isCallForwardingBusyNoAnswerEnabled();

    String getCallForwardingBusyNoAnswerDestination();

    void setCallForwardingBusyNoAnswerEnabled(boolean enabled, String destinationExtension,
                                              FeatureCompletionHandler completionHandler);

    Capability getEnhancedCallForwardingCapability();

    EnhancedCallForwardingStatus getEnhancedCallForwardingStatus();

    void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus enhancedCallForwardingStatus,
                                         FeatureCompletionHandler completionHandler);

    void unparkCall(FeatureCompletionHandler completionHandler);

    void unparkCall(String callId, FeatureCompletionHandler completionHandler);

    void parkCall(FeatureCompletionHandler completionHandler);

    void groupCallPickup(FeatureCompletionHandler completionHandler);

    void directedCallPickup(String addrString, FeatureCompletionHandler completionHandler);

    void extendedGroupCallPickup(int pickupGroup, FeatureCompletionHandler completionHandler);

    boolean isAutoCallbackEnabled();

    void setAutoCallbackEnabled(boolean enable, FeatureCompletionHandler completionHandler);

    boolean isEC500Enabled();

    void setEC500Enabled(boolean enable, FeatureCompletionHandler completionHandler);

    List<Autodial> getAvailableAutodials();

    void updateAutodial(Autodial autodial, UpdateAutodialCompletionHandler completionHandler);

    List<TeamButton> getTeamButtons();
}
