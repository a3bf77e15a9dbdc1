/*
 * Turns Telecom UI button and state events into actions on a Call: accept, end, hold, unhold and
 * audio mute, each returning early when the call is null. Hold and unhold first check the call's
 * current state and only log the asynchronous outcome. Mute skips calls already in the requested
 * state and formats failures through a helper that joins the exception's fields into one line.
 * Audio route changes are only logged.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.telecom.CallAudioState;
import android.text.TextUtils;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.deskphoneservices.Log;

/**
 * Keeps no per-call state, so one instance can handle events for any call.
 */
class TelecomServiceEventListenerDefaultImpl implements TelecomServiceEventListener
{
    private static final String TAG = TelecomServiceEventListenerDefaultImpl.class.getSimpleName();

    @Override
    public void onAcceptButtonClick(Call call, AudioDevice chosenAudioDevice)
    {
        Log.i(TAG + ":onAcceptButtonClick for " + ( call == null ? "null" : call.getCallId() ) );

        if ( call == null )
        {
            return;
        }

        // The chosen audio device is not passed on; accept is called with no arguments.
        call.accept();
    }

    @Override
    public void onEndButtonClick(Call call)
    {
        Log.i(TAG + ":onEndButtonClick for " + ( call == null ? "null" : call.getCallId() ) );

        if ( call == null )
        {
            return;
        }

        call.end();
    }

    @Override
    public void onHoldButtonClick(Call call)
    {
        Log.i(TAG + ":onHoldButtonClick for " + ( call == null ? "null" : call.getCallId() ) );

        if ( call == null )
        {
            return;
        }
        // Hold proceeds only from ESTABLISHED; a call that is already HELD, for example, is logged
        // and left unchanged.
        if ( call.getState() != CallState.ESTABLISHED )
        {
            Log.d(TAG + "Cann't hold call: state is " + call.getState() );
            return;
        }

        // The result arrives asynchronously, and both callbacks only log, so a failed hold is not
        // reported back to the caller.
        call.hold( new CallCompletionHandler()
        {
            @Override
            public void onSuccess()
            {
                Log.d(TAG + ":onHold:onSuccess");
            }

            @Override
            public void onError(CallException error)
            {
                Log.e(TAG + ":onHold:onError" + error);
            }
        });
    }

    @Override
    public void onUnholdButtonClick(Call call)
    {
        Log.i(TAG + ":onUnholdButtonClick for " + ( call == null ? "null" : call.getCallId() ) );

        if ( call == null )
        {
            return;
        }
        // Unhold proceeds only from HELD, mirroring the state check done for hold.
        if ( call.getState() != CallState.HELD )
        {
            Log.d(TAG + "Cann't unhold call: state is " + call.getState() );
            return;
        }

        call.unhold( new CallCompletionHandler()
        {
            @Override
            public void onSuccess()
            {
                Log.d(TAG + ":onUnhold:onSuccess");
            }

            @Override
            public void onError(CallException error)
            {
                Log.e(TAG + ":onUnhold:onError" + error);
            }
        });
    }

    @Override
    public void onCallAudioRouteChanged(Call call, CallAudioState callAudioState)
    {
        Log.i(TAG + ":onCallAudioRouteChanged for " + ( call == null ? "null" : call.getCallId() ) );
    }


    @Override
    public void onCallTelecomMuteStateChanged(final Call call, final boolean newMuteState)
    {
        Log.d(TAG + ":onCallTelecomMuteStateChanged: called. newMuteState=" + newMuteState);

        if (call == null)
        {
            return;
        }

        // Avoids a redundant request: with newMuteState true and the call already muted, this
        // returns without calling muteAudio.
        if (newMuteState == call.isAudioMuted() )
        {
            return;
        }

        call.muteAudio( newMuteState, new CallCompletionHandler()
        {
            @Override
            public void onSuccess()
            {
                Log.d(TAG + ":audio mute done successfully for call " + call.getCallId() + " mute=" + newMuteState);
            }

            @Override
            public void onError(CallException error)
            {
                Log.e(TAG + ":Error muting audio. Reason=" + TelecomServiceEventListenerDefaultImpl.getCallExceptionReason(error) );
            }
        } );
    }

    /**
     * Builds a space-separated summary: the error first, then the message, protocol code and
     * protocol reason, each only when present. With an empty message, code 0 and reason "Busy",
     * the result is the error followed by " Busy".
     */
    private static String getCallExceptionReason(CallException e)
    {
        // 128 is only the initial capacity; the builder grows if the text is longer.
        StringBuilder buf = new StringBuilder(128);

        buf.append(e.getError());

        String message = e.getMessage();
        if (!TextUtils.isEmpty(message)) {
            buf.append(' ').append(message);
        }

        int protocolErrorCode = e.getProtocolErrorCode();
        // Only positive codes are appended, so zero or negative values count as absent.
        if (protocolErrorCode > 0) {
            buf.append(' ').append(protocolErrorCode);
        }

        String protocolErrorReason = e.getProtocolErrorReason();
        if (!TextUtils.isEmpty(protocolErrorReason)) {
            buf.append(' ').append(protocolErrorReason);
        }

        return buf.toString();
    }
}
