/*
 * Checks the client's lifecycle and its configuration. A user created through the client has its
 * services, and user removal and shutdown reach the listener in order. A configuration can be
 * built for an app with no label. Asking to bind the process to cellular makes client construction
 * throw a SecurityException, leaving no global state, until WRITE_SETTINGS is granted.
 */
package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;
import engine.ShadowClient;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    @Test
    public void createsUserWithServicesRemovesItAndShutsDown() {
        List<String> events = new ArrayList<>();
        ClientListener listener = new ClientListener() {
            @Override public void onClientUserCreated(Client client, User user) { events.add("created " + user.getUserId()); }
            @Override public void onClientUserRemoved(Client client, User user) { events.add("removed " + user.getUserId()); }
            @Override public void onClientShutdown(Client client) { events.add("shutdown"); }
            @Override public void onIdentityCertificateEnrollmentFailed(Client client, int code, String type, String message) { }
        };
        Client client = TestStart.client(listener);
        // TestStart.user runs deliver() itself, so "created 1001" is already recorded here.
        User user = TestStart.user(client);

        assertEquals("1001", user.getUserId());
        assertNotNull(user.getCallService());
        assertNotNull(user.getCallFeatureService());
        assertNotNull(user.getVoiceMessagingService());
        assertNotNull(user.getPresenceService());
        assertNotNull(user.getSharedControlService());
        assertNotNull(user.getContactService());
        assertNotNull(user.getCollaborationService());
        assertNotNull(user.getCallLogService());
        assertNotNull(user.getMessagingService());
        assertNotNull(user.getUnifiedPortalService());
        // The space service is the only one of these expected to be null for this user.
        assertNull(user.getSpaceService());
        assertNotNull(client.getCertificateManager());
        assertNotNull(client.getDownloadService());

        // Removal and shutdown are both delivered by one deliver(), in the order they were called.
        client.removeUser(user, false);
        client.shutdown(false);
        TestStart.deliver();
        assertEquals(List.of("created 1001", "removed 1001", "shutdown"), events);
    }

    @Test
    public void configurationIsMadeForAnAppWithoutALabel() {
        Application application = RuntimeEnvironment.getApplication();
        // Clearing both the label resource and the plain label leaves the app unlabelled, which
        // gives an empty product name.
        application.getApplicationInfo().labelRes = 0;
        application.getApplicationInfo().nonLocalizedLabel = null;
        ClientConfiguration configuration = new ClientConfiguration(application,
                application.getFilesDir().getAbsolutePath());
        assertEquals("", configuration.getProductName());
    }

    @Test
    public void bindingToCellularNeedsANetworkPermissionBeforeAnythingIsSet() {
        Application application = RuntimeEnvironment.getApplication();
        ClientConfiguration configuration = new ClientConfiguration(application,
                application.getFilesDir().getAbsolutePath());
        configuration.setBindProcessToCellularEnabled(true);
        // App.release() clears the app set by any earlier client, so the null checks below reflect
        // only this attempt.
        App.release();
        try {
            // Without the permission, construction throws before the app, the platform services or
            // the engine client are set.
            new Client(configuration, application, null, Looper.getMainLooper());
            fail("SecurityException expected");
        } catch (SecurityException expected) {
            assertNull(App.get());
            assertNull(ShadowClient.platformServices());
            assertNull(Engine.client());
        }

        // Once WRITE_SETTINGS is granted, the same configuration succeeds and registers the
        // application as the app.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        new Client(configuration, application, null, Looper.getMainLooper());
        assertSame(application, App.get());
    }
}
