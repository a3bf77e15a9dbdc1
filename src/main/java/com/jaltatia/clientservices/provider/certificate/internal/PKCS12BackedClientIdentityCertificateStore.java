/*
 * Keeps one client identity, a private key with its certificate chain, in a PKCS12 key store that
 * lives in memory and is mirrored to an app-private file encrypted through the supplied
 * AESEncrypter. mayLoad reads and decrypts that file once. The save methods write a modified copy
 * of the store back to disk before it replaces the in-memory one. The getters read the current
 * store under a lock and return a key, a chain or PEM text. deleteCertificateStore removes the
 * file, clears the in-memory store and destroys the encrypter's keys.
 */
package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.provider.certificate.CertificateStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.security.auth.DestroyFailedException;

public class PKCS12BackedClientIdentityCertificateStore {
	/**
	 * Guards reads and swaps of mPKCS12KeyStore in the save, get and setKeyStore paths; mayLoad
	 * uses the object monitor instead.
	 */
	private final Lock _mKeyStoreLock = new ReentrantLock();

	private static final String JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG = "com.jaltatia.clientservices.manual.universal";
	private static final String JALTATIA_PRIVATE_KEY_ALIAS_SCEP_CONFIG = "com.jaltatia.clientservices.scep.universal";
	/**
	 * File name in the app's private files directory; persistKeyStore also writes a sibling file
	 * with a ".tmp" suffix.
	 */
	private static final String JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE = "JaltatiaIdentity";
	private final AESEncrypter mEncrypter;
	
	/**
	 * Null until mayLoad finds a file or a save succeeds, and again after deletion; each getter
	 * checks for null first.
	 */
	private KeyStore mPKCS12KeyStore = null;
	private Context mContext;
	/**
	 * The same password protects both the stored file and the key entry inside it, so load, store,
	 * copy and getKey all pass it.
	 */
	private final char[] mKeyStoreSecret;
	
	public PKCS12BackedClientIdentityCertificateStore(Context context, AESEncrypter encrypter) {
		mKeyStoreSecret = "JaltatiaClientServices@1234".toCharArray();
		mContext = context;
		mEncrypter = encrypter;
	}
	
