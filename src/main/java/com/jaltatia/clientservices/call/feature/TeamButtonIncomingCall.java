package com.jaltatia.clientservices.call.feature;

/**
 * An incoming call on a monitored team button, which can be picked up.
 */
public interface TeamButtonIncomingCall {

    int getUniqueId();

    int getDelayInterval();

    String getCallingName();

    String getCallingNumber();

    String getCalledName();

    String getCalledNumber();

    void pickup(FeatureCompletionHandler completionHandler);
}
