/*
 * Tests the user's call log service: items built by its factory methods are added, read back and
 * removed, and a conference item's participants are filtered. Additions and removals complete
 * through the engine, so each is followed by deliver(). Only then are the listener event, the
 * handler result and the service's list checked.
 */
package com.jaltatia.clientservices.calllog.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.calllog.CallLogActionType;
import com.jaltatia.clientservices.calllog.CallLogAddressSourceType;
import com.jaltatia.clientservices.calllog.CallLogCompletionHandler;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogParticipant;
import com.jaltatia.clientservices.calllog.CallLogService;
import com.jaltatia.clientservices.calllog.CallLogServiceListener;
import com.jaltatia.clientservices.calllog.CallLogSourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The call log, from the user's call log service. */
@RunWith(RobolectricTestRunner.class)
public class CallLogServiceTest {
    /**
     * START and END are 90,000 ms apart, which the stored item reports as a duration of 90
     * seconds.
     */
    private static final Date START = new Date(1_700_000_000_000L);
    private static final Date END = new Date(1_700_000_090_000L);

    private CallLogService mService;
    private final List<String> mEvents = new ArrayList<>();

    private final CallLogCompletionHandler mHandler = new CallLogCompletionHandler() {
        @Override
        public void onSuccess() {
            mEvents.add("onSuccess");
        }

        @Override
        public void onError() {
            mEvents.add("onError");
        }
    };

    @Before
    public void setUp() {
        mService = TestStart.user(TestStart.client()).getCallLogService();
    }

    /**
     * Every field is fixed except the remote number, the conference flag, the participants and the
     * nested events, so each test varies only what it checks.
     */
    private CallLogItem item(String remoteNumber, boolean isConference, List<CallLogParticipant> participants,
            List<CallLogItem> events) {
        return mService.createCallLogItem(remoteNumber, "1001", "subject", START, END, CallLogSourceType.LOCAL,
                CallLogActionType.OUTGOING, isConference, false, false, participants, events, Collections.emptyMap());
    }

    private CallLogParticipant participant(String number, CallLogAddressSourceType sourceType) {
        return mService.createCallLogRemoteParticipant(number, number + "@example.test", number, START, END,
                false, sourceType);
    }

    @Test
    public void itemAddedReadAndRemoved() {
        mService.addListener((CallLogServiceListener) Proxy.newProxyInstance(
                CallLogServiceListener.class.getClassLoader(), new Class<?>[] {CallLogServiceListener.class},
                (proxy, method, args) -> {
                    // Only method names are recorded, and the listener's event lands before the
                    // handler's onSuccess.
                    mEvents.add(method.getName());
                    return null;
                }));
        CallLogItem item = item("2002", false, Collections.emptyList(), Collections.emptyList());

        mService.addCallLogs(List.of(item), mHandler);
        TestStart.deliver();
        assertEquals(List.of("onCallLogServiceCallLogItemsAdded", "onSuccess"), mEvents);
        // The item read back from the service, not the one created, is passed to removal.
        CallLogItem read = mService.getCallLogs().get(0);
        assertEquals("2002", read.getRemoteNumber());
        assertEquals(90, read.getDurationInSeconds());
        assertEquals(START, read.getStartTime());

        mEvents.clear();
        mService.removeCallLogs(List.of(read), mHandler);
        TestStart.deliver();
        assertEquals(List.of("onCallLogServiceCallLogItemsRemoved", "onSuccess"), mEvents);
        assertTrue(mService.getCallLogs().isEmpty());
    }

    @Test
    public void conferenceItemParticipants() {
        // Only participants created with the CONFERENCE source type count as conference
        // participants; direct has none.
        CallLogParticipant own = participant("3003", CallLogAddressSourceType.CONFERENCE);
        CallLogParticipant direct = participant("4004", null);
        CallLogParticipant joined = participant("5005", CallLogAddressSourceType.CONFERENCE);
        CallLogItem event = item("5005", true, List.of(joined, direct), Collections.emptyList());
        CallLogItem item = item("3003", false, List.of(direct, own), List.of(event));

        // The item's own conference participants come first, then those of its nested event.
        // direct is left out of both lists.
        assertEquals(List.of(own, joined), item.getConferenceRemoteParticipants());
        // The item is created with the conference flag false, yet reports a conference. The same
        // number with only a direct participant and no events does not.
        assertTrue(item.wasCallAConference());
        assertFalse(item("4004", false, List.of(direct), Collections.emptyList()).wasCallAConference());
    }
}
