package com.jaltatia.clientservices.sharedcontrol;

import java.util.List;

/**
 * Receives the events of a {@link SharedControlService}: the endpoints that can be controlled and
 * the shared control sessions. The application implements it and registers it with
 * {@link SharedControlService#addListener(SharedControlServiceListener)}.
 */
public interface SharedControlServiceListener {

    void onControllableEndpointsAvailable(List<ControllableEndpoint> endpoints);

    void onControllableEndpointsUnavailable();

    void onControllableEndpointsListUpdated(List<ControllableEndpoint> endpoints);

    void onSharedControlSessionConnected(ControllableEndpoint endpoint);

    void onSharedControlSessionDisconnected(ControllableEndpoint endpoint,
            SharedControlException exception);
}
