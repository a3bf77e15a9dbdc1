// Stand-in for the engine's unified portal service: it is available while its user is started (see
// ShadowUserImpl). It sends the client information to the portal named by the configuration and records it,
// gets the portal's resources and user token, and asks to join a meeting, answering through the service's
// own callbacks: SERVICE_UNAVAILABLE while it is unavailable, failed when there is no configuration or it
// names no portal server (or, to join, no meeting id). The portal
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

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
        answer(noServer(configuration), "onSendClientInfo", SendClientInfoCompletionHandler.class, completionHandler,
                () -> {
                    mClientInfo.add(configuration.getServerURL() + ": " + clientName + " " + clientVersion);
                    return List.of();
                });
    }

    @Implementation
    protected void getResources(UnifiedPortalConfiguration configuration, String clientTrackingId,
            GetResourcesCompletionHandler completionHandler) {
        answer(noServer(configuration), "onGetResources", GetResourcesCompletionHandler.class, completionHandler,
                () -> {
                    String server = configuration.getServerURL();
                    return List.of(from(UnifiedPortalResources.class, new UnifiedPortalResources(server + "/aads",
                                    0, 0, server + "/appcast", 0, Map.of(), new Capability())),
                            from(String.class, token(configuration, clientTrackingId)),
                            from(Date.class, tokenExpiry()), from(UnifiedPortalConferencingConfiguration.class,
                                    new UnifiedPortalConferencingConfiguration()));
                });
    }

    @Implementation
    protected void getPortalUserToken(UnifiedPortalConfiguration configuration, String clientTrackingId,
            GetPortalUserTokenCompletionHandler completionHandler) {
        answer(noServer(configuration), "onGetPortalUserToken", GetPortalUserTokenCompletionHandler.class,
                completionHandler, () -> List.of(from(String.class, token(configuration, clientTrackingId)),
                        from(Date.class, tokenExpiry())));
    }

    @Implementation
    protected void requestToJoinMeeting(UnifiedPortalConfiguration configuration, String meetingId, String vrPIN,
            boolean isOTPEnabled, String participantInfo, String clientTrackingId,
            RequestToJoinMeetingCompletionHandler completionHandler) {
        answer(noServer(configuration) || meetingId == null || meetingId.isEmpty(), "onRequestToJoinMeeting",
                RequestToJoinMeetingCompletionHandler.class, completionHandler, () -> {
                    String server = configuration.getServerURL();
                    return List.of(from(UnifiedPortalMeetingInfo.class, new UnifiedPortalMeetingInfo(
                            token(configuration, clientTrackingId), server, server + "/meetings/" + meetingId,
                            MeetingMediaType.AUDIO, true, Map.of("meetingId", meetingId))));
                });
    }

    private static boolean noServer(UnifiedPortalConfiguration configuration) {
        String server = configuration == null ? null : configuration.getServerURL();
        return server == null || server.isEmpty();
    }

    /**
     * Answers callback + "Failed" (SERVICE_UNAVAILABLE while the service is unavailable, else FAILED when the
     * request is refused), else callback + "Successful" with the results, each with the service first and the
     * handler last.
     */
    private <T> void answer(boolean refused, String callback, Class<T> handlerType, T completionHandler,
            Supplier<List<ClassParameter<?>>> results) {
        List<ClassParameter<?>> args = new ArrayList<>();
        args.add(from(UnifiedPortalService.class, mService));
        UnifiedPortalError error = !mAvailable ? UnifiedPortalError.SERVICE_UNAVAILABLE
                : refused ? UnifiedPortalError.FAILED : null;
        if (error != null) {
            args.add(from(UnifiedPortalError.class, error));
        } else {
            args.addAll(results.get());
        }
        args.add(from(handlerType, completionHandler));
        Engine.callback(mService, callback + (error != null ? "Failed" : "Successful"),
                args.toArray(new ClassParameter<?>[0]));
    }

    private static String token(UnifiedPortalConfiguration configuration, String clientTrackingId) {
        return UUID.nameUUIDFromBytes((configuration.getServerURL() + " " + clientTrackingId)
                .getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static Date tokenExpiry() {
        return new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
    }
}