	/**
	 * Loads at most once: a non-null store short-circuits, so to reread the file the store must
	 * first be cleared, for example by deleteCertificateStore.
	 */
	synchronized public void mayLoad() throws CertificateStoreException {
		if(mPKCS12KeyStore != null) {
			Log.d("Identity certificate store is already created.");
			return;
		}
		
		KeyStore keyStore = null;
		InputStream in = null;
		InputStream plainTextIn = null;
		try {
			// The file is decrypted as a stream and fed straight to KeyStore.load, so no plain
			// PKCS12 bytes are written to disk.
			keyStore = createEmptyPKCS12KeyStore();
			in = mContext.openFileInput(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE);
			plainTextIn = mEncrypter.getPlainTextInputStream(in);
			
			keyStore.load(plainTextIn, mKeyStoreSecret);
		} catch (FileNotFoundException e) {
			Log.d("Identity certificate store is either missing or not created.");
			keyStore = null;
		} catch (IOException e) {
			Log.d("Exception occurred while reading the keystore. ", e);
			throw new CertificateStoreException(e);
		} catch (NoSuchAlgorithmException e) {
			Log.d("Exception occurred while loading the keystore.", e);
			throw new CertificateStoreException(e);
		} catch (CertificateException e) {
			Log.d("Exception occurred while loading the keystore. ", e);
			throw new CertificateStoreException(e);
		} catch (JaltatiaClientServicesEncrypterException e) {
			Log.d("Exception occurred while loading the keystore.", e);
			throw new CertificateStoreException(e);
		} catch (InvalidKeyException e) {
			Log.d("Exception occurred while loading the keystore.", e);
			throw new AssertionError(e);
		} finally {
			// Closes the file stream and then the decrypting stream. Close failures are dropped so
			// they cannot hide the result or exception from the try block.
			try {
				if (in != null) {
					in.close();
				}
				if(plainTextIn != null) {
					plainTextIn.close();
				}
			} catch (IOException e) {
				// Ignore
			}
		}
		
		if(keyStore != null) {
			Log.d("Setting up an identity keystore in use.");
		}
		setKeyStore(keyStore);
	}
	
	
	public void saveCertificateChainAndKey(X509Certificate[] certificateChain, PrivateKey privateKey)
      throws CertificateStoreException {
		
		KeyStore keyStore = null;
		try {
			_mKeyStoreLock.lock();
			
			// With no store in memory, a fresh empty store is filled. Otherwise a copy is edited,
			// so the live store stays unchanged if setKeyEntry or persisting fails.
			if (mPKCS12KeyStore == null) {
				Log.d("KeyStore is null, create new one...");
				keyStore = createEmptyPKCS12KeyStore();
			}
			else {
				keyStore = copyKeyStore(mPKCS12KeyStore);
				Log.d("KeyStore is already exists with certificates, overwritting...");
			}

			// Writing under the same alias replaces any identity already stored, so only one key
			// and chain are kept.
			keyStore.setKeyEntry(JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG, privateKey, mKeyStoreSecret, certificateChain);

			persistKeyStore(keyStore);
		} catch (KeyStoreException e) {
			Log.d("Failed to save the certificate to the keystore. ", e);
			throw new CertificateStoreException(e);
		} catch (CertificateStoreException e) {
			Log.d("Failed to save the certificate to the keystore.", e);
			throw new CertificateStoreException(e);
		} catch (CertificateException e) {
			Log.d("Failed to save the certificate to the keystore.", e);
			throw new CertificateStoreException(e);
		} finally {
			_mKeyStoreLock.unlock();
		}

		// The edited store replaces the in-memory one only after persistKeyStore has returned, so
		// memory and file agree on success.
		setKeyStore(keyStore);

		Log.d("Successfully saved the identity certificates and associated key.");
	}
	
	/**
	 * Decodes everything before touching the store. A null from any decoder aborts with
	 * CertificateException, so a partly decoded chain is never saved. For three PEM strings where
	 * the second fails to decode, nothing is written.
	 */
	public void saveCertificateChainAndKey(String[] certificateChainStrings, char[] privateKeyString) throws CertificateException, CertificateStoreException {

		PrivateKey privateKey = CertificateUtils.convertPKCS8StringToRSAPrivateKey(privateKeyString);

		if(privateKey == null) {
			Log.d("Failed to decode private key.");
			throw new CertificateException("Failed to decode private key.");
		}
		
		X509Certificate[] certificateChain = new X509Certificate[certificateChainStrings.length];
		for(int i = 0; i < certificateChainStrings.length; i++) {
			X509Certificate cert = 
				CertificateUtils.convertToX509Certificate(certificateChainStrings[i]);
			if(cert == null) {
				Log.d("Failed to decode the certificate chain.");
				throw new CertificateException("Failed to decode the certificate chain.");
			}
			certificateChain[i] = cert;
		}
		
		saveCertificateChainAndKey(certificateChain,privateKey);
	}
	
	public void deleteCertificateStore() throws CertificateStoreException {
		try {
			// Passing null makes persistKeyStore delete the file and clear the in-memory store.
			persistKeyStore(null);
		} catch (CertificateStoreException e) {
			Log.d("Failed to delete client certificate store.", e);
			throw new CertificateStoreException(e);					
		} catch (CertificateException e) {
			Log.d("Failed to delete client certificate store.", e);
			throw new CertificateStoreException(e);					
		} finally {
			try {
				// Runs even when deletion failed. A DestroyFailedException thrown here replaces
				// any exception from the try block.
				mEncrypter.destroyKeys();
			} catch (DestroyFailedException e) {
				Log.d("Failed to delete identity certificate store.", e);
				throw new CertificateStoreException(e);					
			}
		}
		
		Log.d("Client certificate store deleted successfully.");
	}
	
