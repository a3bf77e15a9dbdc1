package com.jaltatia.deskphoneservices.telecomService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.deskphoneservices.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

import engine.ShadowCallServiceImpl;

@RunWith(RobolectricTestRunner.class)
public class TelecomServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The flag is static, so clearing it lets the next test's initialize start over instead of
        // finding a library that an earlier test in the same class loader already set up.
        ReflectionHelpers.setStaticField(TelecomServiceLibrary.class, "mIsInitialized", false);
    }

    @Test
    public void selfManagedAccountAndConnectionsThatFollowTheCall() {
        // Robolectric reports a permission as granted only after grantPermissions, so this has to
        // run before initialize.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Client client = TestStart.client();
        TelecomServiceLibrary.initialize(mApp, client, "desk");
        TelecomManager telecomManager = mApp.getSystemService(TelecomManager.class);
        // The first self-managed account is the one initialize registered: its id is the name
        // passed in and its label is the app name.
        PhoneAccountHandle account = telecomManager.getSelfManagedPhoneAccounts().get(0);
        assertEquals("desk", account.getId());
        assertEquals(mApp.getString(R.string.app_name), telecomManager.getPhoneAccount(account).getLabel().toString());

        ShadowTelecomManager telecom = shadowOf(telecomManager);
        // In MANUAL mode the shadow only records addNewIncomingCall and placeCall requests, and no
        // connection exists until the test makes one, which is why the incoming connection is
        // built by hand below.
        telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.MANUAL);
        User user = TestStart.user(client);
        Call call = ShadowCallServiceImpl.incomingCall(user.getCallService(), "sip:1002@example.test", "Bob");
        TestStart.deliver();
        // Telecom was asked for an incoming call on the account and creates its connection through the service
        // (played here: Robolectric's telecom does not take the null extras that the platform accepts).
        assertEquals(account, telecom.getOnlyIncomingCall().phoneAccount);
        Connection connection = Robolectric.setupService(TelecomConnectionService.class)
                .onCreateIncomingConnection(account, null);
        connection.onAnswer();
        TestStart.deliver();
        assertEquals(CallState.ESTABLISHED, call.getState());
        assertEquals(Connection.STATE_ACTIVE, connection.getState());
        connection.onHold();
        TestStart.deliver();
        assertEquals(Connection.STATE_HOLDING, connection.getState());
        connection.onUnhold();
        TestStart.deliver();
        assertEquals(Connection.STATE_ACTIVE, connection.getState());
        connection.onDisconnect();
        // The connection is disconnected at once, before deliver, whereas the call reaches ENDED
        // only after the queued callbacks run.
        assertEquals(Connection.STATE_DISCONNECTED, connection.getState());
        TestStart.deliver();
        assertEquals(CallState.ENDED, call.getState());
        // LOCAL, since the hang-up started on this side through onDisconnect.
        assertEquals(DisconnectCause.LOCAL, connection.getDisconnectCause().getCode());

        // An outgoing call: telecom asks the service for the connection made when the call was created.
        Call outgoing = user.getCallService().createCall();
        TestStart.deliver();
        // allowOutgoingCall makes the service build the connection for the recorded request, and
        // assertSame requires the very Call instance that createCall returned, not an equal one.
        Connection outgoingConnection = telecom.allowOutgoingCall(telecom.getOnlyOutgoingCall());
        assertSame(outgoing, ReflectionHelpers.getField(outgoingConnection, "mCall"));
    }

    @Test
    public void anUpdatedClientHasItsCallsForwardedOnce() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Client client = TestStart.client();
        TelecomService service = TelecomServiceLibrary.initialize(mApp, client, "desk");
        // This passes the client that initialize already holds; the single incoming request
        // asserted below shows its calls are not forwarded twice.
        service.updateCommunicationsClient(client);
        ShadowTelecomManager telecom = shadowOf(mApp.getSystemService(TelecomManager.class));
        telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.MANUAL);

        User user = TestStart.user(client);
        ShadowCallServiceImpl.incomingCall(user.getCallService(), "sip:1002@example.test", "Bob");
        TestStart.deliver();
        assertEquals(1, telecom.getAllIncomingCalls().size());

        // Another client takes over: only its own user's calls are forwarded from then on.
        Client other = TestStart.client();
        service.updateCommunicationsClient(other);
        ShadowCallServiceImpl.incomingCall(user.getCallService(), "sip:1003@example.test", "Carol");
        ShadowCallServiceImpl.incomingCall(TestStart.user(other).getCallService(), "sip:1004@example.test", "Dave");
        TestStart.deliver();
        // Two requests in all: Bob's from before and Dave's on the new client, while Carol's call
        // on the old client's user adds none.
        assertEquals(2, telecom.getAllIncomingCalls().size());
    }
}
