package com.jaltatia.clientservices.provider.certificate.internal;

import com.jaltatia.clientservices.client.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

/**
 * Checks that a peer certificate is issued for the expected service domain or remote host name.
 * <p/>
 * Host names are matched against the DNS names of the subject alternative names, with a wildcard
 * allowed as the whole left-most label, or against the subject common name when the certificate
 * has no DNS names. IP addresses are matched against the IP addresses of the subject alternative
 * names.
 */
class AndroidHostnameValidator {
    private static final String TAG = AndroidHostnameValidator.class.getSimpleName();
    private static final int SUBJECT_ALT_NAME_DNS = 2;
    private static final int SUBJECT_ALT_NAME_IP_ADDRESS = 7;
    private static final Pattern IP_ADDRESS = Pattern.compile("[0-9.]+|.*:.*");
    private static final Pattern COMMON_NAME = Pattern.compile("(?:^|,)CN=((?:\\\\.|[^,\\\\])*)");

    /**
     * Validates that the certificate is issued for the expected service domain or the expected
     * remote host name. When neither is given there is nothing to match and the certificate passes.
     *
     * @param certificate            the peer certificate.
     * @param expectedServiceDomain  expected service domain, or empty.
     * @param expectedRemoteHostname expected remote host name or IP address, or empty.
     * @param peerPort               port number of the peer.
     * @param requestId              request ID.
     * @throws CertificateException if the certificate matches neither name.
     */
    void validateHostname(X509Certificate certificate, String expectedServiceDomain,
                          String expectedRemoteHostname, int peerPort, int requestId)
            throws CertificateException {
        String METHOD_TAG = TAG + ".validateHostname(): " + RequestIdLogger.create(requestId);

        if (isEmpty(expectedServiceDomain) && isEmpty(expectedRemoteHostname)) {
            Log.d(METHOD_TAG + "No expected host name given; nothing to match.");
            return;
        }

        if (matches(certificate, expectedServiceDomain) || matches(certificate, expectedRemoteHostname)) {
            return;
        }

        Log.e(METHOD_TAG + "Certificate " + certificate.getSubjectX500Principal().getName()
              + " is not issued for domain \"" + expectedServiceDomain + "\" or host \""
              + expectedRemoteHostname + "\" (port " + peerPort + ").");
        throw new CertificateException("Certificate host name does not match the peer.");
    }

    private static boolean isEmpty(String name) {
        return name == null || name.isEmpty();
    }

    private static boolean matches(X509Certificate certificate, String name)
            throws CertificateException {
        if (isEmpty(name)) {
            return false;
        }

        List<String> dnsNames = new ArrayList<>();
        List<String> ipAddresses = new ArrayList<>();
        Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
        if (altNames != null) {
            for (List<?> altName : altNames) {
                int type = (Integer) altName.get(0);
                if (type == SUBJECT_ALT_NAME_DNS) {
                    dnsNames.add((String) altName.get(1));
                } else if (type == SUBJECT_ALT_NAME_IP_ADDRESS) {
                    ipAddresses.add((String) altName.get(1));
                }
            }
        }

        if (IP_ADDRESS.matcher(name).matches()) {
            for (String ipAddress : ipAddresses) {
                if (sameAddress(name, ipAddress)) {
                    return true;
                }
            }
            return false;
        }

        if (dnsNames.isEmpty()) {
            Matcher cn = COMMON_NAME.matcher(
                certificate.getSubjectX500Principal().getName(X500Principal.RFC2253));
            if (cn.find()) {
                dnsNames.add(cn.group(1).replaceAll("\\\\(.)", "$1"));
            }
        }

        for (String dnsName : dnsNames) {
            if (matchesDnsName(name, dnsName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameAddress(String address1, String address2) {
        try {
            // Both are IP literals, so no name lookup takes place.
            return InetAddress.getByName(address1).equals(InetAddress.getByName(address2));
        } catch (UnknownHostException e) {
            return false;
        }
    }

    private static boolean matchesDnsName(String hostname, String pattern) {
        hostname = normalize(hostname);
        pattern = normalize(pattern);

        if (!pattern.startsWith("*.")) {
            return hostname.equals(pattern);
        }

        // The wildcard stands for exactly one non-empty label.
        String suffix = pattern.substring(1);
        return hostname.endsWith(suffix)
               && hostname.length() > suffix.length()
               && hostname.lastIndexOf('.', hostname.length() - suffix.length() - 1) == -1;
    }

    private static String normalize(String name) {
        name = name.toLowerCase(Locale.US);
        return name.endsWith(".") ? name.substring(0, name.length() - 1) : name;
    }
}