	public PrivateKey getPrivateKey() throws CertificateStoreException {
		PrivateKey privateKey = null;		
		
		try {
			_mKeyStoreLock.lock();
			if(mPKCS12KeyStore != null) {
				// Returns null when no store is loaded. KeyStore.getKey also returns null when the
				// alias has no entry.
				privateKey =  (PrivateKey) mPKCS12KeyStore.getKey(JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG, mKeyStoreSecret);
			}
		} catch (KeyStoreException e) {
			Log.e("Private key retrieval error. ", e);
			throw new CertificateStoreException(e);
		} catch (UnrecoverableKeyException e) {
			Log.e("Private key retrieval error. ", e);
			throw new CertificateStoreException(e);
		} catch (NoSuchAlgorithmException e) {
			Log.e("Private key retrieval error. ", e);
			throw new CertificateStoreException(e);
		} finally {
			_mKeyStoreLock.unlock();
		}
		
		return privateKey;
	}
	
	/**
	 * Swallows store errors and returns null, so callers cannot tell "no key" from "retrieval
	 * failed".
	 */
	public String getPEMEncodedPrivateKeyString() {
		String privateKey = null;
		
		try {
			PrivateKey key = getPrivateKey(); 
			privateKey = CertificateUtils.convertPrivateKeyToPEMString(key);
			
		} catch (CertificateStoreException e) {
			Log.d("Bad Private key.", e);
		}

		return privateKey;
	}
	
	public X509Certificate[] getIdentityCertificateChain() throws CertificateStoreException {
		ArrayList<X509Certificate> certChain = new ArrayList<X509Certificate>();
				
		try {
			_mKeyStoreLock.lock();
			
			Certificate[] chain = null;
			if(mPKCS12KeyStore != null) {
				chain = mPKCS12KeyStore.getCertificateChain(JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG);
			}
			else {
				// Thrown only to reach the catch below, so a missing store yields an empty array
				// rather than an exception.
				throw new KeyStoreException("Endpoint certificate store is not available.");
			}
			
			Log.d("Number of identity certificates retrieved = " + chain.length);
			
			for (int i = 0; i < chain.length; i++) {
			
				X509Certificate cert = null;
				try {
					// Each certificate is rebuilt from its DER encoding. One that fails to encode
					// or decode is logged and skipped, so the result can be shorter than the
					// stored chain; a 3-entry chain with one bad entry returns 2.
					cert = CertificateUtils.generateX509Certificate(chain[i].getEncoded());
					if(cert == null) {
						throw new CertificateException();
					}
					Log.d("Client identity certificate = "+cert.getSubjectX500Principal().getName());
					certChain.add(cert);
				}  catch (CertificateEncodingException e) {
					Log.e("Unable to retrieve client identity certificate",e);        
				}  catch (CertificateException e) {
					Log.e("Unable to retrieve client identity certificate",e);
				}
			}
		} catch (KeyStoreException e) {
			Log.d("Certificates retrieval error. ", e);
		} finally {
			_mKeyStoreLock.unlock();
		}
		return certChain.toArray(new X509Certificate[certChain.size()]);
	}
	
	public String[] getIdentityCertificateChainAsPEMStringArray() throws CertificateStoreException, CertificateEncodingException {
		X509Certificate[] chain = getIdentityCertificateChain();
		// Sized from the decoded chain, so an empty or absent store gives an empty array. Any
		// certificate that converts to null aborts the whole call.
		String[] PEMEncodedChain = new String[chain.length];
		
		for(int i = 0; i < PEMEncodedChain.length; i++) {
			String certPEMEncoded = CertificateUtils.convertRawCertificateToPEM(chain[i].getEncoded());
			
			if(certPEMEncoded == null) {
				Log.d("Certificate encoding error.");
				throw new CertificateEncodingException();
			}
			
			PEMEncodedChain[i] = certPEMEncoded;
		}
		
		return PEMEncodedChain;
	}

