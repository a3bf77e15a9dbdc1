/*
 * Exposes a team button's state through getters plus two asynchronous operations, each with its
 * own handler type. Setting the personalized label reports through FeatureLabelCompletionHandler,
 * and speed dial reports through FeatureCompletionHandler. Picking up a call is done on the
 * TeamButtonIncomingCall objects returned by getTeamButtonIncomingCalls, not on the button.
 */
package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * A team button: a monitored colleague's line, with its busy and forwarding status and its
 * incoming calls.
 */
public interface TeamButton {

    void setPersonalizedLabel(String personalizedLabel,
                              FeatureLabelCompletionHandler completionHandler);

    void speedDial(boolean isStartCommand, FeatureCompletionHandler completionHandler);

    String getLabel();

    List<TeamButtonIncomingCall> getTeamButtonIncomingCalls();

    String getOwnerExtension();

    ForwardingOverride getForwardingOverride();

    Capability getPickupCapability();

    Capability getSpeedDialCapability();

    RingType getPickupRingType();

    String getForwardingDestination();

    boolean isForwardingEnabled();

    boolean isBusy();

    boolean isPickupByGoingOffHookEnabled();

    boolean isSilentIfActive();

    int getDelayInterval();
}
