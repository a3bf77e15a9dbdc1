package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallServiceListener;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.deskphoneservices.Log;

/**
 *  Listens to client and call service events on behalf of {@link TelecomService} and forwards
 *  incoming and created calls to {@link TelecomConnectionService}.
 */
class TelecomServiceCallActionsController implements CallServiceListener, ClientListener
{

    private static final String TAG = TelecomServiceCallActionsController.class.getSimpleName();

    /**
     * Call service associated with a user.
     */
    private CallService mCallService;
    Context mContext;

    /**
     * Creates an instance of this class that will act on behalf of {@link TelecomService}
     *
     */
    public TelecomServiceCallActionsController(final Context context, final Client client)
    {
        // Without a Client the controller is never added as a client listener, so
        // onClientUserCreated never runs, no call service listener is added and no calls are
        // forwarded.
        Log.d(TAG + ":TelecomServiceCallActionsController constructor was called");

        if(null != client)
        {
            client.addListener(this);
        }

        mContext = context;
    }

    // CallServiceListener implementation:

    @Override
    public void onIncomingCallReceived(final CallService callService, final Call call)
    {
        Log.d(TAG + ":onIncomingCallReceived");
        // Uses the context stored at construction. A null context passed to the constructor
        // reaches this call unchanged.
        TelecomConnectionService.onIncomingCallReceived(mContext, callService, call);
    }

    @Override
    public void onCallCreated(final CallService callService, final Call call)
    {
        Log.d(TAG + ":onCallCreated");
        TelecomConnectionService.onCallCreated(mContext, callService, call);
    }

    @Override
    public void onIncomingCallUndelivered(final CallService callService, final Call call)
    {
        Log.d(TAG + ":onIncomingCallUndelivered");
    }

    @Override
    public void onStartCallRequestReceived(final CallService callService, final Call call, final VideoMode videoMode)
    {
        // TODO Should we do something about this?
    }

    @Override
    public void onAcceptCallRequestReceived(final CallService callService, final Call call, final VideoMode videoMode)
    {
        // TODO Should we do something about this?
    }

    @Override
    public void onCallRemoved(final CallService callService, final Call call)
    {
        Log.d(TAG + ":onCallRemoved");
    }

    @Override
    public void onCallServiceCapabilityChanged(final CallService callService)
    {
        Log.d(TAG + ":onCallServiceCapabilityChanged");
    }

    @Override
    public void onActiveCallChanged(final CallService callService, final Call call)
    {
        Log.d(TAG + ":onActiveCallChanged");
    }

    //Client implementation:

    @Override
    public void onClientShutdown(final Client client)
    {
        Log.d(TAG + ":onClientShutdown");
    }

    @Override
    public void onClientUserCreated(final Client client, final User user)
    {
        Log.d(TAG + ":onClientUserCreated");
        // The call service belongs to a user, so call events are subscribed to here rather than in
        // the constructor. Each created user replaces mCallService, and this is the only place the
        // controller adds itself as a call listener.
        mCallService = user.getCallService();

        if (mCallService != null) {
            Log.d(TAG + ":Adding self to call service listener");
            mCallService.addListener(this);
        }

    }

    @Override
    public void onClientUserRemoved(final Client client, final User user)
    {
        Log.d(TAG + ":onClientUserRemoved");
    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(final Client client, final int errorCode, final String errorType, final String message)
    {
        Log.d(TAG + ":onIdentityCertificateEnrollmentFailed");
    }

    /**
     * Stops listening to the client and to its user's call service.
     */
    void release(final Client client)
    {
        if (null != client)
        {
            client.removeListener(this);
        }
        if (mCallService != null)
        {
            mCallService.removeListener(this);
        }
    }

    /**
     * Makes the last incoming Telecom connection active when the audio device goes off hook.
     */
    void handleAudioDeviceOffHook() {
        // With no recorded incoming connection, going off hook does nothing.
        if (TelecomConnection.mLastIncomingCall == null) {
            return;
        }
        Log.d("Telecom incoming setActive");
        TelecomConnection.mLastIncomingCall.setActive();
    }

}
