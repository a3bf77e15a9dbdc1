// Stand-in for the engine's unified portal service: it is available while its user is started (see
// ShadowUserImpl). It sends the client information to the portal named by the configuration and records it,
// gets the portal's resources and user token, and asks to join a meeting, answering through the service's
// own callbacks: failed when the configuration names no portal server (or, to join, no meeting id). The portal
// gives one user token per portal and client tracking id, valid for an hour; its resources and the meeting's
// service URLs are on the portal's server.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;
import com.jaltatia.clientservices.unifiedportal.GetPortalUserTokenCompletionHandler;
import com.jaltatia.clientservices.unifiedportal.GetResourcesCompletionHandler;
import com.jaltatia.clientservices.unifiedportal.MeetingMediaType;
import com.jaltatia.clientservices.unifiedportal.RequestToJoinMeetingCompletionHandler;
import com.jaltatia.clientservices.unifiedportal.SendClientInfoCompletionHandler;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalConferencingConfiguration;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalError;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalMeetingInfo;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalResources;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalService;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalServiceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@Implements(UnifiedPortalServiceImpl.class)
public class ShadowUnifiedPortalServiceImpl {
    /** The client information the engine sent, as "server: name version". */
    public final List<String> mClientInfo = new CopyOnWriteArrayList<>();
    boolean mAvailable;

    @RealObject
    private UnifiedPortalServiceImpl mService;

    @Implementation
    protected boolean nativeIsServiceAvailable() {
        return mAvailable;
    }

    @Implementation
    protected void sendClientInfo(UnifiedPortalConfiguration configuration, String clientName, String clientVersion,
            SendClientInfoCompletionHandler completionHandler) {
        if (refused(noServer(configuration), "onSendClientInfoFailed", SendClientInfoCompletionHandler.class,
                completionHandler)) {
            return;
        }
        mClientInfo.add(configuration.getServerURL() + ": " + clientName + " " + clientVersion);
        Engine.callback(mService, "onSendClientInfoSuccessful", from(UnifiedPortalService.class, mService),
                from(SendClientInfoCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void getResources(UnifiedPortalConfiguration configuration, String clientTrackingId,
            GetResourcesCompletionHandler completionHandler) {
        if (refused(noServer(configuration), "onGetResourcesFailed", GetResourcesCompletionHandler.class,
                completionHandler)) {
            return;
        }
        String server = configuration.getServerURL();
        UnifiedPortalResources resources = new UnifiedPortalResources(server + "/aads", 0, 0, server + "/appcast", 0,
                Map.of(), new Capability());
        Engine.callback(mService, "onGetResourcesSuccessful", from(UnifiedPortalService.class, mService),
                from(UnifiedPortalResources.class, resources),
                from(String.class, token(configuration, clientTrackingId)), from(Date.class, tokenExpiry()),
                from(UnifiedPortalConferencingConfiguration.class, new UnifiedPortalConferencingConfiguration()),
                from(GetResourcesCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void getPortalUserToken(UnifiedPortalConfiguration configuration, String clientTrackingId,
            GetPortalUserTokenCompletionHandler completionHandler) {
        if (refused(noServer(configuration), "onGetPortalUserTokenFailed", GetPortalUserTokenCompletionHandler.class,
                completionHandler)) {
            return;
        }
        Engine.callback(mService, "onGetPortalUserTokenSuccessful", from(UnifiedPortalService.class, mService),
                from(String.class, token(configuration, clientTrackingId)), from(Date.class, tokenExpiry()),
                from(GetPortalUserTokenCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void requestToJoinMeeting(UnifiedPortalConfiguration configuration, String meetingId, String vrPIN,
            boolean isOTPEnabled, String participantInfo, String clientTrackingId,
            RequestToJoinMeetingCompletionHandler completionHandler) {
        if (refused(noServer(configuration) || meetingId == null || meetingId.isEmpty(), "onRequestToJoinMeetingFailed",
                RequestToJoinMeetingCompletionHandler.class, completionHandler)) {
            return;
        }
        String server = configuration.getServerURL();
        UnifiedPortalMeetingInfo meeting = new UnifiedPortalMeetingInfo(token(configuration, clientTrackingId),
                server, server + "/meetings/" + meetingId, MeetingMediaType.AUDIO, true,
                Map.of("meetingId", meetingId));
        Engine.callback(mService, "onRequestToJoinMeetingSuccessful", from(UnifiedPortalService.class, mService),
                from(UnifiedPortalMeetingInfo.class, meeting),
                from(RequestToJoinMeetingCompletionHandler.class, completionHandler));
    }

    private static boolean noServer(UnifiedPortalConfiguration configuration) {
        String server = configuration.getServerURL();
        return server == null || server.isEmpty();
    }

    /** Answers the failure callback when the request is refused. */
    private <T> boolean refused(boolean refused, String callback, Class<T> handlerType, T completionHandler) {
        if (refused) {
            Engine.callback(mService, callback, from(UnifiedPortalService.class, mService),
                    from(UnifiedPortalError.class, UnifiedPortalError.FAILED), from(handlerType, completionHandler));
        }
        return refused;
    }

    private static String token(UnifiedPortalConfiguration configuration, String clientTrackingId) {
        return UUID.nameUUIDFromBytes((configuration.getServerURL() + " " + clientTrackingId)
                .getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static Date tokenExpiry() {
        return new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
    }
}
