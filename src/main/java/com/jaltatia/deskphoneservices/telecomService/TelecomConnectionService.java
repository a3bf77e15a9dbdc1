/*
 * Hands Android telecom the connections it asks for, using static fields as a one-slot handoff
 * between the client's call events and telecom's callbacks. For incoming calls,
 * onIncomingCallReceived stores the Call and asks telecom to add it; onCreateIncomingConnection
 * then wraps it in a new TelecomConnection. For outgoing calls, onCallCreated builds the
 * TelecomConnection first and has it place the call; onCreateOutgoingConnection returns that
 * stored object. Each slot is cleared once read, so a second request arriving before telecom asks
 * overwrites the first.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.deskphoneservices.Log;

import java.lang.ref.WeakReference;

public class TelecomConnectionService extends ConnectionService {
    private static final String TAG = TelecomConnectionService.class.getSimpleName();
    /**
     * Weak references do not keep the call or connection alive; if the object is collected first,
     * get() yields null.
     */
    private static WeakReference<Call> mPrevIncomingCall = null;
    public static WeakReference<Connection> mPrevOutgoingCallConnection = null;

    public TelecomConnectionService() {
        Log.i(TAG + ":Constructor of TelecomConnectionService, adding itself to telecom service");
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Connection connection;
        Log.d(TAG + ":onCreateIncomingConnection: called.");
        if (mPrevIncomingCall != null) {
            // A collected call reaches the constructor as null, which logs an error and leaves the
            // connection without a call.
            connection = new TelecomConnection(getApplicationContext(), mPrevIncomingCall.get(), false);
        } else {
            Log.e("Unexpected behavior: onCreateIncomingConnection is called without previous onIncomingCallReceived");
            connection = null;
        }
        // Cleared whether or not a connection was built, so a repeated telecom request without a
        // new incoming call returns null.
        mPrevIncomingCall = null;
        Log.d(TAG + ":onCreateIncomingConnection connection=" + connection);
        return connection;
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Connection tmpConnection;
        Log.d(TAG + ":onCreateOutgoingConnection: called.");
        if (mPrevOutgoingCallConnection != null) {
            tmpConnection = mPrevOutgoingCallConnection.get();
        } else {
            Log.e("Unexpected behavior: onCreateOutgoingConnection is called without previous onCallCreated");
            tmpConnection = null;
        }
        // Cleared after each read, so every placed call needs its own stored connection.
        mPrevOutgoingCallConnection = null;
        Log.d(TAG + ":onCreateOutgoingConnection tmpConnection = " + tmpConnection);
        return tmpConnection;
    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Log.e(TAG + ":onCreateOutgoingConnectionFailed");
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Log.d(TAG + ":onCreateIncomingConnectionFailed: called.");
        super.onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request);
    }

    public static void onIncomingCallReceived(Context context, CallService callService, Call call) {
        Log.d(TAG + ":onIncomingCallReceived");
        String mPhoneAccountName = TelecomServiceUtils.getAccountName();
        PhoneAccountHandle mPhoneAccountHandle = TelecomServiceUtils.createPhoneAccountHandle(context, mPhoneAccountName);
        TelecomManager tm = (TelecomManager) context.getSystemService("telecom");
        Log.d(TAG + ":Calling telecomManager.addNewIncomingCall");
        // Picked up by onCreateIncomingConnection once telecom asks for the connection
        mPrevIncomingCall = new WeakReference<>(call);
        // The reference is already set and is cleared again if addNewIncomingCall throws; the
        // exception is logged.
        try {
            tm.addNewIncomingCall(mPhoneAccountHandle, null);
        } catch (Exception exception) {
            mPrevIncomingCall = null;
            Log.e(TAG + ":Can not addNewIncomingCall since " + exception.getMessage());
        }
    }

    public static void onCallCreated(Context context, CallService callService, Call call) {
        Log.d(TAG + ":onCallCreated: called.");
        // The connection must be stored before onCallCreated places the call, because telecom's
        // later onCreateOutgoingConnection reads mPrevOutgoingCallConnection.
        TelecomConnection connectionObject = new TelecomConnection(context, call, true);
        mPrevOutgoingCallConnection = new WeakReference<>(connectionObject);
        connectionObject.onCallCreated(call);
    }

    public void onCallRemoved(CallService callService, Call call) {
    }

    public void onIncomingCallUndelivered(CallService callService, Call call) {
    }

    public void onCallServiceCapabilityChanged(CallService callService) {
    }

    public void onActiveCallChanged(CallService callService, Call call) {
    }
}
