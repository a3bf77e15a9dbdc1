package com.jaltatia.clientservices.common;

/**
 * The kind of network in which the signaling servers of a {@link ConnectionPolicy} are reached.
 */
public enum SignalingEnvironment {
    /**
     * Servers of the enterprise network.
     */
    ENTERPRISE,
    /**
     * Servers of a cloud service.
     */
    CLOUD
}
