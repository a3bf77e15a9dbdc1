package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.common.TLSProtocolVersion;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;

/**
 * This class allows to configure secure connections creation.
 */
public class SecurityUtils
{
    /**
     * TLS protocol versions which CSDK supports
     */
    public static final String[] SUPPORTED_PROTOCOLS = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};

    /**
     * Each list holds only the versions at or above its minimum, and getSupportedProtocols picks
     * among them.
     */
    public static final String[] SUPPORTED_PROTOCOLS_TLS1_1 = new String[]{"TLSv1.1", "TLSv1.2"};

    public static final String[] SUPPORTED_PROTOCOLS_TLS1_2 = new String[]{"TLSv1.2"};

    /**
     * Cipher suites which CSDK supports
     */
    public static final String[] SUPPORTED_CIPHER_SUITES = new String[]{
            // -- ECDHE AES-256 ciphers first --
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
            // -- DH / DHE and remaining ECDHE ciphers --
            "TLS_DH_DSS_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
            "TLS_DH_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_DHE_DSS_WITH_AES_256_CBC_SHA256",
            "TLS_DH_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_DH_DSS_WITH_AES_256_CBC_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
            "TLS_DH_DSS_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
            "TLS_DH_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256",
            "TLS_DH_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_DH_DSS_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
            // -- Static ECDH and RSA key exchange ciphers last --
            "TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",
            "TLS_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_RSA_WITH_AES_128_CBC_SHA"
    };

    /*
     * Returns the names present in both arrays.
     */
    private static String[] intersection(String[] stringSetA, String[] stringSetB)
    {

        // The result follows the order of stringSetB, the preferred list. Duplicates
        // collapse to one entry, and names must match exactly.
        Set<String> intersection = new LinkedHashSet<>(Arrays.asList(stringSetB));
        intersection.retainAll(Arrays.asList(stringSetA));

        return intersection.toArray(new String[intersection.size()]);
    }

    private static String[] getSupportedProtocols(TLSProtocolVersion minTLS) {

        // Both null and an unknown value fall back to the widest list, starting at TLSv1.
        if (minTLS == null)
        {
            return SUPPORTED_PROTOCOLS;
        }

        switch (minTLS) {
            case TLS1:
                return SUPPORTED_PROTOCOLS;
            case TLS1_1:
                return SUPPORTED_PROTOCOLS_TLS1_1;
            case TLS1_2:
                return SUPPORTED_PROTOCOLS_TLS1_2;
            default:
                return SUPPORTED_PROTOCOLS;
        }
    }

    public static void secure(SSLEngine sslEngine)
    {
        // Only the protocols and suites that the engine supports and this class lists are enabled.
        // For example, an engine supporting TLSv1.2 and TLSv1.3 gets only TLSv1.2. If nothing
        // overlaps, nothing is enabled.
        sslEngine.setEnabledProtocols(intersection(sslEngine.getSupportedProtocols(), SUPPORTED_PROTOCOLS));
        sslEngine.setEnabledCipherSuites(intersection(
                sslEngine.getSupportedCipherSuites(), SUPPORTED_CIPHER_SUITES));
    }

    /**
     * Same as the SSLEngine form, always with the TLSv1 minimum.
     */
    public static void secure(SSLSocket sslSocket)
    {
        sslSocket.setEnabledProtocols(intersection(sslSocket.getSupportedProtocols(), SUPPORTED_PROTOCOLS));
        sslSocket.setEnabledCipherSuites(intersection(
                sslSocket.getSupportedCipherSuites(),
                SUPPORTED_CIPHER_SUITES));
    }

    /**
     * Configures SSLEngine with specified minimum supported TLS protocol version.
     *
     * @param sslEngine - which to configure.
     * @param minTLS - minimum TLS version to be supported.
     */
    public static void secure(SSLEngine sslEngine, TLSProtocolVersion minTLS)
    {
        // minTLS narrows only the protocols, and the cipher suites stay the full list. For
        // example, TLS1_2 on an engine supporting TLSv1 to TLSv1.2 enables just TLSv1.2.
        sslEngine.setEnabledProtocols(intersection(
                sslEngine.getSupportedProtocols(),
                getSupportedProtocols(minTLS)));

        sslEngine.setEnabledCipherSuites(intersection(
                sslEngine.getSupportedCipherSuites(), SUPPORTED_CIPHER_SUITES));
    }

    /**
     * Configures SSLSocket with specified minimum supported TLS protocol version.
     *
     * @param sslSocket - which to configure.
     * @param minTLS - minimum TLS version to be supported.
     */
    public static void secure(SSLSocket sslSocket, TLSProtocolVersion minTLS)
    {
        // Must run before the handshake for the settings to apply to it.
        sslSocket.setEnabledProtocols(intersection(
                sslSocket.getSupportedProtocols(),
                getSupportedProtocols(minTLS)));

        sslSocket.setEnabledCipherSuites(intersection(
                sslSocket.getSupportedCipherSuites(),
                SUPPORTED_CIPHER_SUITES));
    }
}
