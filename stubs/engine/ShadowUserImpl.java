// Stand-in for the native side of UserImpl: the engine creates the user with its services (the call service
// with the user's dialing rules), and answers start and stop with the registration events for each signaling
// server of the user's configuration; a user whose SIP is disabled registers with none. Where the SIP
// configuration has a credential provider, the server's challenge goes to it (see ShadowUserCredentialsCallback)
// and registration goes on with its answer: none is a refused authentication. The user is started once
// registered; each service's status, and the contact, presence, messaging and unified portal services'
// availability, follow that, before the app hears of it.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;

import com.jaltatia.clientservices.common.RegistrationGroup;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.credentials.CredentialProvider;
import com.jaltatia.clientservices.credentials.UserCredential;
import com.jaltatia.clientservices.credentials.UserCredentialsCallback;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalServiceImpl;
import com.jaltatia.clientservices.user.RegistrationError;
import com.jaltatia.clientservices.user.ServiceStatus;
import com.jaltatia.clientservices.user.ServiceStatus.DisabledReason;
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
    /** The SIP answer of a server that refuses a registration's authentication. */
    private static final int UNAUTHORIZED = 401;

    @RealObject
    private Object mUser;
    UserConfiguration mConfiguration;
    /** Registered: set by the queued callback that makes the services available. */
    boolean mStarted;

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
        calls.mUser = shadow;
        Engine.set(user, "mCallService", callService);
        Object featureService = backed(Engine.create(PACKAGE + "call.feature.CallFeatureServiceImpl"));
        ShadowCallFeatureServiceImpl features = Shadow.extract(featureService);
        features.mUser = shadow;
        features.mCalls = calls;
        Engine.set(user, "mCallFeatureService", featureService);
        Engine.set(user, "mVoiceMessagingService", backed(Engine.create(PACKAGE + "voicemessaging.VoiceMessagingServiceImpl")));
        Engine.set(user, "mPresenceService", backed(Engine.create(PACKAGE + "presence.PresenceServiceImpl")));
        Engine.set(user, "mSharedControlService", backed(Engine.create(PACKAGE + "sharedcontrol.SharedControlServiceImpl")));
        Engine.set(user, "mContactService", backed(Engine.create(PACKAGE + "contact.ContactServiceImpl")));
        Engine.set(user, "mCollaborationService", backed(Engine.create(PACKAGE + "collaboration.CollaborationServiceImpl")));
        ((ShadowCollaborationServiceImpl) Shadow.extract(Engine.get(user, "mCollaborationService"))).mUser = shadow;
        Object callLogService = backed(Engine.create(PACKAGE + "calllog.impl.CallLogServiceImpl"));
        ((ShadowCallLogServiceImpl) Shadow.extract(callLogService)).mUser = shadow;
        Engine.set(user, "mCallLogService", callLogService);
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
        List<SignalingServer> servers = sip() != null && sip().isEnabled() ? signalingServers() : new ArrayList<>();
        for (SignalingServer server : servers) {
            Engine.callback(mUser, "onRegistrationInProgress", from(SignalingServer.class, server));
        }
        CredentialProvider provider = sip() == null ? null : sip().getCredentialProvider();
        if (provider == null || servers.isEmpty()) {
            registered(servers, true);
        } else {
            UserCredentialsCallback callback = ShadowUserCredentialsCallback.challenge(this, sip().getDomain(),
                    servers.get(0).getHostname());
            Engine.post(() -> provider.getUserCredentials(callback));
        }
    }

    /** The credential provider answered the server's challenge: registration goes on, refused without one. */
    void credentialsProvided(UserCredential credential) {
        registered(signalingServers(), credential != null);
    }

    private void registered(List<SignalingServer> servers, boolean authenticated) {
        for (SignalingServer server : servers) {
            if (authenticated) {
                Engine.callback(mUser, "onRegistrationSuccessful", from(SignalingServer.class, server));
            } else {
                Engine.callback(mUser, "onRegistrationFailed", from(SignalingServer.class, server),
                        from(RegistrationError.class, RegistrationError.UNDEFINED), from(int.class, UNAUTHORIZED),
                        from(String.class, "Unauthorized"), from(int.class, 0), from(String.class, null),
                        from(int.class, 0));
            }
        }
        if (servers.isEmpty() || !authenticated) {
            Engine.callback(mUser, "onAllRegistrationsFailed", from(boolean.class, false));
        } else {
            servicesAvailable(true);
            Engine.callback(mUser, "onAllRegistrationsSuccessful");
        }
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
        Object callLog = Engine.get(mUser, "mCallLogService");
        Engine.post(() -> {
            mStarted = available;
            ((ShadowCallLogServiceImpl) Shadow.extract(callLog)).redialCapabilities();
            ((ShadowContactServiceImpl) Shadow.extract(contacts)).mAvailable = available;
            ((ShadowUnifiedPortalServiceImpl) Shadow.extract(portal)).mAvailable = available;
            ((ShadowPresenceServiceImpl) Shadow.extract(presence)).mAvailable = available;
            String state = available ? "Available" : "Unavailable";
            ReflectionHelpers.callInstanceMethod(contacts, "onContactService" + state);
            ReflectionHelpers.callInstanceMethod(portal, "onUnifiedPortalService" + state);
            ReflectionHelpers.callInstanceMethod(presence, "onPresenceService" + state);
        });
    }

    SIPUserConfiguration sip() {
        return mConfiguration == null ? null : mConfiguration.getSIPUserConfiguration();
    }

    /** The user's own address: the SIP user at the user's domain. */
    static String address(UserConfiguration configuration) {
        SIPUserConfiguration sip = configuration == null ? null : configuration.getSIPUserConfiguration();
        return sip == null ? null : "sip:" + sip.getUserId() + "@" + sip.getDomain();
    }

    private SignalingServerGroup signalingServerGroup() {
        return sip() == null || sip().getConnectionPolicy() == null ? null
                : sip().getConnectionPolicy().getSignalingServerGroup();
    }

    private List<SignalingServer> signalingServers() {
        List<SignalingServer> servers = new ArrayList<>();
        SignalingServerGroup group = signalingServerGroup();
        if (group == null) {
            return servers;
        }
        for (RegistrationGroup registrationGroup : group.getRegistrationGroups()) {
            for (SignalingServer server : registrationGroup.getSignalingServers()) {
                servers.add(server);
            }
        }
        return servers;
    }

    @Implementation
    protected SignalingServerGroup nativeGetSignalingServerGroup() {
        return signalingServerGroup();
    }

    /** A service the engine gave the user is enabled while the user is registered. */
    private ServiceStatus status(String serviceField) {
        if (Engine.get(mUser, serviceField) == null) {
            return new ServiceStatus(DisabledReason.NOT_SUPPORTED);
        }
        return mStarted ? new ServiceStatus() : new ServiceStatus(DisabledReason.INVALID_STATE);
    }

    @Implementation
    protected ServiceStatus getCallFeatureServiceStatus() {
        return status("mCallFeatureService");
    }

    @Implementation
    protected ServiceStatus getCallLogServiceStatus() {
        return status("mCallLogService");
    }

    @Implementation
    protected ServiceStatus getCallServiceStatus() {
        return status("mCallService");
    }

    @Implementation
    protected ServiceStatus getCollaborationServiceStatus() {
        return status("mCollaborationService");
    }

    @Implementation
    protected ServiceStatus getContactServiceStatus() {
        return status("mContactService");
    }

    @Implementation
    protected ServiceStatus getMessagingServiceStatus() {
        return status("mMessagingService");
    }

    @Implementation
    protected ServiceStatus getPresenceServiceStatus() {
        return status("mPresenceService");
    }

    @Implementation
    protected ServiceStatus getSharedControlServiceStatus() {
        return status("mSharedControlService");
    }

    @Implementation
    protected ServiceStatus getSpaceServiceStatus() {
        return status("mSpacesService");
    }

    @Implementation
    protected ServiceStatus getUnifiedPortalServiceStatus() {
        return status("mUnifiedPortalService");
    }

    @Implementation
    protected ServiceStatus getVoiceMessagingServiceStatus() {
        return status("mVoiceMessagingService");
    }
}
