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

    void invokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler);

    void invokeFeature(FeatureType featureType, FeatureInvocationParameters featureParams,
                       FeatureCompletionHandler completionHandler);

    /** Whether the feature is available. */
    boolean isFeatureAvailable(FeatureType feature);

    /** Whether the feature can be invoked now. */
    boolean canInvokeFeature(FeatureType feature);

    /** Gets the capability of the feature. */
    Capability getFeatureCapability(FeatureType feature);

    /** Gets the status of the feature on the line of the given address (null: the user's own). */
    FeatureStatusParameters getFeatureStatus(FeatureType feature, String addrString);

    /** Gets the status of the feature the parameters name. */
    FeatureStatusParameters getFeatureStatusForFeatureParams(FeatureParameters featureParams);

    /** Gets the status of every available feature. */
    List<FeatureStatusParameters> getAvailableFeatures();

    /** Gets the status of every available hunt-group busy position feature. */
    List<FeatureStatusParameters> getAvailableHuntGroupBusyPositionFeatures();

    Capability getSendAllCallsCapability();

    /** Gets the send-all-calls capability on the line of the given address (null: the user's own). */
    Capability getSendAllCallsCapability(String addrString);

    boolean isSendAllCallsEnabled();

    /** Whether send-all-calls is enabled on the line of the given address (null: the user's own). */
    boolean isSendAllCallsEnabled(String addrString);

    void setSendAllCallsEnabled(boolean enabled, FeatureCompletionHandler completionHandler);

    /** Enables or disables send-all-calls on the line of the given address (null: the user's own). */
    void setSendAllCallsEnabled(String addrString, boolean enable, FeatureCompletionHandler completionHandler);

    Capability getCallForwardingCapability();

    /** Gets the call forwarding capability on the line of the given address (null: the user's own). */
    Capability getCallForwardingCapability(String addrString);

    boolean isCallForwardingEnabled();

    /** Whether call forwarding is enabled on the line of the given address (null: the user's own). */
    boolean isCallForwardingEnabled(String addrString);

    String getCallForwardingDestination();

    /** Gets the call forwarding destination on the line of the given address (null: the user's own). */
    String getCallForwardingDestination(String addrString);

    void setCallForwardingEnabled(boolean enabled, String destinationExtension,
                                  FeatureCompletionHandler completionHandler);

    /** Enables or disables call forwarding on the line of the given address (null: the user's own). */
    void setCallForwardingEnabled(String addrString, boolean enable, String destination,
                                  FeatureCompletionHandler completionHandler);

    Capability getCallForwardingBusyNoAnswerCapability();

    /** Gets the busy no answer forwarding capability on the line of the given address (null: the user's own). */
    Capability getCallForwardingBusyNoAnswerCapability(String addrString);

    boolean isCallForwardingBusyNoAnswerEnabled();

    /** Whether busy no answer forwarding is enabled on the line of the given address (null: the user's own). */
    boolean isCallForwardingBusyNoAnswerEnabled(String addrString);

    String getCallForwardingBusyNoAnswerDestination();

    /** Gets the busy no answer forwarding destination on the line of the given address (null: the user's own). */
    String getCallForwardingBusyNoAnswerDestination(String addrString);

    void setCallForwardingBusyNoAnswerEnabled(boolean enabled, String destinationExtension,
                                              FeatureCompletionHandler completionHandler);

    /** Enables or disables busy no answer forwarding on the line of the given address (null: the user's own). */
    void setCallForwardingBusyNoAnswerEnabled(String addrString, boolean enable, String destination,
                                              FeatureCompletionHandler completionHandler);

    Capability getEnhancedCallForwardingCapability();

    /** Gets the enhanced call forwarding capability on the line of the given address (null: the user's own). */
    Capability getEnhancedCallForwardingCapability(String addrString);

    EnhancedCallForwardingStatus getEnhancedCallForwardingStatus();

    /** Gets the enhanced call forwarding status on the line of the given address (null: the user's own). */
    EnhancedCallForwardingStatus getEnhancedCallForwardingStatus(String addrString);

    void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus enhancedCallForwardingStatus,
                                         FeatureCompletionHandler completionHandler);

    /** Sets the enhanced call forwarding status on the line of the given address (null: the user's own). */
    void setEnhancedCallForwardingStatus(String addrString, EnhancedCallForwardingStatus enhCFItem,
                                         FeatureCompletionHandler completionHandler);

    void unparkCall(FeatureCompletionHandler completionHandler);

    void unparkCall(String callId, FeatureCompletionHandler completionHandler);

    /** Gets the unpark-call feature capability. */
    Capability getUnparkCallCapability();

    void parkCall(FeatureCompletionHandler completionHandler);

    /** Gets the park-call feature capability. */
    Capability getParkCallCapability();

    void groupCallPickup(FeatureCompletionHandler completionHandler);

    /** Gets the group call pickup feature capability. */
    Capability getGroupCallPickupCapability();

    void directedCallPickup(String addrString, FeatureCompletionHandler completionHandler);

    /** Gets the directed call pickup feature capability. */
    Capability getDirectedCallPickupCapability();

    void extendedGroupCallPickup(int pickupGroup, FeatureCompletionHandler completionHandler);

    /** Gets the extended group call pickup feature capability. */
    Capability getExtendedGroupCallPickupCapability();

    /** Invokes priority call on the call with the given id. */
    void priorityCall(String callId, FeatureCompletionHandler completionHandler);

    /** Gets the priority call feature capability. */
    Capability getPriorityCallCapability();

    /** Enables or disables exclusion. */
    void setExclusionEnabled(boolean enable, FeatureCompletionHandler completionHandler);

    /** Gets the exclusion feature capability. */
    Capability getExclusionCapability();

    boolean isAutoCallbackEnabled();

    void setAutoCallbackEnabled(boolean enable, FeatureCompletionHandler completionHandler);

    /** Gets the auto-callback feature capability. */
    Capability getAutoCallbackCapability();

    boolean isEC500Enabled();

    void setEC500Enabled(boolean enable, FeatureCompletionHandler completionHandler);

    /** Gets the EC500 feature capability. */
    Capability getEC500Capability();

    /** Gets the available busy indicators. */
    List<BusyIndicator> getAvailableBusyIndicators();

    /** Invokes the extend-call feature. */
    void extendCall(FeatureCompletionHandler completionHandler);

    /** Cancels the extend-call feature. */
    void cancelExtendCall(FeatureCompletionHandler completionHandler);

    /** Gets the extend-call feature capability. */
    Capability getExtendCallCapability();

    /** Completes the preemption of the call. */
    void completeCallPreemption(Call call, FeatureCompletionHandler completionHandler);

    /** Gets the whisper page feature capability. */
    Capability getWhisperPageCapability();

    /** Invokes whisper page to the given address. */
    void whisperPage(String addrString, FeatureCompletionHandler completionHandler);

    /** Invokes block calling party number for the given address. */
    void blockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler);

    /** Invokes unblock calling party number for the given address. */
    void unblockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler);

    /** Gets the block calling party number feature capability. */
    Capability getBlockCallingPartyNumberCapability();

    /** Gets the unblock calling party number feature capability. */
    Capability getUnblockCallingPartyNumberCapability();

    /** Sets the user's own label for the feature on the line of the given address (null: the user's own). */
    void setPersonalizedLabelForFeature(String addrString, FeatureParameters featureParams,
                                        FeatureLabelCompletionHandler completionHandler);

    /** Gets the hunt-group busy position feature capability of the position. */
    Capability getHuntGroupBusyPositionCapability(int position);

    /** Enables or disables the hunt-group busy position. */
    void setHuntGroupBusyPositionEnabled(boolean enable, int position, FeatureCompletionHandler completionHandler);

    List<Autodial> getAvailableAutodials();

    void updateAutodial(Autodial autodial, UpdateAutodialCompletionHandler completionHandler);

    List<TeamButton> getTeamButtons();
}
