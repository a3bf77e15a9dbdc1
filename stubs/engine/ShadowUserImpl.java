// Stand-in for the native side of UserImpl: the engine creates the user with its services (the call service
// with the user's dialing rules), and answers start and stop with the registration events for each signaling
// server of the user's configuration; the contact and unified portal services are available while it is
// started.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;

import com.jaltatia.clientservices.common.RegistrationGroup;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalServiceImpl;
import com.jaltatia.clientservices.user.UserConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowUserImpl.USER_IMPL)
public class ShadowUserImpl {
    private static final String PACKAGE = "com.jaltatia.clientservices.";
    static final String USER_IMPL = PACKAGE + "user.UserImpl";

    @RealObject
    private Object mUser;
    private UserConfiguration mConfiguration;

    static Object create(Context context, UserConfiguration configuration) {
        Object user = Engine.create(USER_IMPL, from(Context.class, context));
        ShadowUserImpl shadow = Shadow.extract(user);
        shadow.mConfiguration = configuration;
        Engine.set(user, "mNativeStorage", ShadowClient.newHandle());
        if (configuration.getSIPUserConfiguration() != null) {
            Engine.set(user, "mUserId", configuration.getSIPUserConfiguration().getUserId());
        }
        Object callService = backed(Engine.create(PACKAGE + "call.CallServiceImpl"));
        ShadowCallServiceImpl calls = Shadow.extract(callService);
        calls.mDialingRules = configuration.getDialingRulesConfiguration();
        Engine.set(user, "mCallService", callService);
        Engine.set(user, "mCallFeatureService", backed(Engine.create(PACKAGE + "call.feature.CallFeatureServiceImpl")));
        Engine.set(user, "mVoiceMessagingService", backed(Engine.create(PACKAGE + "voicemessaging.VoiceMessagingServiceImpl")));
        Engine.set(user, "mPresenceService", backed(Engine.create(PACKAGE + "presence.PresenceServiceImpl")));
        Engine.set(user, "mSharedControlService", backed(Engine.create(PACKAGE + "sharedcontrol.SharedControlServiceImpl")));
        Engine.set(user, "mContactService", backed(Engine.create(PACKAGE + "contact.ContactServiceImpl")));
        Engine.set(user, "mCollaborationService", backed(Engine.create(PACKAGE + "collaboration.CollaborationServiceImpl")));
        Engine.set(user, "mCallLogService", backed(Engine.create(PACKAGE + "calllog.impl.CallLogServiceImpl")));
        Engine.set(user, "mMessagingService", backed(Engine.create(PACKAGE + "messaging.impl.MessagingServiceImpl")));
        ((ShadowMessagingServiceImpl) Shadow.extract(Engine.get(user, "mMessagingService"))).mConfiguration = configuration;
        Engine.set(user, "mUnifiedPortalService", backed(Engine.create(PACKAGE + "unifiedportal.UnifiedPortalServiceImpl")));
        ShadowContactServiceImpl.configure(Engine.get(user, "mContactService"), configuration);
        ShadowPresenceServiceImpl.configure(Engine.get(user, "mPresenceService"), configuration);
        return user;
    }

    /** Gives an engine-backed object its handle, where the class keeps one. */
    public static <T> T backed(T object) {
        try {
            Engine.set(object, "mNativeStorage", ShadowClient.newHandle());
        } catch (RuntimeException noHandleField) {
            // The class keeps no handle of its own.
        }
        return object;
    }

    @Implementation
    protected void start() {
        List<SignalingServer> servers = signalingServers();
        for (SignalingServer server : servers) {
            Engine.callback(mUser, "onRegistrationInProgress", from(SignalingServer.class, server));
            Engine.callback(mUser, "onRegistrationSuccessful", from(SignalingServer.class, server));
        }
        if (servers.isEmpty()) {
            Engine.callback(mUser, "onAllRegistrationsFailed", from(boolean.class, false));
        } else {
            Engine.callback(mUser, "onAllRegistrationsSuccessful");
        }
        servicesAvailable(true);
    }

    @Implementation
    protected void stop() {
        for (SignalingServer server : signalingServers()) {
            Engine.callback(mUser, "onUnregistrationInProgress", from(SignalingServer.class, server));
            Engine.callback(mUser, "onUnregistrationSuccessful", from(SignalingServer.class, server));
        }
        Engine.callback(mUser, "onUnregistrationComplete");
        servicesAvailable(false);
    }

    private void servicesAvailable(boolean available) {
        Object contacts = Engine.get(mUser, "mContactService");
        UnifiedPortalServiceImpl portal = Engine.get(mUser, "mUnifiedPortalService");
        ShadowMessagingServiceImpl.available(Engine.get(mUser, "mMessagingService"), available);
        Object presence = Engine.get(mUser, "mPresenceService");
        Engine.post(() -> {
            ((ShadowContactServiceImpl) Shadow.extract(contacts)).mAvailable = available;
            ((ShadowUnifiedPortalServiceImpl) Shadow.extract(portal)).mAvailable = available;
            ((ShadowPresenceServiceImpl) Shadow.extract(presence)).mAvailable = available;
            String state = available ? "Available" : "Unavailable";
            ReflectionHelpers.callInstanceMethod(contacts, "onContactService" + state);
            ReflectionHelpers.callInstanceMethod(portal, "onUnifiedPortalService" + state);
            ReflectionHelpers.callInstanceMethod(presence, "onPresenceService" + state);
        });
    }

    private List<SignalingServer> signalingServers() {
        List<SignalingServer> servers = new ArrayList<>();
        if (mConfiguration == null || mConfiguration.getSIPUserConfiguration() == null
                || mConfiguration.getSIPUserConfiguration().getConnectionPolicy() == null) {
            return servers;
        }
        SignalingServerGroup group = mConfiguration.getSIPUserConfiguration().getConnectionPolicy().getSignalingServerGroup();
        for (RegistrationGroup registrationGroup : group.getRegistrationGroups()) {
            for (SignalingServer server : registrationGroup.getSignalingServers()) {
                servers.add(server);
            }
        }
        return servers;
    }
}
