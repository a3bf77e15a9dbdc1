// Stand-in for the native side of PresenceServiceImpl: publishing the user's own presence (none, or a note longer
// than the engine takes, fails; the self presence is composed for the user's own address from it, and reported), the presence
// list subscriptions and access control list that the engine creates, the settings it keeps (auto-away timeout
// and send-all-calls on do-not-disturb, first from the user's presence configuration), and availability while its
// user is started (see ShadowUserImpl). The presence states and the note's length are the engine's fixed
// configuration.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.presence.Presence;
import com.jaltatia.clientservices.presence.PresenceAccessControlList;
import com.jaltatia.clientservices.presence.PresenceConfiguration;
import com.jaltatia.clientservices.presence.PresenceListSubscription;
import com.jaltatia.clientservices.presence.PresenceState;
import com.jaltatia.clientservices.user.UserConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.EnumSet;
import java.util.Set;

@Implements(className = "com.jaltatia.clientservices.presence.PresenceServiceImpl")
public class ShadowPresenceServiceImpl {
    private static final String PACKAGE = "com.jaltatia.clientservices.presence.";
    /** The engine's fixed configuration. */
    static final Set<PresenceState> MANUAL_PRESENCE_STATES = EnumSet.of(PresenceState.AVAILABLE);
    static final Set<PresenceState> AUTOMATIC_PRESENCE_STATES = EnumSet.of(PresenceState.AVAILABLE);
    static final int PRESENCE_NOTE_MAX_TEXT_LENGTH = 255;

    @RealObject
    private Object mService;
    private Presence mSelfPresence;
    /** The user's own address: the SIP user at the user's domain. */
    private String mAddress;
    private PresenceAccessControlList mAccessControlList;
    boolean mAvailable;
    private boolean mConfigured;
    private long mAutoAwayTimeout;
    private boolean mSendAllCallsOnDoNotDisturb;

    /** The user's configuration, which the engine creates the service with. */
    static void configure(Object service, UserConfiguration configuration) {
        ShadowPresenceServiceImpl shadow = Shadow.extract(service);
        shadow.mAddress = ShadowUserImpl.address(configuration);
        PresenceConfiguration presence = configuration.getPresenceConfiguration();
        if (presence != null) {
            shadow.mConfigured = presence.isEnabled();
            shadow.mAutoAwayTimeout = presence.getAwayTimeout();
            shadow.mSendAllCallsOnDoNotDisturb = presence.isSendAllCallsOnDoNotDisturb();
        }
    }

    @Implementation
    protected void publishPresence(Presence desiredPresence) {
        if (desiredPresence == null) {
            Engine.callback(mService, "onPresencePublishFailed", from(Presence.class, null),
                    from(String.class, "No presence to publish"));
            return;
        }
        String note = desiredPresence.getNote();
        if (note != null && note.length() > PRESENCE_NOTE_MAX_TEXT_LENGTH) {
            Engine.callback(mService, "onPresencePublishFailed", from(Presence.class, desiredPresence),
                    from(String.class, "The note is longer than " + PRESENCE_NOTE_MAX_TEXT_LENGTH + " characters"));
            return;
        }
        mSelfPresence = ShadowPresenceListSubscriptionImpl.composed(mAddress, desiredPresence);
        Engine.callback(mService, "onPresencePublishSuccessful", from(Presence.class, desiredPresence));
        Engine.callback(mService, "onSelfPresenceReceived", from(Presence.class, mSelfPresence));
    }

    @Implementation
    protected Presence getSelfPresence() {
        return mSelfPresence;
    }

    @Implementation
    protected PresenceListSubscription createPresenceListSubscription() {
        return (PresenceListSubscription) ShadowUserImpl.backed(Engine.create(PACKAGE + "PresenceListSubscriptionImpl"));
    }

    @Implementation
    protected void removePresenceListSubscription(PresenceListSubscription subscription) {
        ShadowPresenceListSubscriptionImpl.removed(subscription);
    }

    @Implementation
    protected PresenceAccessControlList getPresenceAccessControlList() {
        if (mAccessControlList == null) {
            mAccessControlList = (PresenceAccessControlList) ShadowUserImpl.backed(
                    Engine.create(PACKAGE + "PresenceAccessControlListImpl"));
        }
        return mAccessControlList;
    }

    @Implementation
    protected boolean isServiceAvailable() {
        return mAvailable;
    }

    @Implementation
    protected boolean isServiceConfigured() {
        return mConfigured;
    }

    @Implementation
    protected Set<PresenceState> getManualPresenceStates() {
        return EnumSet.copyOf(MANUAL_PRESENCE_STATES);
    }

    @Implementation
    protected Set<PresenceState> getAutomaticPresenceStates() {
        return EnumSet.copyOf(AUTOMATIC_PRESENCE_STATES);
    }

    @Implementation
    protected int getPresenceNoteMaxTextLength() {
        return PRESENCE_NOTE_MAX_TEXT_LENGTH;
    }

    @Implementation
    protected void setAutoAwayTimeout(long timeoutPeriod) {
        mAutoAwayTimeout = timeoutPeriod;
    }

    @Implementation
    protected long getAutoAwayTimeout() {
        return mAutoAwayTimeout;
    }

    @Implementation
    protected void setSendAllCallsOnDoNotDisturb(boolean doNotDisturb) {
        mSendAllCallsOnDoNotDisturb = doNotDisturb;
    }

    @Implementation
    protected boolean getSendAllCallsOnDoNotDisturb() {
        return mSendAllCallsOnDoNotDisturb;
    }

    /** Allowed while the service is available, else INVALID_STATE. */
    private Capability capability() {
        return mAvailable ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability getAutomaticModeCapability() {
        return capability();
    }

    @Implementation
    protected Capability getPresenceAccessControlListCapability() {
        return capability();
    }
}
