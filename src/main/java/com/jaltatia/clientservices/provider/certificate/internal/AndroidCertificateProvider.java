package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.provider.certificate.AppCertificateStoreNotInUseException;
import com.jaltatia.clientservices.provider.certificate.CertificateStoreException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The <code>AndroidCertificateProvider</code> class implements the functions of the Android certificate Provider.
 * <p/>
 * <code>AndroidCertificateProvider</code> class holds <code>PKCS12BackedClientIdentityCertificateStore</code> to manage
 * Client Identity chain. This class can also hold additional certificates to be trusted for peer identity
 * verification, kept in the private trust store file <code>JaltatiaTrust</code>.
 * <p/>
 * <code>AndroidCertificateProvider</code> supports following peer verification scenarios:
 * <ul>
 *     <li>Trust store mode is <code>PRIVATE_ONLY</code>
 *          In this case, peers are verified against only the private trust store, if it is enabled
 *          and in use, otherwise against the system trust store.
 *     </li>
 *     <li>Trust store mode is <code>PRIVATE_AND_SYSTEM</code>
 *          In this case, peers are verified against the private trust store combined with
 *          the system trust store.
 *     </li>
 * </ul>
 */
public class AndroidCertificateProvider {
    private static final String JALTATIA_PRIVATE_KEY_STORE = "JaltatiaTrust";
    private static final char[] JALTATIA_KEY_STORE_PASSWORD = "<TRUST_STORE_PASSWORD>".toCharArray();
    private static final String TAG = AndroidCertificateProvider.class.getSimpleName();
    private static CertificateFactory mCertificateFactory;
    private final PKCS12BackedClientIdentityCertificateStore mIdentitySecureStore;

    private final Lock _mKeyStoreLock = new ReentrantLock();
    private final AndroidCertificateProviderSecurityPolicy mSecurityPolicy;
    private boolean isCertificateStoreInUse =false;
    private TrustManager[] mTrustManagers;
    private Context mContext;

    static {
        mCertificateFactory = null;
        try {
            mCertificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ex) {
            Log.w("Unable to get an instance of a certificate factory. ", ex);
        }
    }

    /**
     * Constructs the <code>AndroidCertificateProvider</code> object with the given security policy.
     *
     */
    public AndroidCertificateProvider(AndroidCertificateProviderSecurityPolicy securityPolicy)
            throws CertificateStoreException {
        mSecurityPolicy = securityPolicy;
        mContext = App.getContext();

        mIdentitySecureStore = new PKCS12BackedClientIdentityCertificateStore(mContext, new AESEncrypter(mContext));
        mIdentitySecureStore.mayLoad();
    }

    /**
     * Constructs the <code>AndroidCertificateProvider</code> object. Uses default security policy.
     */
    private AndroidCertificateProvider() throws CertificateStoreException {
        this(new AndroidCertificateProviderSecurityPolicy());
    }

    /**
     * Set up the application for use with this certificate provider.
     * <p/>
     * Loads the private trust store file if the private trust store is enabled.
     *
     * @throws CertificateStoreException on any internal error.
     */
    public void createStore() throws CertificateStoreException {
        String METHOD_TAG = TAG + ".createStore(): ";

        KeyStore keyStore = createJavaKeyStore();

        try {
            if (mSecurityPolicy.isPrivateTrustStoreEnabled()) {
                InputStream is = mContext.openFileInput(JALTATIA_PRIVATE_KEY_STORE);
                try {
                    keyStore.load(is, JALTATIA_KEY_STORE_PASSWORD);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
                isCertificateStoreInUse = true;
            } else {
                Log.i(METHOD_TAG + "Private trust store has not been enabled.");
                isCertificateStoreInUse = false;
                keyStore = null;
            }
        } catch (FileNotFoundException e) {
            Log.w(METHOD_TAG + "Could not find the KeyStore file to load.");
            keyStore = null;
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateStoreException(e);
        } catch (CertificateException e) {
            throw new CertificateStoreException(e);
        } catch (IOException e) {
            throw new CertificateStoreException(e);
        }
        setKeyStore(keyStore);

        Log.i(METHOD_TAG + "Using application's certificate store = " + isCertificateStoreInUse);
    }


    /**
     * Method used to create java key store.
     *
     * @return java key store object.
     * @throws CertificateStoreException on any internal error abstracting the details from the product layer.
     */
    private KeyStore createJavaKeyStore() throws CertificateStoreException {

        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            return keyStore;
        } catch (KeyStoreException e) {
            throw new CertificateStoreException(e);
        } catch (CertificateException e) {
            throw new CertificateStoreException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateStoreException(e);
        } catch (IOException e) {
            throw new CertificateStoreException(e);
        }
    }


