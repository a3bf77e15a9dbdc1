package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;

import com.jaltatia.clientservices.client.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.DestroyFailedException;

/**
 * This class provides key services for the AES {@link AESEncrypter} class.
 * <p>
 * AESKeyManager gives the symmetric key needed by the {@link AESEncrypter}.
 */
public class AESKeyManager {

    /**
     * Name of the symmetric keystore file holding the AES key.
     */
    static final String CRYPTO_KEY_STORE_FILE_NAME = "JaltatiaClientServicesKM.keystore";

    /**
     * Name used to retrieve key from the symmetric key store
     */
    static final String CRYPTO_KEY_STORE_ALIAS = "JaltatiaClientServicesEncryptionKey";

    /**
     * Key used to de/encrypt the symmetric key store.
     */
    static final char[] CRYPTO_KEY_STORE_PASSWORD = "<KEY_STORE_PASSWORD>".toCharArray();

    /**
     * Key Length should not be altered
     */
    static final int AES_KEY_LENGTH = 256;


    /**
     * Key determined when this manager is constructed and reused subsequently.
     */
    private SecretKey key;

    public AESKeyManager(Context context) {
        key = determineSecretKey(context);
    }

    /**
     * Gets the key request by AESEncrypter class during encryption /decryption
     *
     * @return Secret Key
     */
    SecretKey getKey() {
        return key;
    }

    /**
     * Retrieves the key from the keystore file.
     * If the file is not present or if there are any errors, it generates a secret key and stores in keystore file
     *
     * @return Secret Key
     */
    private SecretKey determineSecretKey(Context context) {
        CryptoKeyStoreProvider store = new CryptoKeyStoreProvider(context, CRYPTO_KEY_STORE_FILE_NAME, CRYPTO_KEY_STORE_PASSWORD);
        SecretKey k;

        if (store.doesKeyStoreFileExist()) {
            Log.d("Retrieving symmetric key from keystore file");
            try {
                return store.getKeyFromKeystore(CRYPTO_KEY_STORE_ALIAS);
            } catch (CryptoKeyStoreException cse) {
                Log.w("Failed to retrieve existing key from keystore, so generating a new key." + cse.getMessage());
            }
        }

        Log.d("Generated new symmetric key");
        k = generateSecretKey();
        try {
            store.saveKeyInNewKeyStoreFile(k, CRYPTO_KEY_STORE_ALIAS);
        } catch (CryptoKeyStoreException cse) {
            Log.w("Failed to save new key to file.", cse);
        }

        return k;
    }

    /**
     * Generate a new symmetric key; called only if no key could be
     * read from the key store.
     */
    private SecretKey generateSecretKey() throws AssertionError {
        try {
            return generateAesKey();
        } catch (NoSuchAlgorithmException nsae) {
            Log.e("Error generating a secret key." , nsae);
            throw new AssertionError(nsae);
        }
    }

    /**
     * This method used when the keystore file was not previously created OR was not able to read the key from previously created keystore file
     * This method creates the AES secret key.
     *
     * @return SecretKey
     * @throws NoSuchAlgorithmException if algorithm AES was not found
     */
    private SecretKey generateAesKey() throws NoSuchAlgorithmException {

        //Generate a 256-bit key
        SecureRandom secureRandom = new SecureRandom();
        // Do *not* seed secureRandom! Automatically seeded from system entropy.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(AES_KEY_LENGTH, secureRandom);
        return keyGenerator.generateKey();
    }

    /**
     * Called from certificate module to delete the keys; currently does nothing.
     *
     * @throws DestroyFailedException if destroy failed.
     */
    public void deleteKeys() throws DestroyFailedException {
    }
}
