package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;

import com.jaltatia.clientservices.client.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.security.auth.DestroyFailedException;

/**
 * <p>
 * <p>AESEncrypter is used to offer two-way encryption / decryption of data
 * to be securely stored on the device or transmitted to remote side.</p>
 */
public class AESEncrypter {

    public static final int DEFAULT_BUFFER_SIZE = 8192;

    // The BouncyCastle provider
    private static final String PROVIDER_BOUNCY_CASTLE = "BC";

    // ElectronicCookBook mode and PKCS5Padding
    private static final String AES_CIPHER = "AES/ECB/PKCS5Padding";

    private final AESKeyManager mKeyManager;

    /**
     * Contructor for this class.
     * @param context the application's context.
     */
    public AESEncrypter(Context context) {
        mKeyManager = new AESKeyManager(context);
    }

    /**
     * This method asks the Key Manager for access to the SecretKey to be used
     * for encryption purposes.
     *
     * @return <b>SecretKey</b> the SecretKey to be used with an encryption
     * cipher.
     */
    private SecretKey getKey() {
        return mKeyManager.getKey();
    }

    /**
     * Encrypts the given data with the SecretKey provided by the Key Manager.
     *
     * @param input the data to be encrypted
     * @return the encrypted data
     */
    public byte[] encrypt(byte[] input) throws JaltatiaClientServicesEncrypterException {

        try {
            Cipher encryptionCipher = getCipher();
            encryptionCipher.init(Cipher.ENCRYPT_MODE, getKey());
            return encryptionCipher.doFinal(input);
        } catch (InvalidKeyException ike) {
            // This should not happen since we should only pass keys of type
            // that can be used with this algorithm to this routine; but if
            // this does happen, something is really wrong.
            Log.e("Error encrypting data. ", ike);
            throw new AssertionError(ike);

        } catch (IllegalBlockSizeException e) {
            Log.e("Error encrypting data.", e);
            throw new JaltatiaClientServicesEncrypterException(e);
        } catch (BadPaddingException e) {
            Log.e("Error encrypting data. ", e);
            throw new JaltatiaClientServicesEncrypterException(e);
        }
    }

    /**
     * Decrypts the given data with the SecretKey provided by the Key Manager.
     *
     * @param input the data to be decrypted.
     * @return the decrypted data.
     * @throws JaltatiaClientServicesEncrypterException if an error while
     *                                                                  decrypting the data occurs.
     */
    public byte[] decrypt(byte[] input) throws JaltatiaClientServicesEncrypterException {

        try {

            Cipher decryptionCipher = getCipher();
            decryptionCipher.init(Cipher.DECRYPT_MODE, getKey());
            return decryptionCipher.doFinal(input);
        } catch (InvalidKeyException ike) {
            // This should not happen since we should only pass keys of type
            // that can be used with this algorithm to this routine; but if
            // this does happen, something is really wrong.
            Log.e("Error encrypting data.", ike);
            throw new AssertionError(ike);
        } catch (IllegalBlockSizeException e) {
            Log.e("Error encrypting data.", e);
            throw new JaltatiaClientServicesEncrypterException(e);
        } catch (BadPaddingException e) {
            Log.e("Error encrypting data.", e);
            throw new JaltatiaClientServicesEncrypterException(e);
        }
    }

    /**
     * When passed an <code>OutputStream</code> this method returns a new
     * <code>OutputStream</code> which wraps the passed <code>OutputStream</code>,
     * so that all passed data is encrypted before it is transfered into the
     * passed OutputStream.
     *
     * @param out The <code>OutputStream</code>, which receives the encrypted data.
     * @return The new <code>OutputStream</code>.
     * @throws java.io.IOException                       on general input/output exception such as a
     *                                                   connection is broken.
     * @throws JaltatiaClientServicesEncrypterException if there is some
     *                                                                  other kind of problem, but not a general input/output
     *                                                                  problem.
     * @throws java.security.InvalidKeyException         if the key provided to this class
     *                                                   is invalid.
     */
    public OutputStream getCipherOutputStream(OutputStream out)
        throws IOException, JaltatiaClientServicesEncrypterException, InvalidKeyException {

        Cipher encryptionCipher = getCipher();
        encryptionCipher.init(Cipher.ENCRYPT_MODE, getKey());

        return new CipherOutputStream(out, encryptionCipher);
    }

    /**
     * When passed an <code>InputStream</code>, this method returns a new
     * <code>InputStream</code> which wraps the passed <code>InputStream</code>,
     * so that all data is decrypted before it leaves the new <code>InputStream</code>.
     *
     * @param in The <code>InputStream</code>, which reads encrypted data.
     * @return The new <code>InputStream</code>.
     * @throws java.io.IOException                       on general input/output exception such as a
     *                                                   connection is broken.
     * @throws JaltatiaClientServicesEncrypterException if there is some
     *                                                                  other kind of problem, but not a general input/output
     *                                                                  problem.
     * @throws java.security.InvalidKeyException         if the key provided to this class
     *                                                   is invalid.
     */
    public InputStream getPlainTextInputStream(InputStream in) throws
        IOException, JaltatiaClientServicesEncrypterException, InvalidKeyException {

        Cipher decryptionCipher = getCipher();
        decryptionCipher.init(Cipher.DECRYPT_MODE, getKey());

        return new CipherInputStream(in, decryptionCipher);
    }

    /**
     * Returns a Cipher instance for the AES algorithm operating with the ECB
     * block mode and PKCS5 padding with the BouncyCastle provider.
     *
     * @return a Cipher instance for the AES algorithm.
     */
    private Cipher getCipher() {
        try {
            return createCipher();
        } catch (NoSuchAlgorithmException nsae) {
            throw new AssertionError(nsae);
        } catch (NoSuchPaddingException nspe) {
            throw new AssertionError(nspe);
        }
    }

    /**
     * Returns a Cipher instance for the AES algorithm with ECB block mode and
     * PKCS5Padding with the BouncyCastle provider; helper method for
     * {@link #getCipher()}.
     *
     * @return a Cipher instance for the AES algorithm.
     */
    private static Cipher createCipher() throws NoSuchAlgorithmException,
        NoSuchPaddingException {
        Cipher c;
        try {
            // Create a cipher with the bouncy castle provider
            c = Cipher.getInstance(AES_CIPHER, PROVIDER_BOUNCY_CASTLE);
        } catch (NoSuchProviderException e) {
            // Fall back to the default provider
            c = Cipher.getInstance(AES_CIPHER);
        }

        return c;
    }

    /**
     * Asks the key manager to delete its keys.
     *
     * @throws DestroyFailedException if destroy failed.
     */
    public void destroyKeys() throws DestroyFailedException {
        mKeyManager.deleteKeys();
    }
}
