package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * Describes which set of certificates is used to validate peers.
 */
public enum TrustStoreMode {
    /**
     * Peers are validated against the private trust store only, if it is enabled and in use,
     * otherwise against the system trust store.
     */
    PRIVATE_ONLY,

    /**
     * Peers are validated against the private trust store combined with the system trust store.
     */
    PRIVATE_AND_SYSTEM
}