    /**
     * Used to set the KeyStore object. Creates associated SSL delegates.
     *
     * @param keyStore java keystore object.
     */
    private void setKeyStore(KeyStore keyStore) {

        String METHOD_TAG = TAG + ".setKeyStore(): ";

        _mKeyStoreLock.lock();

        try {
            mTrustManagers = getTrustManagers(keyStore);

        } finally {
            _mKeyStoreLock.unlock();
        }

        isCertificateStoreInUse = (keyStore == null) ? false : true;

        Log.i(METHOD_TAG + "Application certificate store is " + (isCertificateStoreInUse ? "in use." : "not in use"));
    }

    /**
     * Returns trust managers corresponds to the Key Store
     *
     * @param keyStore object.
     * @return array of trust manager objects.
     */
    private static TrustManager[] getTrustManagers(KeyStore keyStore) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            return tmf.getTrustManagers();

        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }


    private static TrustManager[] getSystemTrustManagers() {
        return getTrustManagers(null);
    }

    /**
     * Returns trust manager objects.
     *
     * @param overridePrivateTrustStore flag to indicate whether to overrider private trust store.
     * @return trust managers
     */
    private TrustManager[] getDelegates(boolean overridePrivateTrustStore) {

        String METHOD_TAG = TAG + ".getDelegates(): ";

        _mKeyStoreLock.lock();

        try {

            if (overridePrivateTrustStore) {
                Log.d(METHOD_TAG + "Private Trust store override: "
                      + "Using the trusted anchors from system trust store.");
                return getSystemTrustManagers();
            }

            if (TrustStoreMode.PRIVATE_ONLY == mSecurityPolicy.getTrustStoreMode()) {
                if (mSecurityPolicy.isPrivateTrustStoreEnabled() && isCertificateStoreInUse()) {
                    Log.i(METHOD_TAG + "Trust store mode has been set to \"privateOnly\"; "
                          + "using the trusted anchors from private trust store.");
                    return mTrustManagers;

                } else {
                    Log.i(METHOD_TAG + "Trust store mode has been set to \"privateOnly\", "
                          + "but the private trust store has not been created; "
                          + "using system trust store for certificate validation");
                    return getSystemTrustManagers();
                }
            }

            // Private and system trust store mode.

            Log.i(METHOD_TAG + "Trust store mode has been set to \"privateAndSystem\" "
                  + "using the trusted anchors from private and system trust store.");

            return getCombinedTrustManagers();

        } finally {
            _mKeyStoreLock.unlock();
        }
    }

    private TrustManager[] getCombinedTrustManagers() {
        if (null != mTrustManagers) {
            return concatTrustManagers(mTrustManagers, getSystemTrustManagers());

        } else {
            // No private trust managers available; use the system ones only
            return getSystemTrustManagers();
        }
    }

    private TrustManager[] concatTrustManagers(TrustManager[] tm1, TrustManager[] tm2) {

        TrustManager[] tm = new TrustManager[tm1.length + tm2.length];
        System.arraycopy(tm1, 0, tm, 0, tm1.length);
        System.arraycopy(tm2, 0, tm, tm1.length, tm2.length);
        return tm;
    }

    /**
     * Returns true if application certificate store is in-use.
     *
     * @return <code>true</code> if application is in use else <code>false</code>.
     */

    public boolean isCertificateStoreInUse() {
        return isCertificateStoreInUse;
    }

    /**
     * Method to commit the certificates in-memory to a file.
     *
     * @param keyStore keystore object to persist, or <code>null</code> to delete the store file.
     * @throws CertificateException on any internal error.
     */
    private void persistCertificateStore(KeyStore keyStore) throws CertificateException {
        String METHOD_TAG = TAG + ".persistCertificateStore(): ";
        if (keyStore == null) {
            Log.i(METHOD_TAG + "Deleting certificate store.");
            mContext.deleteFile(JALTATIA_PRIVATE_KEY_STORE);
        } else {
            OutputStream os = null;
            try {
                os = mContext.openFileOutput(JALTATIA_PRIVATE_KEY_STORE + ".tmp", Context.MODE_PRIVATE);
                keyStore.store(os, JALTATIA_KEY_STORE_PASSWORD);
                os.close();
                os = null;
                if (!mContext.getFileStreamPath(JALTATIA_PRIVATE_KEY_STORE + ".tmp")
                        .renameTo(mContext.getFileStreamPath(JALTATIA_PRIVATE_KEY_STORE))) {
                    throw new IOException("Unable to replace certificate store file.");
                }
            } catch (IOException e) {
                Log.e(METHOD_TAG + "Error occurred while closing certificate store.", e);
                throw new CertificateException(e);
            } catch (KeyStoreException e) {
                Log.e(METHOD_TAG + "Error occurred while closing certificate store.", e);
                throw new CertificateException(e);
            } catch (NoSuchAlgorithmException e) {
                Log.e(METHOD_TAG + "Error occurred while closing certificate store.", e);
                throw new CertificateException(e);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        setKeyStore(keyStore);
    }


    /**
     * Method to set private trust anchor certificates in the certificate store.
     *
     * @param trustedAnchors Private trusted anchor certificates to be added to the certificate store.
     * @throws CertificateException on any internal error.
     */
    public void setCertificates(String[] trustedAnchors) throws CertificateException {
        String METHOD_TAG = TAG + ".setCertificates(): ";

        KeyStore keyStore = createJavaKeyStore();

        if (null == keyStore) {
            Log.e(METHOD_TAG
                  + "Unable to create a keystore to create an application's certificate store.");
            throw new CertificateException();
        }

        // Add certificates
        for (String certificate : trustedAnchors) {
            X509Certificate x509 = CertificateUtils.convertToX509Certificate(certificate);

            if (x509 == null) {
                Log.e(METHOD_TAG + "Invalid formatted certificate received, cannot add to certificate store");
                throw new CertificateException();
            }

            try {
                Log.d(METHOD_TAG + "Adding certificate = " + x509.getSubjectDN().getName());
                keyStore.setCertificateEntry(generateCertificateAlias(), x509);
            } catch (KeyStoreException e) {
                Log.e(METHOD_TAG + "Failed to add a certificate to the store.", e);
                throw new CertificateStoreException(e);
            }
        }

        persistCertificateStore(keyStore);

        Log.d(METHOD_TAG + "Certificate store is populated successfully, put it to use.");
    }

    /**
     * Method to get accepted issuers.
     *
     * @return array of accepted issuer certificates.
     */
    private X509Certificate[] getAcceptedIssuers() {
        String METHOD_TAG = TAG + ".getAcceptedIssuers(): ";
        if (!isCertificateStoreInUse()) {
            Log.w(METHOD_TAG + "Application certificate store is not in-use");
            return null;
        }

        try {
            _mKeyStoreLock.lock();

            if (null == mTrustManagers) {
                Log.e(METHOD_TAG + "Application certificate store does not contain any issuers.");
                return null;
            }

            List<X509Certificate> certificateList = new ArrayList<>();

            for (TrustManager tm : mTrustManagers) {
                if (!(tm instanceof X509TrustManager)) {
                    continue;
                }

                final X509Certificate[] acceptedIssuers =
                    ((X509TrustManager) tm).getAcceptedIssuers();
                for (X509Certificate certificate : acceptedIssuers) {
                    certificateList.add(certificate);
                }
            }

            return certificateList.toArray(new X509Certificate[certificateList.size()]);

        } finally {
            _mKeyStoreLock.unlock();
        }
    }

    /**
     * Method to validate the given certificate(server certificates) against the trusted certificates in the
     * trust store.
     *
     * @param certificateChain                List of server certificates to validate
     * @param expectedServiceDomain           Expected service domain to be matched against the certificate.
     * @param expectedRemoteHostname          Expected remote host name to be matched against the certificate.
     * @param peerPort                        port number of the peer.
     * @param overridePrivateTrustStore       flag to check on private trust store
     * @param requestId                       request ID.
     * @exception CertificateException  on any error related to certificates.
     */
    public void validateCertificates(
            String[] certificateChain,
            String expectedServiceDomain,
            String expectedRemoteHostname,
            int peerPort,
            boolean overridePrivateTrustStore,
            int requestId) throws CertificateException {
        String methodName = TAG + ".validateCertificates(): ";

        ArrayList<X509Certificate> certificateList = new ArrayList<>();

        for (String certificate : certificateChain) {
            X509Certificate x509 = CertificateUtils.convertToX509Certificate(certificate);
            if (x509 == null) {
                throw new CertificateParsingException();
            }

            certificateList.add(x509);
        }

        X509Certificate[] chain = certificateList.toArray(new X509Certificate[certificateList.size()]);

        if (chain == null)
            throw new IllegalArgumentException("Invalid certificate chain received.");

        try {
            checkServerTrusted(chain, getDelegates(overridePrivateTrustStore));
        } catch (CertificateException ex) {
            Log.e(methodName + " Certificate exception occurred due to " + ex.getMessage());
            Log.e(methodName + " Root cause:" + getRootCause(ex).toString());
            // Check if certificate is expired
            Log.i(methodName + " Verifying if this exception is due to expired certificate chain.");
            checkValidity(chain);
            throw ex;
        }

        checkValidity(chain);

        Log.seci(methodName + RequestIdLogger.create(requestId)
                 + "The certificate is not revoked.");

        new AndroidHostnameValidator().validateHostname(
            chain[0], expectedServiceDomain, expectedRemoteHostname, peerPort, requestId);

        Log.seci(methodName + RequestIdLogger.create(requestId)
                 + "Certificate hostname is valid.");
    }

    private void checkServerTrusted(X509Certificate[] chain, TrustManager[] trustManager)
            throws CertificateException {

        CertificateException certificateException =
            new CertificateException("Untrusted certificate chain; unable to find trusted anchors");

        for (TrustManager tm : trustManager) {
            try {
                if (!(tm instanceof X509TrustManager)) {
                    continue;
                }

                ((X509TrustManager) tm).checkServerTrusted(chain, "RSA");

                return;
            } catch (CertificateException ex) {
                certificateException = new CertificateException(ex);
            }
        }

        throw certificateException;
    }

    private void checkValidity(X509Certificate[] chain)
            throws CertificateExpiredException, CertificateNotYetValidException {
        if (chain == null)
            throw new IllegalArgumentException("Invalid certificate chain received.");

        for (X509Certificate certificate : chain)
            certificate.checkValidity();
    }

    /**
     * Method to delete internal certificate store if exists.
     *
     * @exception AppCertificateStoreException if certificate store exception occurs
     * @exception AppCertificateStoreNotInUseException   if certificate store is not in use.
     */
    public void deleteCertStore() throws AppCertificateStoreException,
            AppCertificateStoreNotInUseException {
        String METHOD_TAG = TAG + ".deleteCertStore(): ";
        if (!isCertificateStoreInUse()) {
            Log.w(METHOD_TAG + "Application's certificate store is not in use.");
            throw new AppCertificateStoreNotInUseException();
        }

        try {
            isCertificateStoreInUse = false;
            persistCertificateStore(null);
        } catch (CertificateException e) {
            Log.w(METHOD_TAG + "Exception received while deleting certificate store");
            throw new AppCertificateStoreException(e);
        }
    }

    /**
     * The method will return base64 encoded client identity certificate chain.
     * Each element of the chain array will be a PEM encoded X509 certificate.
     *
     * @return array of String[]
     */
    public String[] getClientIdentityCertificateChain() {

        String METHOD_TAG = TAG + ".getClientIdentityCertificateChain(): ";

        try {
            final String[] cert = mIdentitySecureStore.getIdentityCertificateChainAsPEMStringArray();

            if (0 != cert.length) {
                Log.w(METHOD_TAG + "Endpoint certificate = " + cert);
                return cert;
            }
        } catch (CertificateStoreException e) {
            Log.w(METHOD_TAG + "Unable to retrieve endpoint certificate", e);
        } catch (CertificateEncodingException e) {
            Log.w(METHOD_TAG + "Unable to encode endpoint certificate ", e);
        }

        return new String[0];
    }

    /**
     * This method sets the client identity certificate chain. Each element of the chain array will
     * be a PEM encoded X509 certificate. The chain and key are saved to the end point identity store
     * <code>PKCS12BackedClientIdentityCertificateStore</code>.
     *
     * @param list array of X509 certificate chain.
     * @param privateKey pem encoded private key to client identity certificate.
     * @throws CertificateException on any internal error abstracting the details from the product layer
     * @throws CertificateStoreException
     */
    public void setClientIdentityCertificateChain(String[] list, String privateKey)
            throws CertificateException, CertificateStoreException {
        mIdentitySecureStore.saveCertificateChainAndKey(list, privateKey.toCharArray());
    }

    /**
     * Method used to get the private key of the client identity certificate.
     *
     * @return PEM encoded private key.
     */
    public String getClientPrivateKey() {
        return mIdentitySecureStore.getPEMEncodedPrivateKeyString();
    }

    /**
     * Method used to delete existing endpoint certificate chain.
     *
     * @throws CertificateStoreException on any internal error abstracting the details from the product layer
     */
    public void deleteClientIdentityCertificateChain()
            throws CertificateStoreException {

        mIdentitySecureStore.deleteCertificateStore();
    }

    /**
     * Returns collection of Base64 encoded certificates.
     *
     * @return collection of base 64 PEM
     * encoded certificates.
     * @throws AppCertificateStoreException if certificate store exception occurs
     * @throws AppCertificateStoreNotInUseException   is certificate store is not in use.
     */
    public String[] getCertificates() throws AppCertificateStoreException,
            AppCertificateStoreNotInUseException {
        String METHOD_TAG = TAG + ".getCertificates(): ";

        if (!isCertificateStoreInUse()) {
            Log.w(METHOD_TAG + "Application certificate store is not in use");
            throw new AppCertificateStoreNotInUseException();
        }

        List<String> encodedCertificateList = new ArrayList<>();

        X509Certificate[] certificates = getAcceptedIssuers();
        for (X509Certificate certificate : certificates) {
            try {
                String base64Cert = CertificateUtils.convertToPEMString(certificate);
                encodedCertificateList.add(base64Cert);
            }
            catch (CertificateEncodingException ex) {
                Log.w(METHOD_TAG + "Encoding error occurred = " + ex.getMessage());
                Log.w(METHOD_TAG + "Root cause:" + getRootCause(ex).toString());
            }
        }

        return encodedCertificateList.toArray(new String[encodedCertificateList.size()]);
    }

    private static String generateCertificateAlias() {
        return UUID.randomUUID().toString();
    }

    private static Throwable getRootCause(final Throwable throwable) {
        final List<Throwable> list = getThrowableList(throwable);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static List<Throwable> getThrowableList(Throwable throwable) {
        final List<Throwable> list = new ArrayList<Throwable>();
        while (throwable != null && !list.contains(throwable)) {
            list.add(throwable);
            throwable = throwable.getCause();
        }
        return list;
    }
}
