// Stand-in for the native side of PresenceAccessControlListImpl: watcher requests that reach the user, and
// the allowed and blocked watchers, answered with the caller's watcher and handler.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.presence.PresenceACLPolicy;
import com.jaltatia.clientservices.presence.PresenceAccessControlList;
import com.jaltatia.clientservices.presence.PresenceCompletionHandler;
import com.jaltatia.clientservices.presence.PresenceWatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.LinkedHashSet;
import java.util.Set;

@Implements(className = "com.jaltatia.clientservices.presence.PresenceAccessControlListImpl")
public class ShadowPresenceAccessControlListImpl {
    @RealObject
    private Object mList;
    private boolean mWatcherRequestsActive;
    private boolean mRulesListenersActive;
    private final Set<PresenceWatcher> mAllowed = new LinkedHashSet<>();
    private final Set<PresenceWatcher> mBlocked = new LinkedHashSet<>();

    /** Someone asks the server to watch the user's presence; the engine passes the request on. */
    public static PresenceWatcher watcherRequest(PresenceAccessControlList list, String address, String displayName) {
        PresenceWatcher watcher = Engine.create(PresenceWatcher.class);
        Engine.set(watcher, "mPresenceAddress", address);
        Engine.set(watcher, "mDisplayName", displayName);
        ShadowPresenceAccessControlListImpl shadow = Shadow.extract(list);
        if (shadow.mWatcherRequestsActive) {
            Engine.callback(list, "onPresenceWatcherRequestReceived", from(PresenceWatcher.class, watcher));
        }
        return watcher;
    }

    @Implementation
    protected void activatePresenceWatcherRequestListeners() {
        mWatcherRequestsActive = true;
    }

    @Implementation
    protected void deactivatePresenceWatcherRequestListeners() {
        mWatcherRequestsActive = false;
    }

    @Implementation
    protected void activatePresenceAccessControlListeners() {
        mRulesListenersActive = true;
    }

    @Implementation
    protected void deactivatePresenceAccessControlListeners() {
        mRulesListenersActive = false;
    }

    /** PresenceACLPolicy names no policy in this tree, so the engine has none to report. */
    @Implementation
    protected PresenceACLPolicy getPresenceACLPolicy() {
        return null;
    }

    @Implementation
    protected Set<PresenceWatcher> getAllowedPresenceWatchers() {
        return new LinkedHashSet<>(mAllowed);
    }

    @Implementation
    protected Set<PresenceWatcher> getBlockedPresenceWatchers() {
        return new LinkedHashSet<>(mBlocked);
    }

    @Implementation
    protected void allowPresenceWatcher(PresenceWatcher presenceWatcher, PresenceCompletionHandler completionHandler) {
        mBlocked.remove(presenceWatcher);
        mAllowed.add(presenceWatcher);
        Engine.callback(mList, "onAllowPresenceWatcherSuccessful",
                from(PresenceCompletionHandler.class, completionHandler));
        rulesChanged();
    }

    @Implementation
    protected void blockPresenceWatcher(PresenceWatcher presenceWatcher, PresenceCompletionHandler completionHandler) {
        mAllowed.remove(presenceWatcher);
        mBlocked.add(presenceWatcher);
        Engine.callback(mList, "onBlockPresenceWatcherSuccessful",
                from(PresenceCompletionHandler.class, completionHandler));
        rulesChanged();
    }

    private void rulesChanged() {
        if (mRulesListenersActive) {
            Engine.callback(mList, "onPresenceAccessControlRulesChanged", from(Set.class, new LinkedHashSet<>(mAllowed)),
                    from(Set.class, new LinkedHashSet<>(mBlocked)));
        }
    }
}
