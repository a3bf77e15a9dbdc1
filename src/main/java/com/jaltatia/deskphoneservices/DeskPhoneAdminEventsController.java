/*
 * Turns user administration events from a Client into Android broadcasts. The constructor
 * registers with the client. Each user the client later reports as created gets this object as its
 * admin listener, and each removed user is detached. Reboot requests become a broadcast aimed at
 * one component. Configuration reload requests become a broadcast carrying the change type as a
 * number. The remaining callbacks do nothing.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserAdminChangeType;
import com.jaltatia.clientservices.user.UserAdminEventListener;

/**
 *  Listens for admin change events from the Client object and sends
 *  various broadcasts on change.
 */
class DeskPhoneAdminEventsController implements ClientListener, UserAdminEventListener
{
	private final Context context;

	DeskPhoneAdminEventsController(Context context, Client client)
	{
		this.context = context;
		// Registration happens here, so users created before this object exists never get this
		// admin listener attached.
		client.addListener(this);
	}

	///////////////////////////////////////////////////////
	/// ClientListener implementation

	@Override
	public void onClientShutdown(Client client)
	{

	}

	@Override
	public void onClientUserCreated(Client client, User user)
	{
		user.addAdminEventListener(this);
	}

	@Override
	public void onClientUserRemoved(Client client, User user)
	{
		user.removeAdminEventListener(this);
	}

	@Override
	public void onIdentityCertificateEnrollmentFailed(Client client,
			int errorCode, String errorMessage,
			String requestContents) {
	}

	///////////////////////////////////////////////////////
	/// UserAdminEventListener implementation


	@Override
	public void onRebootRequested(User user)
	{
		Intent intent = new Intent("com.jaltatia.endpoint.REMOTE_REBOOT");
		// Setting the component makes the intent explicit, so only that one component receives the
		// reboot request.
		intent.setComponent(DeskPhoneIntentConstants.REMOTE_REBOOT_COMPONENT);
		context.sendBroadcast(intent);
	}


	@Override
	public void onConfigurationReloadRequested(User user,
			UserAdminChangeType changeType)
	{
		Intent intentConfig = new Intent("com.jaltatia.endpoint.action.RELOAD_CONFIG");
		// The code is the enum position, so the first UserAdminChangeType constant sends 0.
		// Reordering the enum changes what receivers see, and a null changeType throws here.
		intentConfig.putExtra("code", changeType.ordinal());
		// This broadcast has no component set, so any receiver matching the action can get it.
		context.sendBroadcast(intentConfig);
	}

	@Override
	public void onSignalingServerGroupReceived(User user, SignalingServerGroup serverGroup) {

	}
}
