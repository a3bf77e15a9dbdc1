package com.jaltatia.clientservices.network.util;

import java.security.cert.CertificateException;
import java.util.Locale;

import javax.net.ssl.SSLProtocolException;

/**
 * Turns a TLS protocol error reported by the SSL library into the error to report.
 */
public final class SSLErrorResolver
{
    /**
     * Alerts by which a server rejects the client identity certificate.
     */
    private static final String[] CLIENT_CERTIFICATE_ALERTS = new String[]{
            "ALERT_BAD_CERTIFICATE",
            "ALERT_UNSUPPORTED_CERTIFICATE",
            "ALERT_CERTIFICATE_REVOKED",
            "ALERT_CERTIFICATE_EXPIRED",
            "ALERT_CERTIFICATE_UNKNOWN",
            "ALERT_UNKNOWN_CA",
            "ALERT_CERTIFICATE_REQUIRED"
    };

    private SSLErrorResolver()
    {
    }

    /**
     * Resolves a TLS protocol error. When the server requested a client identity certificate and
     * none was available, or when the server rejected the client identity certificate, the error
     * is a CertificateException caused by the protocol error; otherwise it is the protocol error
     * itself.
     *
     * @param error                           the protocol error.
     * @param identityCertWasRequestedAndNull true when the server requested a client identity
     *                                        certificate and none was available.
     * @return the error to report.
     */
    public static Exception resolveOpenSSLError(SSLProtocolException error, boolean identityCertWasRequestedAndNull)
    {
        if (identityCertWasRequestedAndNull)
        {
            return new CertificateException(
                    "The server requested a client identity certificate, but none is available.", error);
        }

        String message = error.getMessage() == null ? "" : error.getMessage().toUpperCase(Locale.ROOT);
        for (String alert : CLIENT_CERTIFICATE_ALERTS)
        {
            if (message.contains(alert))
            {
                return new CertificateException("The server rejected the client identity certificate.", error);
            }
        }
        return error;
    }
}
