package com.jaltatia.clientservices.provider.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.network.TestCertificates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.cert.X509Certificate;

@RunWith(RobolectricTestRunner.class)
public class CertificateManagerTest {

    @Test
    public void storesReadsAndDeletesIdentityAndReadsPrivateTrustStore() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        TestCertificates ca = TestCertificates.ca("Test CA");
        TestCertificates identity = ca.issueForName("phone.example.test");
        assertNull(manager.getClientIdentityCertificateChain());
        assertEquals(0, manager.getCertificates().length);

        manager.setClientIdentityCertificateChain(identity.chain(), identity.mKeys.getPrivate());
        ca.trustIn(manager);

        // A new manager reads what the first one stored: the identity through the PKCS12 store,
        // whose password is kept by the AES key store.
        CertificateManager reloaded = new CertificateManager();
        assertArrayEquals(identity.chain(), reloaded.getClientIdentityCertificateChain());
        assertEquals(identity.mCertificate, reloaded.getClientIdentityCertificate());
        assertArrayEquals(identity.mKeys.getPrivate().getEncoded(), reloaded.getClientPrivateKey().getEncoded());
        assertArrayEquals(new X509Certificate[] {ca.mCertificate}, manager.getCertificates());

        reloaded.deleteClientIdentityCertificateChain();
        assertNull(reloaded.getClientIdentityCertificateChain());
        assertNull(reloaded.getClientPrivateKey());
        assertNull(new CertificateManager().getClientIdentityCertificate());
    }
}
