/*
 * Builds RSA key pairs and X.509 certificates for tests. ca makes a self-signed root, and issue or
 * issueForName make a leaf signed by that root's private key, each with its own choice of subject
 * alternative names. Every instance keeps its key pair, its certificate and the instance that
 * issued it, which chain reads to return leaf then issuer. serverContext turns an issued
 * certificate into a TLS server context, and trustIn hands a certificate to a CertificateManager.
 */
package com.jaltatia.clientservices.network;

import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.provider.certificate.internal.CertificateUtils;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

/** Makes the certificates the tests use: a CA, and certificates it issues for given names. */
@SuppressWarnings("deprecation")
public final class TestCertificates {
    // Fixed validity: Robolectric's clock stands still in 1970 for this package, while the
    // certificates are checked against the real date.
    private static final Date NOT_BEFORE = new Date(1577836800000L); // 2020-01-01
    private static final Date NOT_AFTER = new Date(2524608000000L); // 2050-01-01
    /**
     * Shared by every instance, and used only to draw serial numbers.
     */
    private static final SecureRandom sRandom = new SecureRandom();
    /**
     * The same password protects the key entry in serverContext and unlocks it in the
     * KeyManagerFactory, so both calls must use this one value.
     */
    private static final char[] PASSWORD = "test".toCharArray();

    public final KeyPair mKeys;
    public final X509Certificate mCertificate;
    /**
     * Null for a root made by ca; chain dereferences it, so chain works only on an issued
     * certificate.
     */
    private final TestCertificates mIssuer;

    private TestCertificates(String name, TestCertificates issuer, GeneralName... altNames) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        mKeys = generator.generateKeyPair();
        mIssuer = issuer;
        X500Principal subject = new X500Principal("CN=" + name);
        X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
        // A random non-negative serial of at most 64 bits, so two certificates from one CA are
        // very unlikely to share a serial.
        certificate.setSerialNumber(new BigInteger(64, sRandom));
        certificate.setSubjectDN(subject);
        // With no issuer, the issuer name equals the subject, which makes the root self-signed;
        // otherwise it copies the CA certificate's subject so the leaf links to that CA.
        certificate.setIssuerDN(issuer == null ? subject : issuer.mCertificate.getSubjectX500Principal());
        certificate.setNotBefore(NOT_BEFORE);
        certificate.setNotAfter(NOT_AFTER);
        certificate.setPublicKey(mKeys.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        // Marked critical; the CA flag is true only for a root, so a verifier treats every issued
        // leaf as an end entity.
        certificate.addExtension(Extension.basicConstraints, true, new BasicConstraints(issuer == null));
        // A root gets no subject alternative name extension, since ca passes none.
        if (altNames.length > 0) {
            certificate.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(altNames));
        }
        // Signs with the issuer's private key, or with the new key for a root; this key must match
        // the issuer name set above, or chain verification fails.
        X509Certificate made = certificate.generate(issuer == null ? mKeys.getPrivate() : issuer.mKeys.getPrivate());
        // The certificate kept is the one CertificateUtils.generateX509Certificate builds from the
        // DER encoding, not the generator's own object.
        mCertificate = CertificateUtils.generateX509Certificate(made.getEncoded());
    }

    public static TestCertificates ca(String name) throws Exception {
        return new TestCertificates(name, null);
    }

    /** A certificate this CA issues for 127.0.0.1 and for the given DNS names. */
    public TestCertificates issue(String name, String... dnsNames) throws Exception {
        GeneralName[] altNames = new GeneralName[dnsNames.length + 1];
        altNames[0] = new GeneralName(GeneralName.iPAddress, "127.0.0.1");
        for (int i = 0; i < dnsNames.length; i++) {
            altNames[i + 1] = new GeneralName(GeneralName.dNSName, dnsNames[i]);
        }
        return new TestCertificates(name, this, altNames);
    }

    /** A certificate this CA issues only for the given DNS name. */
    public TestCertificates issueForName(String dnsName) throws Exception {
        return new TestCertificates(dnsName, this, new GeneralName(GeneralName.dNSName, dnsName));
    }

    public X509Certificate[] chain() {
        // Leaf first, then its CA, which is the order a TLS peer sends them in.
        return new X509Certificate[] {mCertificate, mIssuer.mCertificate};
    }

    /** A server-side TLS context presenting this certificate's chain, trusting the given CAs' clients. */
    public SSLContext serverContext(TestCertificates... clientCas) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading from null creates an empty in-memory store.
        store.load(null, null);
        store.setKeyEntry("server", mKeys.getPrivate(), PASSWORD, chain());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD);
        KeyStore anchors = KeyStore.getInstance("PKCS12");
        anchors.load(null, null);
        // With no client CAs the trust store stays empty.
        for (TestCertificates ca : clientCas) {
            // The alias is the CA's subject name, so if two CAs share a name, only the later one
            // is kept.
            anchors.setCertificateEntry(ca.mCertificate.getSubjectX500Principal().getName(), ca.mCertificate);
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(anchors);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use its default source.
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Puts this certificate in the manager's private trust store, which puts the store in use. */
    public void trustIn(CertificateManager manager) throws Exception {
        // Passes a one-element array that holds only this certificate.
        manager.setCertificates(new X509Certificate[] {mCertificate});
    }
}
