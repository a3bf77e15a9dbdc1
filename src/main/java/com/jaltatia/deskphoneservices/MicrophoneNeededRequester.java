/*
 * Broadcasts a microphone-needed or microphone-not-needed intent each time the call service's
 * active call changes. The constructor registers this object as a ClientListener. When a user is
 * created, it attaches the inner call listener to that user's call service, and on user removal or
 * client shutdown it detaches the listener and drops the reference. Only onActiveCallChanged acts;
 * the other call callbacks are empty.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallServiceListener;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.user.User;

/**
 * Microphone Needed Intent Requester
 * 
 * This class is meant to receive callbacks from the Call Service and broadcast
 * via Intent whether or not the microphone is needed.
 *
 */
class MicrophoneNeededRequester implements ClientListener {

	public static final String TAG = "MicrophoneNeededRequester";
	/**
	 * Both intents are static constant instances that are broadcast again on every change rather
	 * than built per event.
	 */
	private static final Intent MICROPHONE_NEEDED_INTENT
		= new Intent("com.jaltatia.android.deskphoneservices.action.MICROPHONE_NEEDED");
	private static final Intent MICROPHONE_NOT_NEEDED_INTENT
		= new Intent("com.jaltatia.android.deskphoneservices.action.MICROPHONE_NOT_NEEDED");

	/**
	 * Holds the call service the listener is attached to, so it can be detached later. It is null
	 * while no user exists.
	 */
	private CallService callService;
	private final CallServiceListener callListener;

    public MicrophoneNeededRequester(final Context context, Client client) {
		callListener = new CallServiceListener() {
		
			@Override
			public void onIncomingCallReceived(CallService callService, Call incomingCall) {
			}
		
			@Override
			public void onCallCreated(CallService callService, Call call) {
			}
		
			@Override
			public void onIncomingCallUndelivered(CallService callService, Call undeliveredCall) {
			}
		
			@Override
			public void onCallRemoved(CallService callService, Call removedCall) {
			}
		
			@Override
			public void onCallServiceCapabilityChanged(CallService callService) {
			}
		
			@Override
			public void onActiveCallChanged(CallService callService, Call currentActiveCall) {
				// Any non-null active call means the microphone is needed, and a null active call
				// means it is not.
				final boolean microphoneNeeded = currentActiveCall != null; 
				Log.d("onActiveCallChanged: microphone needed=" + microphoneNeeded);
				context.sendBroadcast(microphoneNeeded ? MICROPHONE_NEEDED_INTENT : MICROPHONE_NOT_NEEDED_INTENT);
			}
		
			@Override
			public void onStartCallRequestReceived(CallService callService, Call startedCall, VideoMode videoMode) {
			}
		
			@Override
			public void onAcceptCallRequestReceived(CallService callService, Call acceptedCall, VideoMode videoMode) {
			}
		};
        client.addListener(this);
    }

    @Override
    public void onClientUserCreated(Client client, User user) {
    	callService = user.getCallService();
    	callService.addListener(callListener);
    }
    
    @Override
    public void onClientShutdown(Client client) {
    	// The null check makes a repeated or unmatched shutdown or user removal do nothing.
    	if (null != callService) {
	    	callService.removeListener(callListener);
	    	callService = null;
    	}
    }
	
	@Override
	public void onClientUserRemoved(Client client, User user) {
		if (null != callService) {
	    	callService.removeListener(callListener);
	    	callService = null;
    	}
	}
	
	@Override
	public void onIdentityCertificateEnrollmentFailed(Client client, int failureReason,
			String reason, String userMessage) {
	}
}