	private void persistKeyStore(KeyStore keyStore) throws CertificateStoreException, CertificateException {

		// Null means delete: removes the file and clears memory, and neither the encrypter nor the
		// ".tmp" file is involved.
		if (keyStore == null) {
			 mContext.deleteFile(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE);
			 setKeyStore(null);
			 Log.i("Deleted identity certificate store.");
			 return;
		}
		     
		OutputStream plainOut = null;
		OutputStream cipherOut = null;
		try {
			// Writes to a temporary file first, so the existing store file stays intact if
			// encryption or storing fails partway.
			plainOut = mContext.openFileOutput(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE + ".tmp",
					Context.MODE_PRIVATE);
			cipherOut = mEncrypter.getCipherOutputStream(plainOut);
			keyStore.store(cipherOut, mKeyStoreSecret);
			// The encrypting stream is closed before the file stream so its final output reaches
			// the file. Each reference is nulled so the finally block does not close it twice.
			cipherOut.close();
			cipherOut = null;
			plainOut.close();
			plainOut = null;
			// The temp file replaces the real one only after both streams are closed. A failed
			// rename becomes a CertificateStoreException.
			if (!mContext.getFileStreamPath(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE + ".tmp")
					.renameTo(mContext.getFileStreamPath(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE))) {
				throw new IOException("Unable to replace identity store file.");
			}
			Log.d("Successfully saved identity store.");
		} catch (FileNotFoundException e) {        
			Log.d("Persist error. ", e);
			throw new CertificateStoreException(e);
		} catch (IOException e) {
			Log.d("Persist error. ", e);
			throw new CertificateStoreException(e);
		} catch (KeyStoreException e) {
			Log.d("Persist error. ", e);
			throw new CertificateStoreException(e);
		} catch (NoSuchAlgorithmException e) {
			Log.d("Persist error. ", e);
			throw new CertificateStoreException(e);
		} catch (JaltatiaClientServicesEncrypterException e) {
			Log.d("Persist error. ", e);
			throw new CertificateStoreException(e);
		}catch (InvalidKeyException e) {
			Log.d("Persist error. ", e);
			throw new AssertionError(e);
		} finally {
			try {
				if (cipherOut != null) {
					cipherOut.close();
				}

				if (plainOut != null) {
					plainOut.close();
				}
				
			} catch (IOException e) {
				// Ignore
			}
		}

	}
	
	/**
	 * Serializes the source store to bytes and loads them into a new instance with the same
	 * password, so entries changed on the copy do not affect the source.
	 */
	private KeyStore copyKeyStore(KeyStore source) throws KeyStoreException, CertificateException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			source.store(out, mKeyStoreSecret);
			KeyStore copy = KeyStore.getInstance("PKCS12");
			copy.load(new ByteArrayInputStream(out.toByteArray()), mKeyStoreSecret);
			return copy;
		} catch (IOException e) {
			throw new KeyStoreException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new KeyStoreException(e);
		}
	}

	/**
	 * Loading with a null stream initializes an empty store. Any failure is logged and null is
	 * returned instead of throwing.
	 */
	private KeyStore createEmptyPKCS12KeyStore() {
		KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(null, null);

        } catch (KeyStoreException e) {
			Log.w("Create keystore failed.", e);
		} catch (NoSuchAlgorithmException e) {
			Log.w("Create keystore failed.", e);
		} catch (CertificateException e) {
			Log.w("Create keystore failed.", e);
		} catch (IOException e) {
			Log.w("Create keystore failed.", e);
		}
        
        return keyStore;
	}

    /**
     * The one place that swaps the in-memory store reference, taking the lock so getters never see
     * a partial swap.
     */
    private void setKeyStore(KeyStore keyStore) {
    	_mKeyStoreLock.lock();
    	mPKCS12KeyStore = keyStore;
    	_mKeyStoreLock.unlock();
    }
}
