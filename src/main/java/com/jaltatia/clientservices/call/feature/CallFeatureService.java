package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.common.Capability;

/**
 * Call features of a user: feature invocation, send-all-calls, call forwarding and call park.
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
}
