/*
 * Checks how a User reports registration progress, credential challenges, registration failures
 * and admin events to its listeners. A reflection proxy stands in for each listener interface and
 * turns every call into a short string, so whole event sequences can be compared as lists.
 * Engine.callback calls the user's engine-facing methods directly to inject failures and admin
 * events. TestStart.deliver runs the resulting callbacks before each assertion. Exceptions passed
 * to listeners are kept in one field, so a test can inspect the latest failure after the sequence
 * check.
 */
package com.jaltatia.clientservices.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.client.CreateUserCompletionHandler;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.credentials.UserCredential;
import com.jaltatia.clientservices.credentials.UserCredentialsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * Set whenever the last argument of a recorded call is an Exception and never cleared, so it
     * holds the most recent one from any listener of this test.
     */
    private Object mLastException;

    /** Plays the app's listener: records "method firstArgumentAfterUser" for each event, and the last exception. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, List<String> events) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object methods are answered here and not recorded: equals and hashCode work by
            // identity, and toString gives the interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            if (args[args.length - 1] instanceof Exception) {
                mLastException = args[args.length - 1];
            }
            // Index 1 is the first argument after the user. A SignalingServer is reduced to its
            // hostname, giving for example "onUserRegistrationSuccessful sip.example.test". A call
            // with no second argument, or a null one, records the bare method name.
            Object detail = args.length > 1 ? args[1] : null;
            if (detail instanceof SignalingServer) {
                detail = ((SignalingServer) detail).getHostname();
            }
            events.add(method.getName() + (detail == null ? "" : " " + detail));
            return null;
        });
    }

    @Test
    public void startAndStopReportRegistrationForTheConfiguredServer() {
        User user = TestStart.user(TestStart.client());
        List<String> events = new ArrayList<>();
        user.addRegistrationListener(recorder(UserRegistrationListener.class, events));

        user.start();
        TestStart.deliver();
        user.stop();
        TestStart.deliver();

        // One start and one stop against the single configured server give this exact sequence.
        // Registration goes in progress, then succeeds, then all registrations succeed;
        // unregistration mirrors it and ends with onUserUnregistrationComplete.
        assertEquals(List.of("onUserRegistrationInProgress sip.example.test",
                "onUserRegistrationSuccessful sip.example.test", "onUserAllRegistrationsSuccessful",
                "onUserUnregistrationInProgress sip.example.test", "onUserUnregistrationSuccessful sip.example.test",
                "onUserUnregistrationComplete"), events);
    }

    @Test
    public void registrationAsksTheCredentialProviderAndGoesOnWithItsAnswer() {
        List<UserCredentialsCallback> asked = new ArrayList<>();
        UserConfiguration configuration = TestStart.sipUserConfiguration("1001");
        // The provider only stores each callback it is handed, so the test decides when and with
        // what the challenge is answered.
        configuration.getSIPUserConfiguration().setCredentialProvider(asked::add);
        Map<String, Object[]> created = new HashMap<>();
        // The user is built through createUser with this configuration, so the provider is in
        // place; the new user is the first argument of onSuccess.
        TestStart.client().createUser(configuration, CallRecorder.of(CreateUserCompletionHandler.class, created));
        TestStart.deliver();
        User user = (User) created.get("onSuccess")[0];
        List<String> events = new ArrayList<>();
        user.addRegistrationListener(recorder(UserRegistrationListener.class, events));

        user.start();
        TestStart.deliver();
        // Registration stays in progress until the provider answers. The challenge names realm
        // example.test and host sip.example.test.
        assertEquals(List.of("onUserRegistrationInProgress sip.example.test"), events);
        assertEquals("example.test", asked.get(0).getChallenge().getRealm());
        assertEquals("sip.example.test", asked.get(0).getChallenge().getHost());

        // Answering with null credentials fails the registration. The server failure is followed
        // by onUserAllRegistrationsFailed with false as its detail. The exception's message names
        // UNDEFINED and its protocol code is 401.
        asked.get(0).onUserCredentialsProvided(null);
        TestStart.deliver();
        assertEquals(List.of("onUserRegistrationInProgress sip.example.test",
                "onUserRegistrationFailed sip.example.test", "onUserAllRegistrationsFailed false"), events);
        RegistrationException refused = (RegistrationException) mLastException;
        assertEquals("Registration failed: UNDEFINED", refused.getMessage());
        assertEquals(401, refused.getProtocolErrorCode());
        // The call service stays disabled while no registration has succeeded.
        assertFalse(user.getCallServiceStatus().isEnabled());

        // A second start asks the provider again, so its callback is at index 1; real credentials
        // now lead to success and an enabled call service.
        events.clear();
        user.start();
        TestStart.deliver();
        asked.get(1).onUserCredentialsProvided(new UserCredential("1001", "secret"));
        TestStart.deliver();
        assertEquals(List.of("onUserRegistrationInProgress sip.example.test",
                "onUserRegistrationSuccessful sip.example.test", "onUserAllRegistrationsSuccessful"), events);
        assertTrue(user.getCallServiceStatus().isEnabled());
    }

    @Test
    public void registrationFailureCarriesTheEngineReason() {
        User user = TestStart.user(TestStart.client());
        List<String> events = new ArrayList<>();
        user.addRegistrationListener(recorder(UserRegistrationListener.class, events));
        SignalingServer server = new SignalingServer(SignalingServer.TransportType.TLS, "sip.example.test", 5061,
                SignalingServer.FailbackPolicy.AUTOMATIC);

        // Arguments are server, error, 403, "Forbidden", 0, null and 30. The checks below show
        // that the error, the code, the reason text and the final 30 as retry-after all reach the
        // RegistrationException unchanged.
        Engine.callback(user, "onRegistrationFailed", from(SignalingServer.class, server),
                from(RegistrationError.class, RegistrationError.SERVER_ENDED_ERROR), from(int.class, 403),
                from(String.class, "Forbidden"), from(int.class, 0), from(String.class, null), from(int.class, 30));
        TestStart.deliver();

        assertEquals(List.of("onUserRegistrationFailed sip.example.test"), events);
        RegistrationException failure = (RegistrationException) mLastException;
        assertEquals("Registration failed: SERVER_ENDED_ERROR", failure.getMessage());
        assertSame(RegistrationError.SERVER_ENDED_ERROR, failure.getError());
        assertEquals(403, failure.getProtocolErrorCode());
        assertEquals("Forbidden", failure.getProtocolErrorReason());
        assertEquals(30, failure.getRetryAfter());
    }

    @Test
    public void adminEventsReachListenersAndTheServerGroupIsKept() {
        User user = TestStart.user(TestStart.client());
        List<String> events = new ArrayList<>();
        user.addAdminEventListener(recorder(UserAdminEventListener.class, events));
        SignalingServerGroup group = new SignalingServerGroup(new SignalingServer(SignalingServer.TransportType.TLS,
                "backup.example.test", 5061, SignalingServer.FailbackPolicy.AUTOMATIC));

        Engine.callback(user, "onSignalingServerGroupReceived", from(SignalingServerGroup.class, group));
        Engine.callback(user, "onConfigurationReloadRequested", from(UserAdminChangeType.class, UserAdminChangeType.CONFIGURATION));
        Engine.callback(user, "onRebootRequested");
        TestStart.deliver();

        // The group is recorded through its own toString, and the change type by its enum name.
        assertEquals(List.of("onSignalingServerGroupReceived " + group, "onConfigurationReloadRequested CONFIGURATION",
                "onRebootRequested"), events);
        // The received group is also stored on the user as the same instance.
        assertSame(group, user.getSignalingServerGroup());
    }
}
