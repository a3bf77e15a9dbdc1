/*
 * Builds, for tests, what a host app would: a Client bound to Robolectric's application and main
 * looper, a SIP user configuration, and a User created through that client. The client's callbacks
 * wait on the main looper's queue, so a step that expects a result must be followed by deliver().
 * user() runs deliver() itself before it reads what onSuccess stored. client() comes first, and
 * user() takes the client it returned.
 */
package com.jaltatia.clientservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientConfiguration;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.client.CreateUserCompletionHandler;
import com.jaltatia.clientservices.client.UserCreatedException;
import com.jaltatia.clientservices.common.ConnectionPolicy;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserConfiguration;

import org.robolectric.RuntimeEnvironment;

/** Does a host app's part in tests: a started client on the main looper, and a SIP user. */
public final class TestStart {
    private TestStart() {
    }

    /** Runs the callbacks the engine has queued for the main looper. */
    public static void deliver() {
        // idle() runs the tasks already due on the main looper's queue, on the calling thread, so
        // callbacks happen inside this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A started client whose listener, like an app's that ignores these events, does nothing. */
    public static Client client() {
        return client(new ClientListener() {
            @Override public void onClientUserCreated(Client client, User user) { }
            @Override public void onClientUserRemoved(Client client, User user) { }
            @Override public void onClientShutdown(Client client) { }
            @Override public void onIdentityCertificateEnrollmentFailed(Client client, int code, String type, String message) { }
        });
    }

    public static Client client(ClientListener listener) {
        Application application = RuntimeEnvironment.getApplication();
        ClientConfiguration configuration = new ClientConfiguration(application,
                application.getFilesDir().getAbsolutePath());
        // The client is given the main looper, which puts its callbacks on the queue that
        // deliver() drains.
        return new Client(configuration, application, listener, Looper.getMainLooper());
    }

    public static UserConfiguration sipUserConfiguration(String userId) {
        SIPUserConfiguration sip = new SIPUserConfiguration();
        // The user is enabled, with the given id, a fixed domain and one TLS signalling server
        // under an automatic failback policy.
        sip.setEnabled(true);
        sip.setUserId(userId);
        sip.setDomain("example.test");
        sip.setConnectionPolicy(new ConnectionPolicy(new SignalingServer(SignalingServer.TransportType.TLS,
                "sip.example.test", 5061, SignalingServer.FailbackPolicy.AUTOMATIC)));
        UserConfiguration configuration = new UserConfiguration();
        configuration.setSIPUserConfiguration(sip);
        return configuration;
    }

    public static User user(Client client) {
        // A one-element array lets the anonymous handler store the user, since a captured local
        // must be effectively final.
        final User[] created = new User[1];
        client.createUser(sipUserConfiguration("1001"), new CreateUserCompletionHandler() {
            @Override
            public void onSuccess(User user) {
                created[0] = user;
            }

            @Override
            public void onError(UserCreatedException exception) {
                // A failed creation throws inside deliver(), so the test fails there instead of
                // going on with a null user.
                throw new AssertionError(exception);
            }
        });
        deliver();
        // Stays null if deliver() did not run onSuccess.
        return created[0];
    }
}
