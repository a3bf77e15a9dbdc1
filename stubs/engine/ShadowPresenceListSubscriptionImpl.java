// Stand-in for the native side of PresenceListSubscriptionImpl: the watched addresses, start and stop, and
// the presence the server composes for each watched address from what that presentity published (which the
// contacts whose presence is started hear too). A subscription the presence service removed hears nothing more.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.presence.Presence;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.jaltatia.clientservices.presence.PresenceListSubscriptionImpl")
public class ShadowPresenceListSubscriptionImpl {
    /** What each presentity last published on the presence server (the server side of the engine). */
    private static final Map<String, Presence> sPublished = new HashMap<>();
    private static final List<Object> sStarted = new ArrayList<>();

    @RealObject
    private Object mSubscription;
    private final Set<String> mAddresses = new LinkedHashSet<>();

    /** A presentity publishes its presence on the server; started subscriptions and contacts that watch it are notified. */
    public static void published(String address, Presence presence) {
        sPublished.put(address, presence);
        for (Object subscription : new ArrayList<>(sStarted)) {
            ShadowPresenceListSubscriptionImpl shadow = Shadow.extract(subscription);
            if (shadow.mAddresses.contains(address)) {
                shadow.notifyPresence(address);
            }
        }
        ShadowContactImpl.presencePublished(address);
    }

    /** The presence the server composes for the address from what it published, or null before it published. */
    static Presence composed(String address) {
        return composed(address, sPublished.get(address));
    }

    /** The presence composed for the address from what it published, or null where it published none. */
    static Presence composed(String address, Presence published) {
        if (published == null) {
            return null;
        }
        Presence composed = new Presence(published.getSupportedOptions());
        Engine.set(composed, "mPresentity", address);
        Engine.set(composed, "mOverallState", published.getManualState());
        composed.setManualState(published.getManualState());
        composed.setLocationMode(published.getLocationMode());
        composed.setNote(published.getNote());
        return composed;
    }

    /** The presence service removed the subscription: it stops and watches nothing. */
    static void removed(Object subscription) {
        sStarted.remove(subscription);
        ((ShadowPresenceListSubscriptionImpl) Shadow.extract(subscription)).mAddresses.clear();
    }

    private void notifyPresence(String address) {
        Presence composed = composed(address);
        if (composed != null) {
            Engine.callback(mSubscription, "onPresenceListSubscriptionPresenceReceived", from(Presence.class, composed));
        }
    }

    @Resetter
    public static void reset() {
        sPublished.clear();
        sStarted.clear();
    }

    @Implementation
    protected void addAddress(String address) {
        if (mAddresses.add(address) && sStarted.contains(mSubscription)) {
            notifyPresence(address);
        }
    }

    @Implementation
    protected void removeAddress(String address) {
        mAddresses.remove(address);
    }

    @Implementation
    protected void start() {
        sStarted.add(mSubscription);
        Engine.callback(mSubscription, "onPresenceListSubscriptionStarted");
        for (String address : mAddresses) {
            notifyPresence(address);
        }
    }

    @Implementation
    protected void stop() {
        sStarted.remove(mSubscription);
    }
}
