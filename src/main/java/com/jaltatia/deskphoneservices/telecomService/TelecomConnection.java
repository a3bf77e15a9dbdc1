/*
 * Bridges a client-services Call to the Android telecom framework as a self-managed Connection.
 * Telecom callbacks for answer, disconnect, abort, hold, unhold and audio state are forwarded to
 * the listener set owned by TelecomServiceLibrary.mTelecomService. An inner CallListener on the
 * Call drives the connection's telecom state: active, on hold or disconnected. Outgoing calls
 * start in onCallCreated, which asks TelecomManager to place a call on the app's phone account.
 * The static mLastIncomingCall points to the connection whose call was last seen alerting during
 * an audio-state change, and is cleared when that same connection is established, fails, is denied
 * or disconnects.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;

import com.jaltatia.clientservices.call.AllowedVideoDirection;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallEndReason;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallListener;
import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.deskphoneservices.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class TelecomConnection extends Connection {
    private static Connection mCurrentGMEConnection = null;
    /**
     * Number put in the tel URI that onCallCreated hands to TelecomManager.placeCall; the actual
     * call is the one already held in mCall.
     */
    private static final String mDummyNumber = "12345";
    /**
     * Shared by all instances; set in onCallAudioStateChanged and cleared only through
     * nullifyLastIncoming, by the connection it currently points to.
     */
    public static Connection mLastIncomingCall = null;
    private static Connection mOtherExistingConnection = null;
    private static final String TAG = TelecomConnection.class.getSimpleName();
    /**
     * Stays null, together with mCallListener and mContext, when the constructor receives a null
     * call.
     */
    Call mCall;
    CallListener mCallListener;
    Context mContext;
    /**
     * Same set object as the service's, so listeners added to or removed from the service later
     * are seen here too.
     */
    private final CopyOnWriteArraySet<TelecomServiceEventListener> mTelecomServiceEventListeners;
    /**
     * Together these remember the last mute state telecom reported; until the first
     * onCallAudioStateChanged the flag is false, so the first report can never override the call's
     * own mute state.
     */
    private boolean mMuteStateAlreadyKept = false;
    private boolean bKeptMuteState = false;

    /**
     * Registers the inner listener on the call so the call's events drive this connection's state,
     * then marks the connection self-managed with hold and mute capabilities and leaves it
     * initializing until the call is established or unheld.
     */
    public TelecomConnection(Context c, Call call, boolean isOutgoing) {
        StringBuilder append = new StringBuilder().append(TAG).append(":TelecomConnection: called this = ").append(this);
        Log.d(append.append(" bIsOutgoing=").append(isOutgoing).toString());
        // Reads the service instance directly, so TelecomServiceLibrary.mTelecomService must
        // already exist before any connection is built.
        this.mTelecomServiceEventListeners = TelecomServiceLibrary.mTelecomService.mTelecomServiceEventListeners;
        if (call == null) {
            Log.e(TAG + ":call received to TelecomConnection constructor is null");
        } else {
            this.mCallListener = createCallListener();
            this.mCall = call;
            this.mCall.addListener(this.mCallListener);
            this.mContext = c;
        }
        setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);
        setConnectionCapabilities(Connection.CAPABILITY_HOLD | Connection.CAPABILITY_SUPPORT_HOLD | Connection.CAPABILITY_MUTE);
        setInitializing();
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        Log.d(TAG + ":onCallAudioStateChanged: called. state=" + state.toString() + " call's state is " + (this.mCall != null ? this.mCall.getState() : null));
        // Without a call there is nothing to report, so no listener is notified and the kept mute
        // state is not updated.
        if (this.mCall == null) {
            return;
        }
        // A call still alerting when telecom reports audio becomes the tracked last incoming
        // connection.
        if (this.mCall.getState() == CallState.ALERTING) {
            Log.d(TAG + " init mLastIncomingCall");
            mLastIncomingCall = this;
        }
        boolean androidCallAudioMuteState = state.isMuted();
        boolean csdkCallMuteState = this.mCall.isAudioMuted();
        Log.d(TAG + "mute state of call is " + csdkCallMuteState + " while mute state of telecom is " + androidCallAudioMuteState);
        // A change coming from telecom since the last report overrides the call's own mute state
        if (this.mMuteStateAlreadyKept && androidCallAudioMuteState != this.bKeptMuteState) {
            csdkCallMuteState = androidCallAudioMuteState;
        }
        // Example: with nothing kept yet, telecom false and call false report false and keep
        // false; if telecom then reports true, it differs from the kept false and listeners get
        // true even though the call still says false.
        this.mMuteStateAlreadyKept = true;
        this.bKeptMuteState = androidCallAudioMuteState;
        // Each listener gets the resolved mute state first and then the full audio state for
        // routing.
        Iterator<TelecomServiceEventListener> it = this.mTelecomServiceEventListeners.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            TelecomServiceEventListener tmpListener = it.next();
            tmpListener.onCallTelecomMuteStateChanged(this.mCall, csdkCallMuteState);
            tmpListener.onCallAudioRouteChanged(this.mCall, state);
        }
    }

    /**
     * Tears the connection down first and then tells listeners, who still receive the Call because
     * mCall is not cleared; the inner listener is already removed, so later call events no longer
     * reach this connection.
     */
    @Override
    public void onDisconnect() {
        Log.d(TAG + ":onDisconnect: called. calling  destroy()");
        disconnectLocally();
        nullifyLastIncoming("disconnecting");
        for (TelecomServiceEventListener tmpListener : this.mTelecomServiceEventListeners) {
            tmpListener.onEndButtonClick(this.mCall);
        }
    }

    /**
     * Treated as a user disconnect, so listeners also get onEndButtonClick.
     */
    @Override
    public void onAbort() {
        Log.d(TAG + ":onAbort: called. Calling to onDisconnect");
        onDisconnect();
    }

    @Override
    public void onAnswer() {
        Log.d(TAG + ":onAnswer");
        // The audio manager is only checked for presence; it and the service's audio interface
        // must both exist, otherwise the method returns without notifying any listener.
        AudioManager mAudioManager = (AudioManager) this.mContext.getSystemService("audio");
        if (mAudioManager == null) {
            Log.e(TAG + ":audioManager is null");
            return;
        }
        AudioInterface audioInterface = TelecomServiceLibrary.mTelecomService.mAudioInterface;
        if (audioInterface == null) {
            Log.d(TAG + ":audioInterface is null. Can not change transducer.");
            return;
        }
        // Preference order: bluetooth headset, USB headset, wired headset, speaker
        AudioDevice deviceToUse = AudioDevice.speaker;
        List<AudioDevice> availableDevices = audioInterface.getDevices();
        // A null device list leaves the speaker default. Each pass scans the whole list for one
        // type and runs only while nothing better was found; for example devices [wired, USB] give
        // USB on the second pass, and the third pass is skipped.
        if (availableDevices != null) {
            Iterator<AudioDevice> it = availableDevices.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AudioDevice device = it.next();
                if (device.getType() == AudioDevice.Type.BLUETOOTH_HEADSET) {
                    deviceToUse = device;
                    break;
                }
            }
            if (deviceToUse.getType() != AudioDevice.Type.BLUETOOTH_HEADSET) {
                Iterator<AudioDevice> it2 = availableDevices.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    AudioDevice device2 = it2.next();
                    if (device2.getType() == AudioDevice.Type.USB_HEADSET) {
                        deviceToUse = device2;
                        break;
                    }
                }
            }
            if (deviceToUse.getType() != AudioDevice.Type.BLUETOOTH_HEADSET && deviceToUse.getType() != AudioDevice.Type.USB_HEADSET) {
                Iterator<AudioDevice> it3 = availableDevices.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    }
                    AudioDevice device3 = it3.next();
                    if (device3.getType() == AudioDevice.Type.WIRED_HEADSET) {
                        deviceToUse = device3;
                        break;
                    }
                }
            }
        }
        for (TelecomServiceEventListener tmpListener : this.mTelecomServiceEventListeners) {
            tmpListener.onAcceptButtonClick(this.mCall, deviceToUse);
        }
        // Listeners are told first; the audio interface is updated afterwards and only when its
        // current request is not equal to the chosen device.
        if (!audioInterface.getUserRequestedDevice().equals(deviceToUse)) {
            Log.d(TAG + ":set UserRequestDevice to " + deviceToUse.toString());
            audioInterface.setUserRequestedDevice(deviceToUse);
        }
    }

    @Override
    public void onReject() {
        Log.d(TAG + ":onReject: called. (DOING NOTHING - NOT SUPPORTED");
    }

    @Override
    public void onHold() {
        Log.i(TAG + ":onHold: called.");
        // Only forwards the request; the telecom state becomes on hold when the call reports
        // onCallHeld through the inner listener.
        for (TelecomServiceEventListener tmpListener : this.mTelecomServiceEventListeners) {
            tmpListener.onHoldButtonClick(this.mCall);
        }
    }

    @Override
    public void onUnhold() {
        Log.i(TAG + ":onUnhold: called");
        // Likewise the connection turns active again only when the call reports onCallUnheld.
        for (TelecomServiceEventListener tmpListener : this.mTelecomServiceEventListeners) {
            tmpListener.onUnholdButtonClick(this.mCall);
        }
    }

    /**
     * Starts the telecom side of an outgoing call. Telecom then asks the connection service for
     * the outgoing connection, which is why TelecomConnectionService.onCallCreated stores this
     * connection before calling here. Without CALL_PHONE permission no call is placed and no
     * listener is told.
     */
    public void onCallCreated(Call call) {
        Log.d(TAG + ":onCallCreated callId=" + call.getCallId());
        String mPhoneAccountName = TelecomServiceUtils.getAccountName();
        PhoneAccountHandle mPhoneAccountHandle = TelecomServiceUtils.createPhoneAccountHandle(this.mContext, mPhoneAccountName);
        TelecomManager tm = (TelecomManager) this.mContext.getSystemService("telecom");
        Log.d(TAG + ":call to checkSelfPermission (see we have CALL_PHONE permission");
        if (ActivityCompat.checkSelfPermission(this.mContext, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG + ":Permission CALL_PHONE not granted!, will not call telecomManager.placeCall");
            return;
        }
        Log.i(TAG + ":telecomManager.placeCall(myUri, extras)");
        Bundle extras = new Bundle();
        // Names the phone account, built from the same account name TelecomService registers, for
        // telecom to place the call on.
        extras.putParcelable("android.telecom.extra.PHONE_ACCOUNT_HANDLE", mPhoneAccountHandle);
        Uri myUri = Uri.fromParts("tel", mDummyNumber, null);
        tm.placeCall(myUri, extras);
    }

    /**
     * Sets the local disconnect cause, stops following the call and destroys the connection.
     */
    private void disconnectLocally() {
        // The disconnect cause is set before destroy() so the connection ends as locally
        // disconnected.
        setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        // Removing the listener stops later call events, such as onCallEnded, from running this
        // teardown a second time.
        if (this.mCall != null && this.mCallListener != null) {
            this.mCall.removeListener(this.mCallListener);
        }
        destroy();
    }

    /**
     * Clears the shared mLastIncomingCall only when it refers to this connection, so one
     * connection finishing never drops another's tracking; the reason is only logged.
     */
    void nullifyLastIncoming(String reason) {
        if (mLastIncomingCall == null) {
            return;
        }
        if (!mLastIncomingCall.equals(this)) {
            return;
        }
        Log.d(TAG + " nullify lastIncoming reason: " + reason);
        mLastIncomingCall = null;
    }

    private CallListener createCallListener() {
        // Only established, held, unheld, ended, failed and denied change anything here; every
        // other callback just logs the call id.
        return new CallListener() {
            private final String INNER_TAG = TelecomConnection.class.getSimpleName() + ".CallListener";

            @Override
            public void onCallStarted(Call call) {
                Log.d(this.INNER_TAG + ":onCallStarted callId=" + call.getCallId());
            }

            @Override
            public void onCallRemoteAlerting(Call call, boolean hasEarlyMedia) {
                Log.d(this.INNER_TAG + ":onCallRemoteAlerting " + call.getCallId());
            }

            @Override
            public void onCallRedirected(Call call) {
                Log.d(this.INNER_TAG + ":onCallRedirected " + call.getCallId());
            }

            @Override
            public void onCallQueued(Call call) {
                Log.d(this.INNER_TAG + ":onCallQueued " + call.getCallId());
            }

            @Override
            public void onCallEstablished(Call call) {
                Log.d(this.INNER_TAG + ":onCallEstablished " + call.getCallId());
                // Marks the telecom connection active and stops tracking it as the last incoming
                // call.
                TelecomConnection.this.setActive();
                TelecomConnection.this.nullifyLastIncoming("establishing");
            }

            @Override
            public void onCallRemoteAddressChanged(Call call, String previousRemoteAddress, String previousRemoteAddressDisplayName) {
                Log.d(this.INNER_TAG + ":onCallRemoteAddressChanged " + call.getCallId());
            }

            @Override
            public void onCallHeld(Call call) {
                Log.d(this.INNER_TAG + ":onCallHeld " + call.getCallId());
                TelecomConnection.this.setOnHold();
            }

            @Override
            public void onCallUnheld(Call call) {
                Log.d(this.INNER_TAG + ":onCallUnheld " + call.getCallId());
                TelecomConnection.this.setActive();
            }

            @Override
            public void onCallHeldRemotely(Call call) {
                Log.d(this.INNER_TAG + ":onCallHeldRemotely " + call.getCallId());
            }

            @Override
            public void onCallUnheldRemotely(Call call) {
                Log.d(this.INNER_TAG + ":onCallUnheldRemotely " + call.getCallId());
            }

            @Override
            public void onCallJoined(Call call) {
                Log.d(this.INNER_TAG + ":onCallJoined " + call.getCallId());
            }

            @Override
            public void onCallEnded(Call call, CallEndReason callEndReason) {
                Log.d(this.INNER_TAG + ":onCallEnded " + call.getCallId());
                // Ends the telecom connection without notifying the event listeners and without
                // clearing mLastIncomingCall; those two steps happen only on the telecom-initiated
                // onDisconnect path.
                TelecomConnection.this.disconnectLocally();
            }

            @Override
            public void onCallFailed(Call call, CallException callException) {
                Log.d(this.INNER_TAG + ":onCallFailed " + call.getCallId() + " exception=" + callException.getMessage());
                // Only the last-incoming tracking is cleared; the connection itself is not
                // disconnected here.
                TelecomConnection.this.nullifyLastIncoming("failing");
            }

            @Override
            public void onCallDenied(Call call) {
                Log.d(this.INNER_TAG + ":onCallDenied " + call.getCallId());
                TelecomConnection.this.nullifyLastIncoming("deny");
            }

            @Override
            public void onCallIgnored(Call call) {
                Log.d(this.INNER_TAG + ":onCallIgnored " + call.getCallId());
            }

            @Override
            public void onCallAudioMuteStatusChanged(Call call, boolean mute) {
                Log.d(this.INNER_TAG + ":onCallAudioMuteStatusChanged " + call.getCallId() + " mute=" + mute);
            }

            @Override
            public void onCallSpeakerSilenceStatusChanged(Call call, boolean silence) {
                Log.d(this.INNER_TAG + ":onCallSpeakerSilenceStatusChanged " + call.getCallId());
            }

            @Override
            public void onCallVideoChannelsUpdated(Call call, List<VideoChannel> list) {
                Log.d(this.INNER_TAG + ":onCallVideoChannelsUpdated " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestReceived(Call call) {
                Log.d(this.INNER_TAG + ":onCallIncomingVideoAddRequestReceived " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel) {
                Log.d(this.INNER_TAG + ":onCallIncomingVideoAddRequestAccepted " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestDenied(Call call) {
                Log.d(this.INNER_TAG + ":onCallIncomingVideoAddRequestDenied " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestTimedOut(Call call) {
                Log.d(this.INNER_TAG + ":onCallIncomingVideoAddRequestTimedOut " + call.getCallId());
            }

            @Override
            public void onCallConferenceStatusChanged(Call call, boolean isConference) {
                Log.d(this.INNER_TAG + ":onCallConferenceStatusChanged " + call.getCallId() + " isConference=" + isConference);
            }

            @Override
            public void onCallCapabilitiesChanged(Call call) {
                Log.d(this.INNER_TAG + ":onCallCapabilitiesChanged " + call.getCallId());
            }

            @Override
            public void onCallServiceAvailable(Call call) {
                Log.d(this.INNER_TAG + ":onCallServiceAvailable " + call.getCallId());
            }

            @Override
            public void onCallServiceUnavailable(Call call) {
                Log.d(this.INNER_TAG + ":onCallServiceUnavailable " + call.getCallId());
            }

            @Override
            public void onCallParticipantMatchedContactsChanged(Call call) {
                Log.d(this.INNER_TAG + ":onCallParticipantMatchedContactsChanged " + call.getCallId());
            }

            @Override
            public void onCallDigitCollectionPlayDialTone(Call call) {
                Log.d(this.INNER_TAG + ":onCallDigitCollectionPlayDialTone " + call.getCallId());
            }

            @Override
            public void onCallDigitCollectionCompleted(Call call) {
                Log.d(this.INNER_TAG + ":onCallDigitCollectionCompleted " + call.getCallId());
            }

            @Override
            public void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel newPrecedenceLevel) {
                Log.d(this.INNER_TAG + ":onCallPrecedenceLevelChanged " + call.getCallId() + " newPrecedenceLevel=" + newPrecedenceLevel);
            }

            @Override
            public void onCallPreempted(Call call, CallPreemptionReason preemptionReason, boolean isPreemptionCompletionRequiredByClient) {
                Log.d(this.INNER_TAG + ":onCallPreempted " + call.getCallId() + " preemptionReason=" + preemptionReason);
            }

            @Override
            public void onCallAllowedVideoDirectionChanged(Call call, AllowedVideoDirection allowedVideoDirection) {
                Log.d(this.INNER_TAG + ":onCallAllowedVideoDirectionChanged " + call.getCallId() + " allowedVideoDirection=" + allowedVideoDirection);
            }

            @Override
            public void onCallExtraPropertiesChanged(Call call, Map<String, String> map) {
                Log.d(this.INNER_TAG + ":onCallExtraPropertiesChanged " + call.getCallId());
            }
        };
    }

    /**
     * Logs the new telecom state and keeps the base class behaviour.
     */
    @Override
    public void onStateChanged(int state) {
        Log.d(TAG + "state of the call changed to " + state);
        super.onStateChanged(state);
    }
}
