/*
 * Drives one user's presence service through three flows and checks the callbacks once
 * TestStart.deliver() has run the queued work. The flows are publishing its own presence,
 * subscribing to another address's presence, and allowing then blocking a watcher. Every listener
 * is a CallRecorder writing into a map that the test reads by callback name, with the arguments
 * array indexed by position. Several listeners share the one events map, while each completion
 * handler gets its own map. A second test checks the defaults of an empty Presence and that its
 * options combine as bit flags.
 */
package com.jaltatia.clientservices.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;

import engine.ShadowPresenceAccessControlListImpl;
import engine.ShadowPresenceListSubscriptionImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PresenceServiceTest {

    @Test
    public void publishesOwnPresenceWatchesAListAndAllowsThenBlocksAWatcher() {
        PresenceService service = TestStart.user(TestStart.client()).getPresenceService();
        Map<String, Object[]> events = new HashMap<>();
        service.addListener(CallRecorder.of(PresenceServiceListener.class, events));
        Presence own = new Presence(Presence.OPTION_MANUAL_STATE);
        own.setManualState(PresenceState.AVAILABLE);
        // The outcome of the publish is only observed after the deliver call further down, so no
        // callback is expected yet.
        service.publishPresence(own);

        PresenceListSubscription subscription = service.createPresenceListSubscription();
        subscription.addListener(CallRecorder.of(PresenceListSubscriptionListener.class, events));
        subscription.addAddress("sip:1002@example.test");
        // The subscription is started before the shadow injects a notification, so the injected
        // presence arrives on a running subscription.
        subscription.start();
        Presence published = new Presence(Presence.OPTION_MANUAL_STATE | Presence.OPTION_NOTE);
        published.setManualState(PresenceState.AVAILABLE);
        published.setNote("In the lab");
        // The shadow feeds a presence for the subscribed address into the subscription as if it
        // had come from the server, with a manual state and a note.
        ShadowPresenceListSubscriptionImpl.published("sip:1002@example.test", published);

        PresenceAccessControlList acl = service.getPresenceAccessControlList();
        acl.addPresenceWatcherRequestListener(CallRecorder.of(PresenceWatcherRequestListener.class, events));
        acl.addPresenceAccessControlListener(CallRecorder.of(PresenceAccessControlListener.class, events));
        // The shadow raises a watcher request for this address and display name on the access
        // control list and returns the watcher object that the callbacks should carry.
        PresenceWatcher watcher = ShadowPresenceAccessControlListImpl.watcherRequest(acl, "sip:1003@example.test", "Carol");
        // Flushes every callback queued by the publish, subscribe and watcher steps; the
        // assertions below read the events map only after this.
        TestStart.deliver();

        assertSame(own, events.get("onPresencePublishSuccessful")[1]);
        // The self presence belongs to the address the test user was started with, not to the
        // subscribed or watching address.
        assertEquals("sip:1001@example.test", service.getSelfPresence().getPresentity());
        assertEquals(PresenceState.AVAILABLE, service.getSelfPresence().getOverallState());
        assertSame(service.getSelfPresence(), events.get("onSelfPresenceReceived")[1]);
        assertSame(subscription, events.get("onPresenceListSubscriptionStarted")[0]);
        // The second argument of the received callback is the presence; its state and note must
        // match what the shadow published.
        Presence received = (Presence) events.get("onPresenceListSubscriptionPresenceReceived")[1];
        assertEquals("sip:1002@example.test", received.getPresentity());
        assertEquals(PresenceState.AVAILABLE, received.getOverallState());
        assertEquals("In the lab", received.getNote());
        assertSame(watcher, events.get("onPresenceWatcherRequestReceived")[1]);

        // A separate map per completion handler keeps the onSuccess of the allow apart from the
        // onSuccess of the later block.
        Map<String, Object[]> allowed = new HashMap<>();
        acl.allowPresenceWatcher(watcher, CallRecorder.of(PresenceCompletionHandler.class, allowed));
        TestStart.deliver();
        assertTrue(allowed.containsKey("onSuccess"));
        assertEquals(Set.of(watcher), acl.getAllowedPresenceWatchers());

        Map<String, Object[]> blocked = new HashMap<>();
        acl.blockPresenceWatcher(watcher, CallRecorder.of(PresenceCompletionHandler.class, blocked));
        TestStart.deliver();
        assertTrue(blocked.containsKey("onSuccess"));
        // Blocking removes the watcher from the allowed set, and the rules-changed callback
        // carries it in its third argument.
        assertEquals(Set.of(), acl.getAllowedPresenceWatchers());
        assertEquals(Set.of(watcher), events.get("onPresenceAccessControlRulesChanged")[2]);
    }

    @Test
    public void presenceStatesStartUnspecifiedAndOptionsCombineAsBits() {
        Presence presence = new Presence();
        assertEquals(Presence.OPTION_NONE, presence.getSupportedOptions());
        assertEquals(PresenceState.UNSPECIFIED, presence.getOverallState());
        assertEquals(PresenceState.UNSPECIFIED, presence.getManualState());
        assertEquals(PresenceLocationMode.UNSPECIFIED, presence.getLocationMode());
        assertNull(presence.getNote());

        Presence withNote = new Presence(Presence.OPTION_MANUAL_STATE | Presence.OPTION_NOTE);
        // OPTION_MANUAL_STATE | OPTION_NOTE gives 5 here, and the next line checks that
        // OPTION_LOCATION_MODE shares no bit with that sum.
        assertEquals(5, withNote.getSupportedOptions());
        assertEquals(0, withNote.getSupportedOptions() & Presence.OPTION_LOCATION_MODE);
    }
}
