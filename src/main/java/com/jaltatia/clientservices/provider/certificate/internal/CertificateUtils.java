package com.jaltatia.clientservices.provider.certificate.internal;

import com.jaltatia.clientservices.client.Log;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Conversions between X509 certificates and private keys and their PEM encodings.
 */
public final class CertificateUtils {

    private static final String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----\n";
    private static final String END_CERTIFICATE = "-----END CERTIFICATE-----\n";
    private static final String BEGIN_PRIVATE_KEY = "-----BEGIN PRIVATE KEY-----\n";
    private static final String END_PRIVATE_KEY = "-----END PRIVATE KEY-----\n";

    private CertificateUtils() {
    }

    /**
     * Builds an X509 certificate from its DER encoding.
     *
     * @param encoded the DER encoded certificate.
     * @return the certificate.
     * @throws CertificateException if the data is not a certificate.
     */
    public static X509Certificate generateX509Certificate(byte[] encoded) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(encoded));
    }

    /**
     * Decodes a PEM (or bare base64) encoded X509 certificate.
     *
     * @param certificate the encoded certificate.
     * @return the certificate, or null if it cannot be decoded.
     */
    public static X509Certificate convertToX509Certificate(String certificate) {
        try {
            return generateX509Certificate(decodePEM(certificate));
        } catch (CertificateException | IllegalArgumentException e) {
            Log.w("Unable to decode certificate.", e);
            return null;
        }
    }

    /**
     * PEM encodes a DER encoded certificate.
     *
     * @param encoded the DER encoded certificate.
     * @return the PEM encoded certificate, or null if there is no data.
     */
    public static String convertRawCertificateToPEM(byte[] encoded) {
        if (encoded == null) {
            return null;
        }
        return BEGIN_CERTIFICATE + encodeBase64(encoded) + END_CERTIFICATE;
    }

    /**
     * PEM encodes an X509 certificate.
     *
     * @param certificate the certificate.
     * @return the PEM encoded certificate.
     * @throws CertificateEncodingException if the certificate cannot be encoded.
     */
    public static String convertToPEMString(X509Certificate certificate) throws CertificateEncodingException {
        return convertRawCertificateToPEM(certificate.getEncoded());
    }

    /**
     * PEM encodes a private key in its PKCS#8 form.
     *
     * @param privateKey the private key, or null.
     * @return the PEM encoded key, or null if there is no key or it has no PKCS#8 encoding.
     */
    public static String convertPrivateKeyToPEMString(PrivateKey privateKey) {
        if (privateKey == null || !"PKCS#8".equals(privateKey.getFormat()) || privateKey.getEncoded() == null) {
            return null;
        }
        return BEGIN_PRIVATE_KEY + encodeBase64(privateKey.getEncoded()) + END_PRIVATE_KEY;
    }

    /**
     * Decodes a PEM (or bare base64) encoded PKCS#8 RSA private key.
     *
     * @param privateKey the encoded key.
     * @return the private key, or null if it cannot be decoded.
     */
    public static PrivateKey convertPKCS8StringToRSAPrivateKey(char[] privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodePEM(new String(privateKey)));
            return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w("Unable to decode private key.", e);
            return null;
        }
    }

    private static String encodeBase64(byte[] data) {
        return new String(Base64.getMimeEncoder(64, new byte[]{'\n'}).encode(data), StandardCharsets.US_ASCII) + "\n";
    }

    /**
     * Drops the PEM boundary lines and returns the decoded base64 content.
     */
    private static byte[] decodePEM(String pem) {
        return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z0-9 ]+-----", ""));
    }
}
