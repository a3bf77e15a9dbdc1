package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64InputStream;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.provider.certificate.CertificateStoreException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Helper class (not a service) to install identity credential certificates.
 * The last extracted credential is kept in static scope so it can be restored even when the client
 * instance was recreated.
 * Expects a base64 encoded, password protected pkcs12 certificate, which is decoded as a stream
 * and loaded into a KeyStore.
 */
class DeskPhoneIdentityCredentialHandler {

    /**
     * Weak references keep the handler from holding the context or client alive, so every use must
     * cope with get() returning null.
     */
    private final WeakReference<Context> contextReference;
    private final WeakReference<Client> clientReference;
    /**
     * This is shared by all handler instances. Only a successful extraction sets it,
     * clearIdentityCredential resets it, and each new handler reads it to reinstall onto a
     * recreated client.
     */
    private static CertificateHolder certificateHolderPersisted = null;
    /**
     * Counts calls to clearIdentityCredential, so a task started before a clear does not keep or
     * install its credential.
     */
    private static volatile int clearCount = 0;

    /**
     * Constructor to set up a certificate handler.
     * Restores a previously extracted identity credential to the given client, if one exists.
     *
     * @param context   context kept for the certificate extraction task
     * @param client    used to restore identity credentials to the clients certificate manager
     */
    DeskPhoneIdentityCredentialHandler(Context context, Client client){
        this.clientReference = new WeakReference<>(client);
        this.contextReference = new WeakReference<>(context);
        // This runs before any new credential arrives, so a freshly built client gets the last
        // extracted credential without a new pkcs12 payload.
        restoreClientIdentityCredential(client);
    }

    /**
     * restores the client identity credential
     * The restore will set the identity credentials in case the client was recreated and the identity
     * credentials were provided before.
     *
     * @param client    client to get the certificate manager, can be null
     */
    private void restoreClientIdentityCredential(Client client) {
        // Nothing has been extracted yet, or it was cleared; restoring is then a no-op.
        if (certificateHolderPersisted != null) {
            if (client != null && client.getCertificateManager() != null) {
                try {
                    client.getCertificateManager().setClientIdentityCertificateChain(certificateHolderPersisted.certificateChain, certificateHolderPersisted.key);
                    Log.d("restored client identity credentials");
                } catch (CertificateEncodingException cee) {
                    Log.e("restoreClientIdentityCredential: certificate encoding exception cause=" + cee.getCause(), cee);
                } catch (InvalidKeyException iae) {
                    Log.e("restoreClientIdentityCredential: invalid key exception", iae);
                } catch (CertificateStoreException cse) {
                    Log.e("restoreClientIdentityCredential: certificate store exception", cse);
                } catch (Exception e) {
                    // Restore failures are only logged, so construction never fails because of a
                    // stored credential.
                    Log.e("restoreClientIdentityCredential: general exception", e);
                }
            } else {
                Log.w("could not restore client identity credentials as client/certificate manager are null");
            }
        }
    }

    public static CertificateHolder getCertificateHolderPersisted() {
        return certificateHolderPersisted;
    }

    /**
     * Sets the client identity credential from a base64 encoded pkcs12 certificate.
     *
     * @param pkcs12base64 base64 encoded pkcs12 password protected X509 certificate
     * @param pkcs12password password for the certificate
     */
    void setIdentityCredential(String pkcs12base64, String pkcs12password) {
        Log.d("setting client identity certificate chain");
        // Each call starts a new task. Decoding and key extraction run in the background, and
        // installation happens afterwards in onPostExecute on the main thread.
        GetCertificateAsyncTask restoreCertService = new GetCertificateAsyncTask(contextReference, clientReference);
        restoreCertService.execute(pkcs12base64, pkcs12password);
    }

    /**
     * Removes an already installed identity credential from the client's certificate manager
     */
    void clearIdentityCredential() {
        // This is cleared before the client checks, so even with the client gone a later handler
        // will not restore the removed credential.
        synchronized (DeskPhoneIdentityCredentialHandler.class) {
            certificateHolderPersisted = null;
            clearCount++;
        }
        Client client = clientReference.get();
        if(client == null) {
            Log.w("Client is null");
            return;
        }
        CertificateManager cm = client.getCertificateManager();

        // Deletion is skipped when no identity certificate is installed.
        if (cm.getClientIdentityCertificate() == null) {
            Log.i("Client identity certificate is not provisioned");
            return;
        }

        Log.d("deleting client identity certificate chain");
        try {
            cm.deleteClientIdentityCertificateChain();
        } catch (CertificateStoreException cse) {
            Log.e("clearIdentityCredential : Client identity certificate chain is empty", cse);
        } catch (IllegalStateException ise) {
            Log.e("clearIdentityCredential : IllegalStateException exception", ise);
        } catch (Exception ex) {
            Log.e("clearIdentityCredential: general exception", ex);
        }
    }

    /**
     * returns a certificate holder containing the extracted certificate chain and private key.
     * returns null if certificate could not be extracted or is invalid.
     */
    private static class GetCertificateAsyncTask extends AsyncTask<String, Void, CertificateHolder> {

        final WeakReference<Context> contextReference;
        final WeakReference<Client> clientReference;
        final int clearCountAtStart;

        GetCertificateAsyncTask(WeakReference<Context> context, WeakReference<Client> clientReference) {
            this.contextReference = context;
            this.clientReference = clientReference;
            this.clearCountAtStart = clearCount;
        }

