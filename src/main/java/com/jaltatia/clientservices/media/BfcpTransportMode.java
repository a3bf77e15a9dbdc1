package com.jaltatia.clientservices.media;

/**
 * The BfcpTransportMode enum provides configuration options for BFCP.
 * 
 */
public enum BfcpTransportMode
{
    /** 
     * BFCP is disabled.
     */
	DISABLED,

    /** 
     * BFCP over UDP only. 
     * Offers a UDP candidate in negotiation, but will only accept UDP candidates from remote clients. 
     * Any TCP candidates that may be offered will be rejected. 
     */
    UDP_ONLY,

    /** 
     * BFCP over TCP only. 
     * Offers a TCP candidate in negotiation, but will only accept TCP candidates from remote clients. 
     * Any UDP 
     * candidates that may be offered will be rejected. 
     */
    TCP_ONLY,

    /** 
     * BFCP over UDP, with fallback to TCP. 
     * Offers a UDP candidate in negotiation, and will accept UDP candidates from a preferring remote clients. 
     * If no UDP channel can be established, will loop to offer TCP and accept TCP candidates from remote clients. 
     * If no channel is To be established with any one of the offered candidates type, or if the local client 
     * strictly prefers a different candidate, the payload media retrieval will fail. 
     * The client will not accept TCP candidates offered first by a remote client. 
     */
    UDP_PREFERRED,

    /** 
     * BFCP over TCP, with fallback to UDP. 
     * Offers a TCP candidate in negotiation, and will accept TCP candidates from a preferring remote clients. 
     * If no TCP channel can be established, will loop to offer UDP and accept UDP candidates from remote clients. 
     * If no channel is to be established with any one of the offered candidates type, or if the local client 
     * strictly prefers a different candidate, the payload media retrieval will fail. The client will not accept 
     * UDP candidates offered first by a remote client. 
     */
    TCP_PREFERRED;
    
    /**
     * Maps by ordinal: 0 is DISABLED, 3 is UDP_PREFERRED and 4 is TCP_PREFERRED. Reordering the
     * constants changes the integers the transport mode is exchanged as. Out-of-range values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static BfcpTransportMode fromInt(int v)
    {
        return values[v];
    }
    
    public int intValue()
    {
        return ordinal();
    }

    private static final BfcpTransportMode[] values = BfcpTransportMode.values();
}
