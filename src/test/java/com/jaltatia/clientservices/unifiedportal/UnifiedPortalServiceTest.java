/*
 * Exercises the unified portal service that belongs to a test user. The user is started and
 * callbacks delivered first, and the second test shows the service becomes available through that
 * step. Requests then send client info, fetch resources and a portal user token, and ask to join
 * meetings. Each result comes back through its completion handler after TestStart.deliver. A
 * request with an empty configuration or an empty meeting id is expected to end in
 * UnifiedPortalError.FAILED. ShadowUnifiedPortalServiceImpl keeps a record of the client info it
 * received, so the test can check what was actually sent.
 */
package com.jaltatia.clientservices.unifiedportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;
import com.jaltatia.clientservices.user.User;

import engine.ShadowUnifiedPortalServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnifiedPortalServiceTest {

    @Test
    public void sendsClientInfoToThePortalAndDeliversTheAnswer() {
        User user = TestStart.user(TestStart.client());
        UnifiedPortalService service = user.getUnifiedPortalService();
        user.start();
        TestStart.deliver();
        UnifiedPortalConfiguration configuration = new UnifiedPortalConfiguration();
        configuration.setServerURL("https://portal.example.test");
        List<Object> results = new ArrayList<>();
        // Both outcomes go into one list, so the order of entries shows which request succeeded
        // and which failed.
        SendClientInfoCompletionHandler handler = new SendClientInfoCompletionHandler() {
            @Override
            public void onSuccess() {
                results.add("sent");
            }

            @Override
            public void onError(UnifiedPortalError error) {
                results.add(error);
            }
        };

        service.sendClientInfo(configuration, "Softphone", "4.2", handler);
        // This configuration has no server URL set. FAILED is expected second, so only this call
        // fails, and only the first call shows up in the shadow's record.
        service.sendClientInfo(new UnifiedPortalConfiguration(), "Softphone", "4.2", handler);
        TestStart.deliver();

        assertEquals(List.of("sent", UnifiedPortalError.FAILED), results);
        // One entry per accepted send, formed as the server URL, a colon, then the client name and
        // version separated by a space.
        assertEquals(List.of("https://portal.example.test: Softphone 4.2"),
                ((ShadowUnifiedPortalServiceImpl) Shadow.extract(service)).mClientInfo);
    }

    @Test
    public void becomesAvailableWithItsUserAndJoinsAMeetingWithTheUsersToken() {
        User user = TestStart.user(TestStart.client());
        UnifiedPortalService service = user.getUnifiedPortalService();
        Map<String, Object[]> heard = new HashMap<>();
        service.addListener(CallRecorder.of(UnifiedPortalServiceListener.class, heard));
        user.start();
        TestStart.deliver();
        assertTrue(heard.containsKey("onUnifiedPortalServiceAvailable"));
        // The listener event and isServiceAvailable agree once the started user's callbacks have
        // been delivered.
        assertTrue(service.isServiceAvailable());

        UnifiedPortalConfiguration configuration = new UnifiedPortalConfiguration();
        configuration.setServerURL("https://portal.example.test");
        Map<String, Object[]> resources = new HashMap<>();
        Map<String, Object[]> token = new HashMap<>();
        Map<String, Object[]> joined = new HashMap<>();
        Map<String, Object[]> refused = new HashMap<>();
        service.getResources(configuration, "t1", CallRecorder.of(GetResourcesCompletionHandler.class, resources));
        service.getPortalUserToken(configuration, "t1",
                CallRecorder.of(GetPortalUserTokenCompletionHandler.class, token));
        // Meeting id 8123 with an empty string, false, a display name and "t1". The next request
        // differs only by an empty meeting id and is expected to fail.
        service.requestToJoinMeeting(configuration, "8123", "", false, "Ada", "t1",
                CallRecorder.of(RequestToJoinMeetingCompletionHandler.class, joined));
        service.requestToJoinMeeting(configuration, "", "", false, "Ada", "t1",
                CallRecorder.of(RequestToJoinMeetingCompletionHandler.class, refused));
        TestStart.deliver();

        // One token value reaches three places: the token handler's success argument, the joined
        // meeting's portal token, and the second argument of the resources success call. So the
        // three requests made with "t1" all see the same portal user token.
        UnifiedPortalMeetingInfo meeting = (UnifiedPortalMeetingInfo) joined.get("onSuccess")[0];
        assertEquals(token.get("onSuccess")[0], meeting.getPortalToken());
        assertEquals(token.get("onSuccess")[0], resources.get("onSuccess")[1]);
        // The requested meeting id comes back under the meetingId key of the meeting's extra
        // properties.
        assertEquals("8123", meeting.getExtraProperties().get("meetingId"));
        assertEquals(UnifiedPortalError.FAILED, refused.get("onError")[0]);
    }
}
