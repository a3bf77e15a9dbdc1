package com.jaltatia.clientservices.client;

/**
 * Listener for changes of the process default network of a {@link Client}.
 */
public interface DefaultNetworkListener {
    /**
     * Called when the process has been bound to the cellular network, or unbound from it.
     *
     * @param client                    the client.
     * @param bIsProcessBoundToCellular true if the process is now bound to the cellular network.
     */
    void onClientProcessBoundToCellular(Client client, boolean bIsProcessBoundToCellular);
}
