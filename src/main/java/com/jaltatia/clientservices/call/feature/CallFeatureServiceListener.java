/*
 * Declares the callbacks a CallFeatureService uses to push changes to the application, each taking
 * the reporting service as its first argument so one listener object can serve several services
 * and tell them apart. Some callbacks carry the new state in their arguments: enabled flags,
 * extension and destination strings, or a parameter object. Others, such as the feature list and
 * team button list changes, carry nothing beyond the service. The team button callbacks pass the
 * TeamButton that changed, and the incoming call callbacks also pass the TeamButtonIncomingCall
 * that was added or removed.
 */
package com.jaltatia.clientservices.call.feature;

/**
 * Receives the events of a {@link CallFeatureService}. The application implements it and
 * registers it with {@link CallFeatureService#addListener(CallFeatureServiceListener)}.
 */
public interface CallFeatureServiceListener {

    void onCallFeatureServiceAvailable(CallFeatureService callFeatureService);

    void onCallFeatureServiceUnavailable(CallFeatureService callFeatureService);

    void onFeatureListChanged(CallFeatureService callFeatureService);

    /**
     * Only the FeatureType whose capability changed is passed, not the new capability value.
     */
    void onFeatureCapabilityChanged(CallFeatureService callFeatureService, FeatureType featureType);

    void onFeatureStatusChanged(CallFeatureService callFeatureService,
                                FeatureStatusParameters featureStatusParameters);

    void onSendAllCallsStatusChanged(CallFeatureService callFeatureService, boolean enabled,
                                     String extension);

    void onCallForwardingStatusChanged(CallFeatureService callFeatureService, boolean enabled,
                                       String extension, String destination);

    /**
     * Reported apart from onCallForwardingStatusChanged, with the same enabled, extension and
     * destination arguments.
     */
    void onCallForwardingBusyNoAnswerStatusChanged(CallFeatureService callFeatureService,
                                                   boolean enabled, String extension,
                                                   String destination);

    /**
     * Takes no enabled flag; the whole forwarding state travels in the
     * EnhancedCallForwardingStatus object.
     */
    void onEnhancedCallForwardingStatusChanged(CallFeatureService callFeatureService,
                                               String extension,
                                               EnhancedCallForwardingStatus enhancedCallForwardingStatus);

    void onCallPickupAlertStatusChanged(CallFeatureService callFeatureService,
                                        CallPickupAlertParameters callPickupAlertParameters);

    /**
     * Only the flag is passed, with no extension, unlike the send all calls and forwarding
     * callbacks.
     */
    void onEC500StatusChanged(CallFeatureService callFeatureService, boolean enabled);

    void onAutoCallbackStatusChanged(CallFeatureService callFeatureService, boolean enabled);

    void onBusyIndicatorChanged(CallFeatureService callFeatureService, BusyIndicator busyIndicator);

    void onTeamButtonsChanged(CallFeatureService callFeatureService);

    void onTeamButtonBusyStatusChanged(CallFeatureService callFeatureService,
                                       TeamButton teamButton);

    /**
     * Passes both the button and the new call; the same call object comes back in
     * onIncomingTeamButtonCallRemoved.
     */
    void onIncomingTeamButtonCallAdded(CallFeatureService callFeatureService, TeamButton teamButton,
                                       TeamButtonIncomingCall teamButtonCallAdded);

    void onIncomingTeamButtonCallRemoved(CallFeatureService callFeatureService,
                                         TeamButton teamButton,
                                         TeamButtonIncomingCall teamButtonCallRemoved);

    void onTeamButtonForwardingStatusChanged(CallFeatureService callFeatureService,
                                             TeamButton teamButton);
}
