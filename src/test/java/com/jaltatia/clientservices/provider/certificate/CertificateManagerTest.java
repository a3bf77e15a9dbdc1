/*
 * Tests the certificate manager's persistent client identity and private trust store. An identity
 * chain and key stored by one manager are read back by a fresh manager, and after deletion neither
 * that manager nor a newer one finds them. A client set to use only its private trust store is
 * then checked. Through an IntegratedTrustManager it must accept a chain issued by a CA added to
 * that store, and reject a valid root from the platform's default trust store. TestCertificates
 * issues the test CA and the certificates it signs.
 */
package com.jaltatia.clientservices.provider.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientConfiguration;
import com.jaltatia.clientservices.common.SecurityPolicyConfiguration;
import com.jaltatia.clientservices.network.TestCertificates;
import com.jaltatia.clientservices.network.security.IntegratedTrustManager;
import com.jaltatia.clientservices.provider.certificate.internal.TrustStoreMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class CertificateManagerTest {

    @Test
    public void storesReadsAndDeletesIdentityAndReadsPrivateTrustStore() throws Exception {
        // Starting a client first gives the manager its storage; at this point no identity and no
        // trusted certificate exist.
        CertificateManager manager = TestStart.client().getCertificateManager();
        TestCertificates ca = TestCertificates.ca("Test CA");
        TestCertificates identity = ca.issueForName("phone.example.test");
        assertNull(manager.getClientIdentityCertificateChain());
        assertEquals(0, manager.getCertificates().length);

        manager.setClientIdentityCertificateChain(identity.chain(), identity.mKeys.getPrivate());
        // Adds the CA to the manager's trust store; the getCertificates check further down expects
        // exactly this one certificate there.
        ca.trustIn(manager);

        // A new manager reads what the first one stored: the identity through the PKCS12 store,
        // whose password is kept by the AES key store.
        CertificateManager reloaded = new CertificateManager();
        assertArrayEquals(identity.chain(), reloaded.getClientIdentityCertificateChain());
        assertEquals(identity.mCertificate, reloaded.getClientIdentityCertificate());
        assertArrayEquals(identity.mKeys.getPrivate().getEncoded(), reloaded.getClientPrivateKey().getEncoded());
        assertArrayEquals(new X509Certificate[] {ca.mCertificate}, manager.getCertificates());

        // Deletion removes both the chain and the private key, and a third manager created
        // afterwards also finds no identity, so the deletion is persisted.
        reloaded.deleteClientIdentityCertificateChain();
        assertNull(reloaded.getClientIdentityCertificateChain());
        assertNull(reloaded.getClientPrivateKey());
        assertNull(new CertificateManager().getClientIdentityCertificate());
    }

    @Test
    public void clientWithPrivateOnlyTrustStoreValidatesOnlyAgainstIt() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The client's storage path is the application's files directory.
        ClientConfiguration configuration = new ClientConfiguration(application, application.getFilesDir().getAbsolutePath());
        SecurityPolicyConfiguration securityPolicy = configuration.getSecurityPolicyConfiguration();
        // Both settings are needed: the private trust store is switched on, and the mode excludes
        // the system anchors.
        securityPolicy.setPrivateTrustStoreEnabled(true);
        securityPolicy.setTrustStoreMode(TrustStoreMode.PRIVATE_ONLY);
        CertificateManager manager = new Client(configuration, application, null, Looper.getMainLooper())
                .getCertificateManager();
        TestCertificates ca = TestCertificates.ca("Test CA");
        ca.trustIn(manager);
        IntegratedTrustManager trustManager = new IntegratedTrustManager(manager);

        // A server chain issued by the privately trusted CA must pass; an exception here fails the
        // test.
        trustManager.checkServerTrusted(ca.issue("server").chain(), "RSA");
        try {
            // A currently valid system root must be rejected, because only the anchors of the
            // private trust store count.
            trustManager.checkServerTrusted(new X509Certificate[] {systemRoot()}, "RSA");
            fail("a root of the system trust store was accepted");
        } catch (CertificateException expected) {
            // only the private trust store's anchors count
        }
    }

    /** A currently valid root certificate of the system trust store. */
    private static X509Certificate systemRoot() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore loads the platform's default trust anchors.
        factory.init((KeyStore) null);
        for (X509Certificate root : ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()) {
            try {
                // Expired roots are skipped, so the rejection above comes from the trust store
                // mode and not from an expiry.
                root.checkValidity();
                return root;
            } catch (CertificateException expired) {
                // try the next one
            }
        }
        // Fails the test when no default root is currently valid.
        throw new AssertionError("no valid system root");
    }
}
