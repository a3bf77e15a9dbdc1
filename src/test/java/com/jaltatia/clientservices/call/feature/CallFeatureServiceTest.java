/*
 * Checks the user's call feature service against the engine shadows: call forwarding,
 * send-all-calls on another line, autodials, team buttons and a feature the engine refuses. setUp
 * starts the user and delivers before the service is read. One recording proxy type serves as both
 * the service listener and the completion handlers, so handler results and listener events fall
 * into one ordered list.
 */
package com.jaltatia.clientservices.call.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.user.User;

import engine.ShadowCallFeatureServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Call features, from the user's call feature service. */
@RunWith(RobolectricTestRunner.class)
public class CallFeatureServiceTest {
    private CallFeatureService mService;
    private final List<String> mEvents = new ArrayList<>();

    /** Records each call as its name and its arguments after the first (a listener's service, a failure's cause). */
    private <T> T recording(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // The first argument is dropped and the rest are listed.
                    // onCallForwardingStatusChanged(service, true, null, "4004") becomes
                    // "onCallForwardingStatusChanged[true, null, 4004]", and a call with no
                    // arguments is recorded by name alone.
                    mEvents.add(args == null ? method.getName()
                            : method.getName() + Arrays.asList(args).subList(1, args.length));
                    return null;
                }));
    }

    @Before
    public void setUp() {
        // The features are the server's: they can be invoked once the user is registered.
        User user = TestStart.user(TestStart.client());
        user.start();
        TestStart.deliver();
        mService = user.getCallFeatureService();
        mService.addListener(recording(CallFeatureServiceListener.class));
    }

    @Test
    public void callForwardingTurnedOnAndOff() {
        FeatureCompletionHandler handler = recording(FeatureCompletionHandler.class);

        mService.setCallForwardingEnabled(true, "4004", handler);
        TestStart.deliver();
        // The handler's onSuccess is recorded before the listener's status change.
        assertEquals(List.of("onSuccess", "onCallForwardingStatusChanged[true, null, 4004]"), mEvents);
        assertTrue(mService.isCallForwardingEnabled());
        assertEquals("4004", mService.getCallForwardingDestination());

        mEvents.clear();
        mService.setCallForwardingEnabled(false, null, handler);
        TestStart.deliver();
        assertEquals(List.of("onSuccess", "onCallForwardingStatusChanged[false, null, null]"), mEvents);
        assertFalse(mService.isCallForwardingEnabled());
    }

    @Test
    public void sendAllCallsOnAnotherLine() {
        mService.setSendAllCallsEnabled("4010", true, recording(FeatureCompletionHandler.class));
        TestStart.deliver();
        assertEquals(List.of("onSuccess", "onSendAllCallsStatusChanged[true, 4010]"), mEvents);
        assertTrue(mService.isSendAllCallsEnabled("4010"));
        // Send-all-calls is kept per line, so enabling it for 4010 leaves the user's own line off.
        assertFalse(mService.isSendAllCallsEnabled());
    }

    @Test
    public void autodialsAndTeamButtons() {
        UpdateAutodialCompletionHandler autodialHandler = recording(UpdateAutodialCompletionHandler.class);
        mService.updateAutodial(new Autodial(2, "Desk", "4030", true), autodialHandler);
        // Two updates that differ only in destination leave one autodial, the later one.
        mService.updateAutodial(new Autodial(2, "Desk", "4031", true), autodialHandler);
        TestStart.deliver();
        assertEquals(List.of(new Autodial(2, "Desk", "4031", true)), mService.getAvailableAutodials());

        ShadowCallFeatureServiceImpl.teamButton(mService, "Anna", "4020");
        TestStart.deliver();
        TeamButton button = mService.getTeamButtons().get(0);
        button.setPersonalizedLabel("Ann", recording(FeatureLabelCompletionHandler.class));
        button.speedDial(true, recording(FeatureCompletionHandler.class));
        TestStart.deliver();
        // Two autodial successes come first, then the team-button change with only the service as
        // argument (hence []), then the label and speed-dial successes.
        assertEquals(List.of("onSuccess", "onSuccess", "onTeamButtonsChanged[]", "onSuccess", "onSuccess"), mEvents);
        assertEquals("Ann", button.getLabel());
        assertEquals("4020", button.getOwnerExtension());
    }

    @Test
    public void featureTheStateForbidsFailsWithTheEngineReason() {
        List<FeatureException> errors = new ArrayList<>();
        // No call exists, so the extension must fail.
        mService.extendCall(new FeatureCompletionHandler() {
            @Override
            public void onSuccess() {
                throw new AssertionError("no call to extend");
            }

            @Override
            public void onError(FeatureException e) {
                errors.add(e);
            }
        });
        TestStart.deliver();
        // The message carries the engine's reason, INTERNAL, with null error and warning texts.
        assertEquals("Feature failed: INTERNAL Error:null Warning:null", errors.get(0).getMessage());
    }
}
