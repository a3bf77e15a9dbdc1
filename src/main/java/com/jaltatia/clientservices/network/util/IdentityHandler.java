package com.jaltatia.clientservices.network.util;

/**
 * Keeps track of whether the peer requested a client identity certificate during a TLS
 * handshake while none was available.
 */
public interface IdentityHandler
{
    /**
     * @param wasRequestedAndNull true when the peer requested a client identity certificate and
     *                            none was available.
     */
    void setIdentityCertWasRequestedAndNull(boolean wasRequestedAndNull);

    /**
     * @return true when the peer requested a client identity certificate and none was available.
     */
    boolean getIdentityCertWasRequestedAndNull();
}
