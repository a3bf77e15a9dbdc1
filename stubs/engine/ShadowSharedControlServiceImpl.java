// Stand-in for the native side of SharedControlServiceImpl: the controllable endpoints the server offers,
// and a shared control session that activate connects and deactivate ends with a local disconnect. Activating
// no endpoint sets no session up: the request fails through the service's setup failure callback.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.sharedcontrol.ControllableEndpoint;
import com.jaltatia.clientservices.sharedcontrol.DisconnectReason;
import com.jaltatia.clientservices.sharedcontrol.SharedControlActionCompletionHandler;
import com.jaltatia.clientservices.sharedcontrol.SharedControlReason;
import com.jaltatia.clientservices.sharedcontrol.SharedControlService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.sharedcontrol.SharedControlServiceImpl")
public class ShadowSharedControlServiceImpl {
    @RealObject
    private Object mService;
    private ControllableEndpoint mConnected;

    /** The server offers endpoints that the user may control; the engine creates them and tells the service. */
    public static List<ControllableEndpoint> endpointsOffered(SharedControlService service, int count) {
        List<ControllableEndpoint> endpoints = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            endpoints.add(Engine.create(ControllableEndpoint.class));
        }
        Engine.callback(service, "onControllableEndpointsAvailable", from(List.class, endpoints));
        return endpoints;
    }

    @Implementation
    protected void activateSharedControl(ControllableEndpoint controllableEndpoint,
            SharedControlActionCompletionHandler completionHandler) {
        if (controllableEndpoint == null) {
            SharedControlReason reason = Engine.create(SharedControlReason.class);
            Engine.set(reason, "mDisconnectReason", DisconnectReason.LOCALLY_DISCONNECTED);
            Engine.callback(mService, "onSharedControlSessionSetupFailed", from(ControllableEndpoint.class, null),
                    from(SharedControlReason.class, reason),
                    from(SharedControlActionCompletionHandler.class, completionHandler));
            return;
        }
        mConnected = controllableEndpoint;
        Engine.callback(mService, "onSharedControlSessionConnected", from(ControllableEndpoint.class, controllableEndpoint),
                from(SharedControlActionCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void deactivateSharedControl(SharedControlActionCompletionHandler completionHandler) {
        SharedControlReason reason = Engine.create(SharedControlReason.class);
        Engine.set(reason, "mDisconnectReason", DisconnectReason.LOCALLY_DISCONNECTED);
        Engine.callback(mService, "onSharedControlSessionDisconnected", from(ControllableEndpoint.class, mConnected),
                from(SharedControlReason.class, reason), from(SharedControlActionCompletionHandler.class, completionHandler));
        mConnected = null;
    }
}
