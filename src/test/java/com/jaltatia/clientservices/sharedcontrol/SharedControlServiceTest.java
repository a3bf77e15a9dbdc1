/*
 * Drives the shared-control service of a test user through its engine shadow. Endpoints are
 * offered by ShadowSharedControlServiceImpl, and listener and completion-handler calls are
 * recorded by CallRecorder into maps keyed by method name. TestStart.deliver runs the pending
 * callbacks before each check. The first test activates and then deactivates control of one
 * endpoint and checks both the handlers and the session listener. The second injects a disconnect
 * that was not made locally and expects the pending requester to get onError carrying the reason
 * and code.
 */
package com.jaltatia.clientservices.sharedcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;

import engine.Engine;
import engine.ShadowSharedControlServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedControlServiceTest {

    @Test
    public void activatesThenDeactivatesSharedControlOfAnOfferedEndpoint() {
        SharedControlService service = TestStart.user(TestStart.client()).getSharedControlService();
        Map<String, Object[]> events = new HashMap<>();
        // Recorded arguments are read back by method name, index 0 being the first argument of
        // that call.
        service.addListener(CallRecorder.of(SharedControlServiceListener.class, events));
        ControllableEndpoint endpoint = ShadowSharedControlServiceImpl.endpointsOffered(service, 1).get(0);
        TestStart.deliver();
        // The listener receives the offered endpoints as a list in its first argument, here a list
        // of one.
        assertEquals(List.of(endpoint), events.get("onControllableEndpointsAvailable")[0]);

        Map<String, Object[]> activated = new HashMap<>();
        service.activateSharedControl(endpoint, CallRecorder.of(SharedControlActionCompletionHandler.class, activated));
        TestStart.deliver();
        assertTrue(activated.containsKey("onSuccess"));
        // A successful activation also tells the listener that a session to the same endpoint
        // instance is connected.
        assertSame(endpoint, events.get("onSharedControlSessionConnected")[0]);

        Map<String, Object[]> deactivated = new HashMap<>();
        service.deactivateSharedControl(CallRecorder.of(SharedControlActionCompletionHandler.class, deactivated));
        TestStart.deliver();
        assertTrue(deactivated.containsKey("onSuccess"));
        assertSame(endpoint, events.get("onSharedControlSessionDisconnected")[0]);
        // The disconnect reason arrives inside a SharedControlException given as the listener's
        // second argument; a deactivation requested through the service is expected to read
        // LOCALLY_DISCONNECTED.
        assertEquals(DisconnectReason.LOCALLY_DISCONNECTED,
                ((SharedControlException) events.get("onSharedControlSessionDisconnected")[1]).getDisconnectReason());
    }

    @Test
    public void aDisconnectNotMadeLocallyIsAnErrorForTheRequester() {
        SharedControlService service = TestStart.user(TestStart.client()).getSharedControlService();
        ControllableEndpoint endpoint = ShadowSharedControlServiceImpl.endpointsOffered(service, 1).get(0);
        // The reason object is created and its private fields are filled through Engine, giving
        // REMOTELY_DISCONNECTED and protocol code 486.
        SharedControlReason reason = Engine.create(SharedControlReason.class);
        Engine.set(reason, "mDisconnectReason", DisconnectReason.REMOTELY_DISCONNECTED);
        Engine.set(reason, "mProtocolErrorCode", 486);
        Map<String, Object[]> handler = new HashMap<>();
        // Invokes the service's onSharedControlSessionDisconnected directly, passing a recorded
        // completion handler as the request waiting on this disconnect.
        Engine.callback(service, "onSharedControlSessionDisconnected", from(ControllableEndpoint.class, endpoint),
                from(SharedControlReason.class, reason),
                from(SharedControlActionCompletionHandler.class, CallRecorder.of(SharedControlActionCompletionHandler.class, handler)));
        TestStart.deliver();

        // For a remote disconnect the handler gets onError and never onSuccess, and the exception
        // carries both the reason and the code 486 from the reason object.
        assertFalse(handler.containsKey("onSuccess"));
        SharedControlException error = (SharedControlException) handler.get("onError")[0];
        assertEquals(DisconnectReason.REMOTELY_DISCONNECTED, error.getDisconnectReason());
        assertEquals(486, error.getProtocolErrorCode());
    }
}
