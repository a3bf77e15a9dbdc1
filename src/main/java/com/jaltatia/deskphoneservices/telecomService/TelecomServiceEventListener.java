package com.jaltatia.deskphoneservices.telecomService;

import android.telecom.CallAudioState;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.media.AudioDevice;

/**
 * Receives the user actions and audio changes that the telecom framework reports for a call.
 */
public interface TelecomServiceEventListener {

    void onAcceptButtonClick(Call call, AudioDevice chosenAudioDevice);

    void onEndButtonClick(Call call);

    void onHoldButtonClick(Call call);

    void onUnholdButtonClick(Call call);

    void onCallAudioRouteChanged(Call call, CallAudioState callAudioState);

    void onCallTelecomMuteStateChanged(Call call, boolean newMuteState);
}
