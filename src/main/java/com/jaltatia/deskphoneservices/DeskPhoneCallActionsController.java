/*
 * Translates call, message-waiting and audio-routing events from the client services into LED
 * broadcasts for the desk phone. The constructor registers on the client, onClientUserCreated
 * attaches to the user's call and voice messaging services, and each new or incoming call gets
 * this object as its listener until onCallEnded removes it. Most call events go through
 * processCallStateForButtonLeds, which sets the transducer, mute, ring, hook and hold LEDs from
 * the call's state, the active audio device and the other calls in the call service.
 * processMWILedEvent drives the message-waiting LED from isMWI and any ringing or ignored call.
 * Every change ends in sendLEDIntent, which turns a LedState into on/off time extras on a
 * broadcast Intent.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltatia.clientservices.call.AllowedVideoDirection;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallEndReason;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallListener;
import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallServiceListener;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.MediaDirection;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.RegistrationError;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingService;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingServiceListener;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingStatusParameters;
import com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drives the desk phone LEDs from call, voice messaging and audio device events.
 */
class DeskPhoneCallActionsController implements ClientListener, CallServiceListener,
        VoiceMessagingServiceListener, CallListener, AudioDeviceSelectionChangeListener {

    /**
     * Set in onClientUserCreated and cleared in onClientUserRemoved; hasActiveLocalVoIPCalls,
     * hasActiveVideoCall, hasVideoMutedCall and onUserDeviceChanged check it for null, while the
     * other helpers call it directly and so expect a user to exist.
     */
    private CallService callService;
    private VoiceMessagingService voiceMessagingService;
    /**
     * Last message-waiting flag reported by voice messaging; getMWILedState maps it to a steady
     * LED and resetLeds(true) clears it.
     */
    private boolean isMWI;

    /**
     * Taken from the client's media engine in the constructor and nulled on client shutdown;
     * processCallStateForButtonLeds and sendUSBLEDIntent query its active device.
     */
    private AudioInterface audioInterface;
    
    /**
     * Set by setErrorPendingForForceLogout; onCallEnded reports the SIP failure and clears it once
     * no local call is active, so the report waits for calls to finish.
     */
    private boolean errorPending = false;
    
    /*
     * The LED Ids sent with the LED control broadcast.
     */
    private static final int MWI_LED_ID = 0;
    private static final int HEADSET_LED_ID = 1;
    private static final int SPEAKER_LED_ID = 2;
    private static final int AMUTE_LED_ID = 3;
    private static final int VMUTE_LED_ID = 4;
    /**
     * Ids 5 to 8 are the USB headset LEDs that isUsbRelatedLed recognizes; sendLEDIntent drops
     * them while the telecom service is not in use.
     */
    private static final int USB_HEADSET_MUTE_LED_ID = 5;
    private static final int USB_HEADSET_HOOK_LED_ID = 6;
    private static final int USB_HEADSET_RING_LED_ID = 7;
    private static final int USB_HEADSET_HOLD_LED_ID = 8;

    //Led timers in mSec.
    private static final int LED_BLINK_ON_TIME_MS = 500;
    /**
     * With 500 ms on and 500 ms off a BLINK LED completes one cycle per second.
     */
    private static final int LED_BLINK_OFF_TIME_MS = 500;

    //Set of transducer that are associated with LEDs
    private static final Set<AudioDevice.Type> TRANSDUCERS_WITH_LEDS =
        Collections.unmodifiableSet(
            EnumSet.of(AudioDevice.Type.WIRED_HEADSET,
            AudioDevice.Type.USB_HEADSET,
            AudioDevice.Type.SPEAKER,
            AudioDevice.Type.BLUETOOTH_HEADSET,
            AudioDevice.Type.WIRED_SPEAKER,
            AudioDevice.Type.RJ9_HEADSET));

    /**
     * Used only to send the LED control broadcasts.
     */
    private final Context context;

    /**
     * Registering before any user exists lets onClientUserCreated later attach to the user's
     * services; resetLeds(true) clears all nine LEDs, including message waiting, so none stay lit
     * from an earlier run.
     */
    DeskPhoneCallActionsController(Context context, Client client) {
        this.context = context;
        client.addListener(this);
        audioInterface = client.getMediaEngine().getAudioInterface();
        // Make sure to reset all LEDs at startup
        resetLeds(true);
    }
    
    /**
     * Counts a call as active from INITIATING through the hold, transfer and renegotiation states;
     * ENDING already counts as inactive, as do IDLE, IGNORED, ENDED and FAILED.
     */
    private static boolean isCallActive(Call call)
    {
      CallState callState = call.getState();
      switch (callState)
      {
        case INITIATING:
        case REMOTE_ALERTING:
        case ALERTING:
        case ESTABLISHED:
        case HOLDING:
        case HELD:
        case UNHOLDING:
        case TRANSFERRING:
        case BEING_TRANSFERRED:
        case RENEGOTIATING:
        case FAR_END_RENEGOTIATING:
          return true;
        case ENDING:
        case IDLE:
        case IGNORED:
        case ENDED:
        case FAILED:
          return false;
      }
      // Reached for any state the switch does not list, which is treated as inactive.
      return false;
    }

    /* -----------------------------------------------------------------------
     * ClientListener
     * -----------------------------------------------------------------------
     */

    @Override
    public void onClientShutdown(Client client) {
        // After shutdown no device lookups are possible through this reference.
        audioInterface = null;
    }

    @Override
    public void onClientUserCreated(Client client, User user) {
        // Either service may be null for a user; a missing one is simply not listened to, and its
        // field stays null.
        voiceMessagingService = user.getVoiceMessagingService();
        if(voiceMessagingService != null)
        voiceMessagingService.addListener(this);

        callService = user.getCallService();
        if(callService != null)
        callService.addListener(this);

        Log.d("CallService=" + callService + ", VoiceMessagingService=" + voiceMessagingService);
    }//end method onClientUserCreated()
    
    /**
     * Audio mute LED mirrors the call's mute flag; the video mute LED turns on only when the call
     * has a video channel list (even an empty one) and its video mode is RECEIVE_ONLY. A null call
     * changes nothing.
     */
    private void handleMuteLedsAccordingToCallState(Call call)
    {
      if(call != null)
      {
        boolean audioMuted = call.isAudioMuted();
        boolean videoMuted = false;
        if(call.getVideoChannels() != null)
        {
          if(call.getVideoMode() == VideoMode.RECEIVE_ONLY)
          {
            videoMuted = true;
          }
        }
        
        sendLEDIntent(AMUTE_LED_ID, audioMuted ? LedState.STEADY_ON: LedState.STEADY_OFF);
        sendLEDIntent(VMUTE_LED_ID, videoMuted ? LedState.STEADY_ON: LedState.STEADY_OFF);
      }
    } //end method handleMuteLedsAccordingToCallState(...)
    
    /**
     * Listeners are removed before the fields are nulled so later helpers see no services; the
     * full reset also clears the message-waiting LED and isMWI.
     */
    @Override
    public void onClientUserRemoved(Client client, User user) {
        if(voiceMessagingService != null)
        voiceMessagingService.removeListener(this);
        if(callService != null)
        callService.removeListener(this);
        voiceMessagingService = null;
        callService = null;

        // Make sure to reset all LEDs
        resetLeds(true);
    }//end method onClientUserRemoved()

    /**
     * Reset all LEDs
     * Sets every LED id to 'off'.
     * If resetMWI is false the MWI led is left unchanged.
     * @param resetMWI
     * false - MWI LED state should not be changed
     */
    void resetLeds(boolean resetMWI) {
        // Only the startup and user-removal paths pass true; call flows pass false so the
        // message-waiting LED survives the end of a call.
        if(resetMWI) {
            sendLEDIntent(MWI_LED_ID, LedState.STEADY_OFF);
            isMWI = false;
        }
        sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(AMUTE_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_OFF);
    }//end method resetLeds(...)

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int certificateHandle,
            String subject, String message) {
    }

    /* -----------------------------------------------------------------------
     * CallServiceListener
     * -----------------------------------------------------------------------
     */

    @Override
    public void onIncomingCallReceived(CallService callService, Call call) {
        // The MWI update makes the message LED blink while this call is ALERTING, before the
        // button LEDs are set for it.
        Log.d("onIncomingCallReceived");
        call.addListener(this);
        processMWILedEvent();
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallCreated(CallService callService, Call call) {
        // When a local non-ignored call is already listed, configuration events of the desk phone
        // service are paused; onCallRemoved resumes them once no such call remains.
        Log.d("onCallCreated");
        call.addListener(this);
        
        //If starting new call while there is an ongoing call we want to pause K155 events processing
        if(areAnyUnIgnoredLocalCalls())
        {
          Log.d("Pause the configuration processing for ongoing calls");
          DeskPhoneService dps = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
          if(dps != null) {
              dps.pauseConfigurationEvents();
          }
        }
        
        processCallStateForButtonLeds(call);
    }

    /**
     * Does nothing while any call exists; otherwise sends STEADY_ON and then STEADY_OFF back to
     * back to the USB mute LED, leaving it off, and both are dropped when the telecom service is
     * not in use.
     */
    public void processMuteUsbEvent() {

        //Check if the call is not ongoing when flashing.
        if (!callService.getCalls().isEmpty()) {
            Log.w("processMuteUsbEvent while there are calls");
            return;
        }

        //Lit the Mute led on plug in
        sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_ON);
        //Flash Mute led on plug in
        sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
    }

    /**
     * Central LED update for one call; a null call (for example onActiveCallChanged with no active
     * call) clears every LED except message waiting, unless a local call is still active.
     */
    private void processCallStateForButtonLeds(final Call call) {

        if(call==null)
        {
            //Making sure that there are no active VoIP calls before resetting LEDs.
            if(!hasActiveLocalVoIPCalls())
            {
                Log.w("processCallStateForButtonLeds: on active calls - turning off all call leds");
                resetLeds(false);
            }
            return;
        }

        // Remote calls never change LEDs, so only this device's calls drive them.
        if(call.isRemote())
        {
          Log.w("processCallStateForButtonLeds: call is remote no need to change any led");
          //No point in adjusting LEDs according to remote calls
          return;
        }

        // Without an active device the LEDs are chosen as if the speaker were in use.
        AudioDevice.Type activeAudioDevice = AudioDevice.Type.SPEAKER;
        if (null != audioInterface.getActiveDevice()) {
            activeAudioDevice = audioInterface.getActiveDevice().getType();
        }
        else
        {
            Log.e("getActiveDevice returned null. Remains with SPEAKER");
        }

        // Example: WIRED_HEADSET gives isSpeaker false, ledId HEADSET, ledId_off SPEAKER and an
        // LED that can light; HANDSET is not in the set, so ledId is HEADSET but it is driven off
        // and SPEAKER is off too.
        final boolean isTransducerWithLed = TRANSDUCERS_WITH_LEDS.contains(activeAudioDevice);
        final boolean isSpeaker = activeAudioDevice == AudioDevice.Type.SPEAKER
                || activeAudioDevice == AudioDevice.Type.WIRED_SPEAKER;
        final boolean isUSBHeadset = activeAudioDevice == AudioDevice.Type.USB_HEADSET;
        final int ledId = isSpeaker ? SPEAKER_LED_ID : HEADSET_LED_ID;
        final int ledId_off = isSpeaker ? HEADSET_LED_ID : SPEAKER_LED_ID;
        Log.d("processCallStateForButtonLeds:" +
                " ledId=" + ledId +
                " isSpeaker=" + isSpeaker +
                " state=" + call.getState() +
                " remoteAddress=" + call.getRemoteAddress() +
                " remote number=" + call.getRemoteNumber());

        // Read once so every branch compares against the same active call.
        final Call activeCall = callService.getActiveCall();

        switch (call.getState()) {
            case INITIATING:
                break;
            case ALERTING:
                sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_ON);
                break;
            // Video mute LED is touched only for video calls: on when the call is not sending
            // video. Ring LED goes off, then the REMOTE_ALERTING steps run as well.
            case ESTABLISHED:
                if(call.getVideoMode() != VideoMode.NONE){
                     sendLEDIntent(VMUTE_LED_ID, isCallSendingVideo(call)? LedState.STEADY_OFF : LedState.STEADY_ON);
                }
                sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_OFF);
                //Fall through to update the mute and transducer LEDs
            case REMOTE_ALERTING:
                sendLEDIntent(AMUTE_LED_ID, call.isAudioMuted()? LedState.STEADY_ON: LedState.STEADY_OFF);
                sendLEDIntent(ledId, isTransducerWithLed? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(ledId_off, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, isTransducerWithLed && isUSBHeadset? LedState.STEADY_ON : LedState.STEADY_OFF);
                break;
            // Transitional and ignored states leave all LEDs as they are.
            case HOLDING:
            case TRANSFERRING:
            case BEING_TRANSFERRED:
            case RENEGOTIATING:
            case FAR_END_RENEGOTIATING:
            case ENDING:
            case IGNORED:
                break;
            // localActiveCall is true when the active call is local or any call is initiating.
            case HELD:
                boolean localActiveCall = (activeCall != null && !activeCall.isRemote()) || callService.hasInitiatingCall();
                // When entering Hold mode and having local active call
                // the mute LEDs follow the active call.
                if (localActiveCall && activeCall != null) {
                    sendLEDIntent(AMUTE_LED_ID,
                            activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID,
                            activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(VMUTE_LED_ID,
                            isCallSendingVideo(activeCall) ? LedState.STEADY_OFF : LedState.STEADY_ON);
                    break;
                }
                // Otherwise the held call owns the mute LEDs, and the transducer, ring and hook
                // LEDs all go off.
                sendLEDIntent(AMUTE_LED_ID,
                        call.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID,
                        call.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(VMUTE_LED_ID,
                        call.getVideoMode() == VideoMode.RECEIVE_ONLY ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(ledId, LedState.STEADY_OFF);
                sendLEDIntent(ledId_off, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);              
                // Hold LED lights only when nothing is active, and only through sendUSBLEDIntent,
                // so it needs an active USB headset.
                if(activeCall == null)
                {
                  //No active call left
                  //HOLD LED should be ON
                  sendUSBLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_ON);
                }
                break;
            // Hold LED is cleared only once an active call exists again.
            case UNHOLDING:
                if(activeCall != null)
                {
                  sendUSBLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_OFF);
                }
                break;
            // Applies to an outgoing call with no address yet: the transducer and hook LEDs light
            // only while a local call is active or initiating.
            case IDLE:
                //Outgoing call without a remote address
                if (TextUtils.isEmpty(call.getRemoteAddress()) && !call.isIncoming()) {
                    boolean isLocalActiveCall = (activeCall != null && !activeCall.isRemote()) || callService.hasInitiatingCall();
                    sendLEDIntent(ledId, (isTransducerWithLed && isLocalActiveCall) ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(ledId_off, LedState.STEADY_OFF);
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, (isUSBHeadset && isLocalActiveCall) ? LedState.STEADY_ON : LedState.STEADY_OFF);
                }
                break;
            // With no calls left everything except message waiting is cleared and nothing else
            // runs.
            case ENDED:

                Collection<Call> collectionCall = callService.getCalls();
                if(collectionCall.isEmpty()){
                    resetLeds(false);
                    return;
                }
                // One call was ended while another call is active:
                // the transducer and mute LEDs follow the active call.
                if (activeCall != null) {
                    sendLEDIntent(ledId,  isTransducerWithLed ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(ledId_off, LedState.STEADY_OFF);
                    //we intend perform sendLedIntent for Hook LED in the same way as headset led:
                    //turn on hook led in case of usb headset, turn off it otherwise
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, isTransducerWithLed && isUSBHeadset? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(AMUTE_LED_ID,
                                 activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID,
                                  activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(VMUTE_LED_ID,
                                 activeCall.getVideoMode() == VideoMode.RECEIVE_ONLY ? LedState.STEADY_ON : LedState.STEADY_OFF);

                    break;
                }

                //in case there are initiating calls
                //we will not turn off the LEDs.

                if(!callService.hasInitiatingCall()) {
                    sendLEDIntent(ledId, LedState.STEADY_OFF);
                    sendLEDIntent(ledId_off, LedState.STEADY_OFF);
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                }

                // Mute LEDs mirror the remaining call only when exactly one is left; example:
                // three calls, one ends, two remain, so the mute LEDs go off because none is
                // singled out.
                Collection<Call> calls = callService.getCalls();
                if(calls == null) {
                    Log.e("getCalls Returned NULL");
                    break;
                }
                // We set amute led off when:
                // 1. We still have multiple calls present after the call was ended or
                // 2. No call is left.
                if (calls.isEmpty() || calls.size() > 1) {
                    sendLEDIntent(AMUTE_LED_ID,LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID,LedState.STEADY_OFF);
                    sendLEDIntent(VMUTE_LED_ID,LedState.STEADY_OFF);
                    break;
                }

                //In any other case we set the amute led status to be equal to the amute status of the call left.
                sendLEDIntent(AMUTE_LED_ID, calls.iterator().next().isAudioMuted()
                        ? LedState.STEADY_ON
                        : LedState.STEADY_OFF);
                sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID, calls.iterator().next().isAudioMuted()
                        ? LedState.STEADY_ON
                        : LedState.STEADY_OFF);
                sendLEDIntent(VMUTE_LED_ID, calls.iterator().next().getVideoMode() == VideoMode.RECEIVE_ONLY
                        ? LedState.STEADY_ON
                        : LedState.STEADY_OFF);
                break;
            // Transducer and hook LEDs stay lit only while other calls remain; the USB hook LED
            // also needs a USB headset, but not membership in TRANSDUCERS_WITH_LEDS.
            case FAILED:
                //Not waiting any more for a call that failed.

                sendLEDIntent(ledId, (isTransducerWithLed && !callService.getCalls().isEmpty()) ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(ledId_off, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, (isUSBHeadset && !callService.getCalls().isEmpty()) ? LedState.STEADY_ON : LedState.STEADY_OFF);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIncomingCallUndelivered(CallService callService, Call call) {
    }

    @Override
    public void onCallRemoved(CallService callService, Call call) {
        // The message LED stops blinking if this was the last ringing call; when no local
        // non-ignored call remains, configuration events resume and LEDs reset before the removed
        // call's own state is processed.
        Log.d("onCallRemoved " + call);
        processMWILedEvent();

        if(!areAnyUnIgnoredLocalCalls())
        {
          Log.d("Resume the configuration processing and reset K155 button leds after all calls are ended");
          DeskPhoneService dps = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
          if(dps != null) {
              dps.resumeConfigurationEvents();
          }

          //call ended completely, resetting leds
          resetLeds(false);
        }
        
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallServiceCapabilityChanged(CallService callService) {
    }

    /**
     * The new active call may be null, which takes the reset path in
     * processCallStateForButtonLeds.
     */
    @Override
    public void onActiveCallChanged(CallService callService,
            Call call) {
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onStartCallRequestReceived(CallService callService, Call call, VideoMode offeredMode) {
    }

    @Override
    public void onAcceptCallRequestReceived(CallService callService, Call call, VideoMode negotiatedSessionVideoMode) {
    }

    /* -----------------------------------------------------------------------
     * CallListener
     * -----------------------------------------------------------------------
     */

    @Override
    public void onCallStarted(Call call) {
    }

    @Override
    public void onCallRemoteAlerting(Call call, boolean hasEarlyMedia) {
        // Lights the transducer and mute LEDs while the far end rings.
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallRedirected(Call call) {
    }

    @Override
    public void onCallQueued(Call call) {
    }

    @Override
    public void onCallEstablished(Call call) {
        Log.d("onCallEstablished: " + call);
        processMWILedEvent();
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallRemoteAddressChanged(Call call,
            String newAddress, String newDisplayName) {
    }

    @Override
    public void onCallHeld(Call call) {
        // Hands the held call to the HELD branch, which defers to any other active call.
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallUnheld(Call call) {
    }

    @Override
    public void onCallHeldRemotely(Call call) {
    }

    @Override
    public void onCallUnheldRemotely(Call call) {
    }

    @Override
    public void onCallJoined(Call call) {
    }

    @Override
    public void onCallEnded(Call call, CallEndReason endReason) {
        // LEDs are updated before the listener is removed, and the pending error is reported only
        // after the LEDs reflect the ended call.
        Log.d("onCallEnded: " + call);
        processMWILedEvent();
        processCallStateForButtonLeds(call);
        call.removeListener(this);
        
        //notifying DPS of error pending
        if(errorPending && !hasActiveLocalVoIPCalls())
        {
          errorPending = false;
          DeskPhoneService dps = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
          if(dps != null) {
              dps.sendServiceStateChange(DeskPhoneServiceType.SIP, ServiceStatus.FAIL, RegistrationError.SERVER_ENDED_ERROR, false);
          }          
        }
    }//end method onCallEnded()
    
    /**
     * Marks a forced logout whose failure report onCallEnded sends once local calls are over.
     */
    public void setErrorPendingForForceLogout()
    {
      errorPending = true;
    }//end method setErrorPendingForForceLogout()
    
    public void resetErrorPendingForForceLogout()
    {
      errorPending = false;
    }//end method resetErrorPendingForForceLogout()
    
    /**
     * False when no call service is attached; otherwise true if any local call is in a state that
     * isCallActive accepts, with remote calls skipped.
     */
    public boolean hasActiveLocalVoIPCalls()
    {
      if(callService == null)
      {
        return false;
      }
      
      Collection<Call> calls = callService.getCalls();
      for(Call call : calls)
      {
        if(call.isRemote())
        {
          //Only interested in Local VoIP calls
          continue;
        }//fi (remote)
        
        if(isCallActive(call) == true)
        {
          return true;
        }//fi isCallActive(...)
      }//end for all calls
      return false;
    }//end method hasActiveLocalVoIPCalls()

    @Override
    public void onCallFailed(Call call, CallException callException) {
        Log.d("onCallFailed: " + call);
        // FAILED branch decides whether transducer LEDs stay lit for remaining calls.
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallDenied(Call call) {
    }

    @Override
    public void onCallIgnored(Call call) {
        Log.d("onCallIgnored: " + call);
    }

    /**
     * Both mute LEDs follow the flag directly; the USB mute LED goes through sendLEDIntent, not
     * sendUSBLEDIntent, so it is not gated on the active device.
     */
    @Override
    public void onCallAudioMuteStatusChanged(Call call, boolean muteStatus) {
        Log.d("onCallAudioMuteStatusChanged");
        sendLEDIntent(AMUTE_LED_ID, muteStatus? LedState.STEADY_ON: LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_MUTE_LED_ID, muteStatus ? LedState.STEADY_ON : LedState.STEADY_OFF);
    }

    /**
     * Video mute LED goes on if any local call is video-muted, off if a local call is sending
     * video, and stays unchanged when neither holds.
     */
    @Override
    public void onCallVideoChannelsUpdated(Call call, List<VideoChannel> videoChanels) {
        if (hasVideoMutedCall()) {
            sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_ON);
        }else if (hasActiveVideoCall()) {
            sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_OFF);
        }
    }

    /**
     * Because isCallSendingVideo returns true for audio-only calls, any local audio-only call also
     * makes this true.
     */
    private boolean hasActiveVideoCall(){
        if(callService == null)
        {
            return false;
        }
        
        for(Call call : callService.getCalls())
        {
            if(call.isRemote())
            {
              //only interested in local calls
              continue;
            }
            
            boolean isSendingVideo = isCallSendingVideo(call);
            if(isSendingVideo)
            {
                return true;
            }
        }
        return false;
    }//end method hasActiveVideoCall()

    /**
     * Only ESTABLISHED local calls with at least one video channel count; the call is muted if its
     * mode, or the first channel's negotiated or requested direction, is RECEIVE_ONLY.
     */
    private boolean hasVideoMutedCall(){
        if(callService == null)
        {
            return false;
        }
        for(Call call : callService.getCalls()) {
            VideoMode videoMode = call.getVideoMode();
            if(call.isRemote())
            {
              //only interested in local calls
              continue;
            }
            
            if(call.getState() == CallState.ESTABLISHED) {
                if(call.getVideoChannels() == null || call.getVideoChannels().isEmpty()) {
                    continue;
                }

                VideoChannel videoChannel = call.getVideoChannels().get(0);

                if(videoMode == VideoMode.RECEIVE_ONLY ||
                        videoChannel.getNegotiatedDirection() == MediaDirection.RECEIVE_ONLY ||
                        videoChannel.getRequestedDirection() == MediaDirection.RECEIVE_ONLY) {
                    return true;
                }
            }
        }//end for all calls
        return false;
    }//end method hasVideoMutedCall()

    /**
     * True for null and audio-only calls, which keeps the video mute LED off for them; a video
     * call counts only when ESTABLISHED with channels and a SEND_RECEIVE or SEND_ONLY mode.
     */
    private boolean isCallSendingVideo(Call call)
    {
        if( null==call ) {
            return true;
        }

        if(call.getVideoMode() == VideoMode.DISABLE || call.getVideoMode() == VideoMode.NONE)
        {
          //Call is Audio Only
          return true;
        }
        
        return call.getState() == CallState.ESTABLISHED &&
                call.getVideoChannels() != null &&
                !call.getVideoChannels().isEmpty() &&
                (call.getVideoMode() == VideoMode.SEND_RECEIVE ||
                        call.getVideoMode() == VideoMode.SEND_ONLY);
    }//end method isCallSendingVideo(...)

    @Override
    public void onCallIncomingVideoAddRequestReceived(Call call) {
    }

    @Override
    public void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel) {
    }

    @Override
    public void onCallIncomingVideoAddRequestDenied(Call call) {
    }

    @Override
    public void onCallIncomingVideoAddRequestTimedOut(Call call) {
    }

    @Override
    public void onCallConferenceStatusChanged(Call call, boolean isConference) {
    }

    @Override
    public void onCallCapabilitiesChanged(Call call) {
    }

    @Override
    public void onCallServiceAvailable(Call call) {
    }

    @Override
    public void onCallServiceUnavailable(Call call) {
    }

    @Override
    public void onCallParticipantMatchedContactsChanged(Call call) {
    }

    @Override
    public void onCallDigitCollectionPlayDialTone(Call call) {
    }

    @Override
    public void onCallDigitCollectionCompleted(Call call) {
    }

    @Override
    public void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel callPrecedenceLevel) {
    }

    @Override
    public void onCallPreempted(Call call, CallPreemptionReason callPreemptionReason,
            boolean requiresClientCallClearing) {
    }

    @Override
    public void onCallSpeakerSilenceStatusChanged(Call call, boolean mute) {
    }

    /* -----------------------------------------------------------------------
     * VoiceMessagingServiceListener
     * -----------------------------------------------------------------------
     */

    @Override
    public void onVoiceMessagingServiceAvailable(VoiceMessagingService service) {
    }

    @Override
    public void onVoiceMessagingServiceUnavailable(VoiceMessagingService service) {
    }

    /**
     * Stores the flag first so processMWILedEvent picks the steady state from the new value.
     */
    @Override
    public void onMessageWaitingStatusChanged(VoiceMessagingService voiceMessagingService,
        VoiceMessagingStatusParameters parameters) {
        isMWI = parameters.getMessageWaiting();
        processMWILedEvent();
    }

    @Override
    public void onVoicemailNumberChanged(VoiceMessagingService service,
            String voiceMessageNumber) {
    }

    @Override
    public void onCallExtraPropertiesChanged(Call call,
            Map<String, String> extraProperties) {
    }

    @Override
    public void onCallAllowedVideoDirectionChanged(Call call,
            AllowedVideoDirection allowedLocalVideoDirection) {
    }

    /**
     * A ringing or ignored call overrides message waiting with a blink; otherwise the LED is
     * steady on or off per isMWI.
     */
    private void processMWILedEvent() {
        LedState blinkOrMwiState;
        // If we have any incoming ringing or ignored call then set mwi led to blinking.
        boolean hasAnyIncomingRingingOrIgnoredCalls = areAnyIncomingRingingOrIgnoredCalls();
        Log.i("Incoming / Ignored call state: " + hasAnyIncomingRingingOrIgnoredCalls);
        // else set the appropriate steady state according to the mwi state
        blinkOrMwiState = hasAnyIncomingRingingOrIgnoredCalls ? LedState.BLINK: getMWILedState();

        sendLEDIntent(MWI_LED_ID, blinkOrMwiState);
    }

    /**
     * ALERTING and IGNORED calls count, remote ones included.
     */
    private boolean areAnyIncomingRingingOrIgnoredCalls() {
        for (Call call : callService.getCalls()) {
            final CallState state = call.getState();
            if (state == CallState.ALERTING || state == CallState.IGNORED) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any local call not in IGNORED, whatever its other state.
     */
    private boolean areAnyUnIgnoredLocalCalls() {
        for (Call call : callService.getCalls()) {
            final CallState state = call.getState();
            if (!call.isRemote() && state != CallState.IGNORED) {
                return true;
            }
        }
        return false;
    }

    private LedState getMWILedState() {
        Log.i("MWI State is " + ((isMWI) ? "on" : "off"));
        return isMWI ? LedState.STEADY_ON : LedState.STEADY_OFF;
    }

    /**
     * STEADY_ON is sent as on 1 and off 0, STEADY_OFF as on 0 and off 1, BLINK as 500/500, and any
     * other state as 0/0.
     */
    private void sendLEDIntent(int id,
            LedState ledState) {
        Log.i("Setting LED " + id +" State to "+ledState);
        /*
         * USB related LEDs are only sent while the Telecom Service is in use
         */
        if (!TelecomServiceLibrary.isTelecomServiceInUse() &&  isUsbRelatedLed(id)) {
            return;
        }
        int ledOnTime = 0;
        int ledOffTime = 0;
        switch (ledState) {
            case BLINK:
                ledOnTime = LED_BLINK_ON_TIME_MS;
                ledOffTime = LED_BLINK_OFF_TIME_MS;
                break;
            case STEADY_ON:
                ledOnTime = 1;
                ledOffTime = 0;
                break;
            case STEADY_OFF:
                ledOnTime = 0;
                ledOffTime = 1;
                break;
            default:
                break;
        }
        // The id extra selects which LED the receiver changes; the two time extras carry the
        // values chosen above.
        Intent intent = new Intent("com.jaltatia.endpoint.platform.LED_CONTROL");
        intent.putExtra("id", id);
        intent.putExtra("com.jaltatia.endpoint.platform.status_on_time_interval", ledOnTime);
        intent.putExtra("com.jaltatia.endpoint.platform.status_off_time_interval", ledOffTime);
        context.sendBroadcast(intent);
    }


    /**
     * LED for headset related events will be sent if and only if the USB headset
     * device is active.
     * @param id
     * @param ledState
     */
    private void sendUSBLEDIntent(int id, LedState ledState) {
        AudioDevice.Type activeAudioDevice = AudioDevice.Type.SPEAKER;
        if (null != audioInterface.getActiveDevice()) {
            activeAudioDevice = audioInterface.getActiveDevice().getType();
        }
        else
        {
            Log.d("getActiveDevice returned null. We stay with speaker");
        }
        Log.d( "sendUSBLEDIntent " + id + " state = " + ledState
                + "audioDeviceType = " + activeAudioDevice.name() );

        if(activeAudioDevice == AudioDevice.Type.USB_HEADSET) {
            sendLEDIntent(id, ledState);
        }

    }

    /**
     * Matches ids 5 to 8, the USB headset mute, hook, ring and hold LEDs.
     */
    private boolean isUsbRelatedLed(int id) {
        return id == USB_HEADSET_MUTE_LED_ID ||
                id == USB_HEADSET_HOOK_LED_ID ||
                id == USB_HEADSET_RING_LED_ID ||
                id == USB_HEADSET_HOLD_LED_ID;
    }

    /* -----------------------------------------------------------------------
     * AudioDeviceSelectionChangeListener
     * -----------------------------------------------------------------------
     */

    @Override
    public void onUserDeviceChanged(AudioDevice newAudioDevice) {
        // Before a user exists only the speaker and headset LEDs are turned off.
        Log.i("onUserDeviceChanged deviceType is " + newAudioDevice.getType().name() );
        if (callService == null) {
            Log.w("onUserDeviceChanged called before call service init - resetting transducer leds");
            sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
            sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
            return;
        }
        else
        {
          // Transducer LEDs follow the routing only while a call is active, initiating or a local
          // outgoing call has failed; otherwise the change is ignored.
          if ((callService.getActiveCall() != null) || callService.hasInitiatingCall() || isOutgoingCallFailed())
          {
              //We adjust the LEDs according to the routed device type
              switch(newAudioDevice.getType()) {
                  case WIRED_SPEAKER:
                  case SPEAKER:
                      sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_ON);
                      sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
                      sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                      break;
                  case HANDSET:
                  case WIRELESS_HANDSET:
                      // When routing goes to handset the Speaker, Headset
                      // and USB_Headset_Hook LEDs should be OFF
                      sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
                      sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
                      sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                      break;
                  case BLUETOOTH_HEADSET:
                  case WIRED_HEADSET:
                  case RJ9_HEADSET:
                      sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
                      sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_ON);
                      sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                      break;
                  case USB_HEADSET:
                      sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
                      sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_ON);
                      sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_ON);
                      break;
                  // Any other device type clears every LED except message waiting.
                  default:
                      resetLeds(false);
                      break;
              }
          }
        }
    }//end method onUserDeviceChanged(...)

    /**
     * True for any local outgoing call in FAILED, which keeps transducer LEDs following routing
     * after the failure.
     */
    private boolean isOutgoingCallFailed() {
        Collection<Call> calls = callService.getCalls();
        for (Call call : calls) {
            if (!call.isIncoming()
                    && !call.isRemote()
                    && call.getState() == CallState.FAILED )
            {
                return true;
            }
        }
        return false;
    }//end method isOutgoingCallFailed()
}//end class DeskPhoneCallActionsController
