// Stand-in for the engine's unified portal service: it receives the client information sent to the portal
// named by the configuration, records it, and answers through the service's own callbacks (failed when
// the configuration names no portal server).
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;
import com.jaltatia.clientservices.unifiedportal.SendClientInfoCompletionHandler;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalError;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalService;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalServiceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(UnifiedPortalServiceImpl.class)
public class ShadowUnifiedPortalServiceImpl {
    /** The client information the engine sent, as "server: name version". */
    public final List<String> mClientInfo = new CopyOnWriteArrayList<>();

    @RealObject
    private UnifiedPortalServiceImpl mService;

    @Implementation
    protected void sendClientInfo(UnifiedPortalConfiguration configuration, String clientName, String clientVersion,
            SendClientInfoCompletionHandler completionHandler) {
        String server = configuration.getServerURL();
        if (server == null || server.isEmpty()) {
            Engine.callback(mService, "onSendClientInfoFailed", from(UnifiedPortalService.class, mService),
                    from(UnifiedPortalError.class, UnifiedPortalError.FAILED),
                    from(SendClientInfoCompletionHandler.class, completionHandler));
            return;
        }
        mClientInfo.add(server + ": " + clientName + " " + clientVersion);
        Engine.callback(mService, "onSendClientInfoSuccessful", from(UnifiedPortalService.class, mService),
                from(SendClientInfoCompletionHandler.class, completionHandler));
    }
}