        @Override
        protected CertificateHolder doInBackground(String... args) {
            X509Certificate[] certificateChain = null;
            PrivateKey key = null;
            CertificateHolder certHolder = null;

            if (args.length != 2) {
                // enforce two parameters given for the pkcs12 certificate/password
                Log.e("GetCertificateAsyncTask: exactly 2 parameters needed (pkcs12base64 and password)");
                return null;
            }

            // assign input parameters
            String pkcs12base64 = args[0];
            String pkcs12password = args[1];

            try {
                // load keystore and certificates
                ByteArrayInputStream byteInStream = new ByteArrayInputStream(pkcs12base64.getBytes()); // stream from base64 encoded pkcs12 string
                // The keystore reads straight through the base64 decoder, so the decoded pkcs12
                // bytes are never held as a separate array.
                Base64InputStream base64 = new Base64InputStream(byteInStream, Base64.DEFAULT); // stream to input for keystore as base64 decoder
                KeyStore keyStoreFromPkcs = KeyStore.getInstance("pkcs12");           // currently pkcs12 supported only
                // A wrong password or malformed payload ends in one of the catch blocks below; the
                // task then returns null.
                keyStoreFromPkcs.load(base64, pkcs12password.toCharArray());           // read content from base64 stream

                // get first alias if present, all alias are ignored except the first one
                String firstAlias = "vantage"; // use as failure fallback if first alias stays empty
                // Only the first alias is used. With no aliases the fixed name stays, no chain is
                // found under it, and nothing is installed.
                Enumeration<String> alias = keyStoreFromPkcs.aliases();
                if (alias.hasMoreElements()) {
                    firstAlias = alias.nextElement();
                }

                // extract certificate and key for client sdk
                Certificate[] certificateChainGeneral = keyStoreFromPkcs.getCertificateChain(firstAlias);    // analyze alias/element in storage
                if (certificateChainGeneral != null) {
                    // The certificate manager takes X509Certificate[], so the chain is copied into
                    // that array type, keeping the keystore order with the leaf certificate first.
                    certificateChain = Arrays.copyOf(certificateChainGeneral, certificateChainGeneral.length, X509Certificate[].class);   // convert Certificate[] to X509Certificate[]
                }
                // The same password unlocks both the store and the private key entry.
                key = (PrivateKey) keyStoreFromPkcs.getKey(firstAlias, pkcs12password.toCharArray());
            } catch (KeyStoreException kse) {
                Log.e("DeskPhoneIdentityCredentialHandler: KeyStore Exception", kse);
            } catch (CertificateException ce) {
                Log.e("DeskPhoneIdentityCredentialHandler: Certificate Exception", ce);
            } catch (NoSuchAlgorithmException nse) {
                Log.e("DeskPhoneIdentityCredentialHandler: No Such Algorithm Exception", nse);
            } catch (IOException ioe) {
                Log.e("DeskPhoneIdentityCredentialHandler: IO Exception", ioe);
            } catch (UnrecoverableKeyException uke) {
                Log.e("DeskPhoneIdentityCredentialHandler: Unrecoverable Key Exception", uke);
            }

            // on successful read - save to persistent holder
            if(key != null && certificateChain != null) {
                certHolder = new CertificateHolder(key, certificateChain);
                synchronized (DeskPhoneIdentityCredentialHandler.class) {
                    if (clearCountAtStart == clearCount) {
                        certificateHolderPersisted = certHolder;
                    }
                }
            }
            // A null result tells onPostExecute that extraction failed.
            return certHolder;
        }

        @Override
        @SuppressWarnings("PMD.SystemPrintln")
        protected void onPostExecute(CertificateHolder certHolder) {
            // actually installs
            Log.d("GetCertificateAsyncTask: onPostExecute - installing to client sdk store");
            // The client may have been collected while the task ran; the persisted holder is still
            // set and will be restored by the next handler.
            Client client = clientReference.get();
            if(client == null) {
                Log.e("client is null");
                return;
            }

            CertificateManager cm = client.getCertificateManager();
            if (certHolder == null) {
                Log.e("Identity Certificate could no be extracted");
                return;
            }
            if (clearCountAtStart != clearCount) {
                Log.i("Identity credential was cleared during extraction");
                return;
            }

            try {
                // Install errors are only logged. The holder was already persisted in
                // doInBackground, so later handlers will still try to restore it.
                cm.setClientIdentityCertificateChain(certHolder.certificateChain, certHolder.key);
            } catch (CertificateEncodingException cee) {
                Log.e("GetCertificateAsyncTask: certificate encoding exception cause=" + cee.getCause(), cee);
            } catch (InvalidKeyException iae) {
                Log.e("GetCertificateAsyncTask: invalid key exception", iae);
            } catch (CertificateStoreException cse) {
                Log.e("GetCertificateAsyncTask: certificate store exception", cse);
            } catch (Exception e) {
                Log.e("GetCertificateAsyncTask: general exception", e);
            }
        }
    }

    /**
     * Pairs the private key with its chain; the array is kept as passed in.
     */
    private static class CertificateHolder {
        private final PrivateKey key;
        private final X509Certificate[] certificateChain;

        public CertificateHolder(PrivateKey key, X509Certificate[] certificateChain) {
            this.key = key;
            this.certificateChain = certificateChain;
        }
    }
}
