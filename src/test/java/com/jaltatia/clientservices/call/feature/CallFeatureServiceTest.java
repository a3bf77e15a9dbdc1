package com.jaltatia.clientservices.call.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 22: call features, from the user's call feature service. */
@RunWith(RobolectricTestRunner.class)
public class CallFeatureServiceTest {

    @Test
    public void callForwardingTurnedOnAndOff() {
        CallFeatureService service = TestStart.user(TestStart.client()).getCallFeatureService();
        List<String> events = new ArrayList<>();
        service.addListener((CallFeatureServiceListener) Proxy.newProxyInstance(
                CallFeatureServiceListener.class.getClassLoader(), new Class<?>[] {CallFeatureServiceListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + Arrays.asList(args).subList(1, args.length));
                    return null;
                }));
        FeatureCompletionHandler handler = new FeatureCompletionHandler() {
            @Override
            public void onSuccess() {
                events.add("onSuccess");
            }

            @Override
            public void onError(FeatureException e) {
                throw new AssertionError(e);
            }
        };

        service.setCallForwardingEnabled(true, "4004", handler);
        TestStart.deliver();
        assertEquals(List.of("onSuccess", "onCallForwardingStatusChanged[true, null, 4004]"), events);
        assertTrue(service.isCallForwardingEnabled());
        assertEquals("4004", service.getCallForwardingDestination());

        events.clear();
        service.setCallForwardingEnabled(false, null, handler);
        TestStart.deliver();
        assertEquals(List.of("onSuccess", "onCallForwardingStatusChanged[false, null, null]"), events);
        assertFalse(service.isCallForwardingEnabled());
    }
}
