package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.SecretKey;

/**
 * Keeps a symmetric key in a password protected key store file, private to the application.
 */
class CryptoKeyStoreProvider {

    private final Context mContext;
    private final String mFileName;
    private final char[] mPassword;

    /**
     * @param context  the application's context.
     * @param fileName name of the key store file in the application's files directory.
     * @param password password protecting the key store file and its entries.
     */
    CryptoKeyStoreProvider(Context context, String fileName, char[] password) {
        mContext = context;
        mFileName = fileName;
        mPassword = password;
    }

    /**
     * @return <code>true</code> if the key store file exists.
     */
    boolean doesKeyStoreFileExist() {
        return mContext.getFileStreamPath(mFileName).exists();
    }

    /**
     * Reads the secret key stored under the given alias.
     *
     * @param alias the alias of the key.
     * @return the secret key.
     * @throws CryptoKeyStoreException if the file cannot be read or holds no such key.
     */
    SecretKey getKeyFromKeystore(String alias) throws CryptoKeyStoreException {
        try (InputStream in = mContext.openFileInput(mFileName)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(in, mPassword);
            Key key = keyStore.getKey(alias, mPassword);
            if (!(key instanceof SecretKey)) {
                throw new CryptoKeyStoreException("No secret key stored under " + alias);
            }
            return (SecretKey) key;
        } catch (IOException | GeneralSecurityException e) {
            throw new CryptoKeyStoreException(e);
        }
    }

    /**
     * Writes a new key store file holding only the given key, replacing any earlier file.
     *
     * @param key   the secret key.
     * @param alias the alias of the key.
     * @throws CryptoKeyStoreException if the file cannot be written.
     */
    void saveKeyInNewKeyStoreFile(SecretKey key, String alias) throws CryptoKeyStoreException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(mPassword));
            try (OutputStream out = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE)) {
                keyStore.store(out, mPassword);
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new CryptoKeyStoreException(e);
        }
    }
}
