package com.jaltatia.clientservices.call;

/**
 * Receives the events of a {@link CallService}. The application implements it and registers it
 * with {@link CallService#addListener(CallServiceListener)}.
 */
public interface CallServiceListener {

    void onIncomingCallReceived(CallService callService, Call call);

    void onCallCreated(CallService callService, Call call);

    void onIncomingCallUndelivered(CallService callService, Call call);

    void onCallRemoved(CallService callService, Call call);

    void onCallServiceCapabilityChanged(CallService callService);

    void onActiveCallChanged(CallService callService, Call call);

    void onStartCallRequestReceived(CallService callService, Call call, VideoMode videoMode);

    void onAcceptCallRequestReceived(CallService callService, Call call, VideoMode videoMode);
}
