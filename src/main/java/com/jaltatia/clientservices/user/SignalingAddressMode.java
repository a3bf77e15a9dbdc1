package com.jaltatia.clientservices.user;

/**
 * Which IP address family is used for signaling.
 */
public enum SignalingAddressMode
{
    /**
     * IPv4 addresses only.
     */
    IPV4,
    /**
     * IPv6 addresses only.
     */
    IPV6,
    /**
     * IPv4 and IPv6 addresses, IPv4 preferred.
     */
    IPV4_PREFERRED,
    /**
     * IPv4 and IPv6 addresses, IPv6 preferred.
     */
    IPV6_PREFERRED
}
