// The example: a host app's part, run under Robolectric (the Android host here) with the engine stand-in
// of stubs/. It builds the Client on the Application and the main Looper, creates a SIP user, starts it,
// prints the services it got and its registration events, then removes the user and shuts the client down.
// Run: mvn -B -q test -Dtest=ExampleApp -Dsurefire.failIfNoSpecifiedTests=false
package com.jaltatia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientConfiguration;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.client.CreateUserCompletionHandler;
import com.jaltatia.clientservices.client.UserCreatedException;
import com.jaltatia.clientservices.common.ConnectionPolicy;
import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserConfiguration;
import com.jaltatia.clientservices.user.UserRegistrationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Robolectric supplies the Application and the main Looper inside the JVM. Nothing posted to that
 * Looper runs until runMainLoop drains it, so each asynchronous step below is followed by a
 * runMainLoop call before its result is used.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Set only by the createUser completion handler, which runs during a runMainLoop call. It
     * stays null if creation fails, because onError only prints, and the later mUser calls in
     * run() would then throw NullPointerException.
     */
    private User mUser;

    /** The app's main loop: runs what is posted to the main Looper, where the Client delivers its callbacks. */
    private static void runMainLoop() {
        // idle() runs, on the calling thread, the tasks that are due on the main Looper, then
        // returns. Tasks posted with a later time are left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        // The second ClientConfiguration argument is the absolute path of this Application's files
        // directory.
        Application application = RuntimeEnvironment.getApplication();
        ClientConfiguration clientConfiguration = new ClientConfiguration(application,
                application.getFilesDir().getAbsolutePath());
        // Each listener method only prints. The events come through the Looper passed last, so
        // they appear during a runMainLoop call; onClientUserRemoved and onClientShutdown, for
        // example, show up in the final one.
        Client client = new Client(clientConfiguration, application, new ClientListener() {
            @Override
            public void onClientUserCreated(Client client, User user) {
                System.out.println("Client: user " + user.getUserId() + " created");
            }

            @Override
            public void onClientUserRemoved(Client client, User user) {
                System.out.println("Client: user " + user.getUserId() + " removed");
            }

            @Override
            public void onClientShutdown(Client client) {
                System.out.println("Client: shut down");
            }

            // The errorCode and errorType are received but not printed; only the message is shown.
            @Override
            public void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String errorType,
                    String message) {
                System.out.println("Client: certificate enrollment failed: " + message);
            }
        }, Looper.getMainLooper());
        System.out.println("Client started");

        // One SIP user, 2001 in domain example.com, with one signaling server: sip.example.com on
        // port 5061 over TLS with automatic failback, wrapped in a ConnectionPolicy.
        SIPUserConfiguration sip = new SIPUserConfiguration();
        sip.setEnabled(true);
        sip.setUserId("2001");
        sip.setDomain("example.com");
        sip.setConnectionPolicy(new ConnectionPolicy(new SignalingServer(SignalingServer.TransportType.TLS,
                "sip.example.com", 5061, SignalingServer.FailbackPolicy.AUTOMATIC)));
        // Only the SIP part is set; every other part of the UserConfiguration keeps its default.
        UserConfiguration userConfiguration = new UserConfiguration();
        userConfiguration.setSIPUserConfiguration(sip);

        // createUser returns before the handler runs, so mUser is still null at this point.
        client.createUser(userConfiguration, new CreateUserCompletionHandler() {
            @Override
            public void onSuccess(User user) {
                mUser = user;
            }

            @Override
            public void onError(UserCreatedException exception) {
                System.out.println("User creation failed: " + exception.getMessage());
            }
        });
        // Runs the queued completion handler, so onSuccess has set mUser before the next line
        // reads it.
        runMainLoop();

        // Each getter may return null. printService prints "not available" for null and otherwise
        // the service's simple class name.
        System.out.println("User " + mUser.getUserId() + " has these services:");
        printService("CallService", mUser.getCallService());
        printService("CallFeatureService", mUser.getCallFeatureService());
        printService("VoiceMessagingService", mUser.getVoiceMessagingService());
        printService("PresenceService", mUser.getPresenceService());
        printService("SharedControlService", mUser.getSharedControlService());
        printService("ContactService", mUser.getContactService());
        printService("SpacesService", mUser.getSpaceService());
        printService("CollaborationService", mUser.getCollaborationService());
        printService("CallLogService", mUser.getCallLogService());
        printService("MessagingService", mUser.getMessagingService());
        printService("UnifiedPortalService", mUser.getUnifiedPortalService());

        // The listener is added before start() so that the events of the first registration
        // attempt are printed too.
        mUser.addRegistrationListener(new RegistrationPrinter());
        mUser.start();
        // Delivers the registration events queued by start() to RegistrationPrinter.
        runMainLoop();
        mUser.stop();
        // Delivers the unregistration events queued by stop().
        runMainLoop();

        // The user is removed before the client is shut down. The final runMainLoop then prints
        // both client events.
        client.removeUser(mUser, false);
        client.shutdown(false);
        runMainLoop();
    }

    /**
     * For example, a non-null service of class Foo prints "  CallService: Foo"; a null one prints
     * "  CallService: not available".
     */
    private static void printService(String name, Object service) {
        System.out.println("  " + name + ": " + (service == null ? "not available" : service.getClass().getSimpleName()));
    }

    /** Prints the registration events of the user. */
    private static final class RegistrationPrinter implements UserRegistrationListener {
        @Override
        public void onUserRegistrationInProgress(User user, SignalingServer server) {
            // The per-server callbacks identify the server only by its hostname, here
            // sip.example.com.
            System.out.println("Registration in progress with " + server.getHostname());
        }

        @Override
        public void onUserRegistrationSuccessful(User user, SignalingServer server) {
            System.out.println("Registered with " + server.getHostname());
        }

        @Override
        public void onUserRegistrationFailed(User user, SignalingServer server, Exception exception) {
            System.out.println("Registration with " + server.getHostname() + " failed: " + exception.getMessage());
        }

        @Override
        public void onUserAllRegistrationsSuccessful(User user) {
            System.out.println("User " + user.getUserId() + " registered");
        }

        @Override
        public void onUserAllRegistrationsFailed(User user, boolean willRetry) {
            // Appends ", retrying" only when willRetry is true.
            System.out.println("User " + user.getUserId() + " not registered" + (willRetry ? ", retrying" : ""));
        }

        @Override
        public void onUserUnregistrationInProgress(User user, SignalingServer server) {
            System.out.println("Unregistration in progress with " + server.getHostname());
        }

        @Override
        public void onUserUnregistrationSuccessful(User user, SignalingServer server) {
            System.out.println("Unregistered from " + server.getHostname());
        }

        @Override
        public void onUserUnregistrationFailed(User user, SignalingServer server, Exception exception) {
            System.out.println("Unregistration from " + server.getHostname() + " failed: " + exception.getMessage());
        }

        @Override
        public void onUserUnregistrationComplete(User user) {
            System.out.println("User " + user.getUserId() + " unregistered");
        }

        @Override
        public void onRegistrationResponsePayloadReceived(User user, List<MessageBodyPart> parts, SignalingServer server) {
            // Only the number of message body parts is printed, not their content.
            System.out.println("Registration response from " + server.getHostname() + ": " + parts.size() + " part(s)");
        }
    }
}
