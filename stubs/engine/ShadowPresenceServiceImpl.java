// Stand-in for the native side of PresenceServiceImpl: publishing the user's own presence, and the
// presence list subscriptions and access control list that the engine creates.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.presence.Presence;
import com.jaltatia.clientservices.presence.PresenceAccessControlList;
import com.jaltatia.clientservices.presence.PresenceListSubscription;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.jaltatia.clientservices.presence.PresenceServiceImpl")
public class ShadowPresenceServiceImpl {
    private static final String PACKAGE = "com.jaltatia.clientservices.presence.";

    @RealObject
    private Object mService;
    private Presence mSelfPresence;
    private PresenceAccessControlList mAccessControlList;

    @Implementation
    protected void publishPresence(Presence desiredPresence) {
        mSelfPresence = desiredPresence;
        Engine.callback(mService, "onPresencePublishSuccessful", from(Presence.class, desiredPresence));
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
    protected PresenceAccessControlList getPresenceAccessControlList() {
        if (mAccessControlList == null) {
            mAccessControlList = (PresenceAccessControlList) ShadowUserImpl.backed(
                    Engine.create(PACKAGE + "PresenceAccessControlListImpl"));
        }
        return mAccessControlList;
    }
}
