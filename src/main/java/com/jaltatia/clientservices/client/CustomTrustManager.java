/*
 * Acts as an X509TrustManager that delegates to trust managers built either from a key store kept
 * in the app's private file storage or, when there is none, from the platform default store.
 * Construction loads the persisted store if present, and persistTrustStore writes or deletes it
 * and then swaps the delegates; a lock guards the delegates array between replacement and reads.
 * Before a server or client check, the presented chain is reordered into a path from the leaf by
 * matching authority and subject key identifiers (or issuer and subject names), read with a small
 * DER parser. Every X.509 delegate must then accept that path.
 */
package com.jaltatia.clientservices.client;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A custom TrustManager implementation. It provides the ability to use a custom Android platform KeyStore created/held by the application
 * and optionally take control of the persistence of the KeyStore to application specific private storage. When initialized with a
 * non-null KeyStore it will create TrustManagers for that KeyStore to delegate certificate trust checking to. Otherwise it will
 * use the default Android platform trust store.
 * 
 */
class CustomTrustManager implements X509TrustManager {


	/**
	 * Guards reads and replacement of delegates, so a check sees either the old array or the new
	 * one.
	 */
	private final Lock keyStoreLock;
	public static final String TRUSTED_CREDENTIALS_FILENAME = "trusted-credentials";
	/**
	 * Used both to store and to load the persisted key store, so the two sides must stay in sync.
	 */
	private static final char[] TRUSTED_CREDENTIALS_PASSWORD = "password".toCharArray();
	/**
	 * Extension identifiers passed to getExtensionValue to find the key identifiers used for chain
	 * ordering.
	 */
	private static final String AUTHORITY_KEY_IDENTIFIER_OID = "2.5.29.35";
	private static final String SUBJECT_KEY_IDENTIFIER_OID = "2.5.29.14";
	private static final String SAVED_TRUST_STORE_TO_INTERNAL_STORAGE = "Saved trust store to internal storage: ";
	/**
	 * Set by setKeyStore; true only when the delegates were built from a non-null key store.
	 */
	private boolean isUsingPrivateTrustStore = false;

	/**
	 * Built by getTrustManagers; only entries that are X509TrustManager are consulted.
	 */
	private TrustManager[] delegates;
	public CustomTrustManager(Context context) {
		this(context, null);
	}

	public CustomTrustManager(Context context, KeyStore initialKeyStore) {
		this.keyStoreLock = new ReentrantLock();
		// A caller-supplied store wins; otherwise the persisted file is tried, and on a missing
		// file or any of the caught errors initialKeyStore stays null, which selects the platform
		// store.
		if(initialKeyStore == null) {
			try {
				initialKeyStore = loadTrustStore(context);
			} catch (CertificateException e) {
				Log.w("Failed to load private trust store, using platform trusted credentials", e);
			} catch (NoSuchAlgorithmException e) {
				Log.w("Failed to load private trust store, using platform trusted credentials", e);
			} catch (IOException e) {
				Log.w("Failed to load private trust store, using platform trusted credentials", e);
			}
		}

		setKeyStore(initialKeyStore);
	}

	private void setKeyStore(KeyStore newKeyStore) {
		keyStoreLock.lock();
		try {
			// TrustManagerFactory.init with a null store uses the platform default trust store, so
			// passing null here reverts to platform credentials.
			delegates = getTrustManagers(newKeyStore);
		} finally {
			keyStoreLock.unlock();
		}
		isUsingPrivateTrustStore = (null != newKeyStore);
	}

	/**
	 * Creates an empty KeyStore.
	 * @return empty KeyStore.
	 */
	public KeyStore createKeyStore() {
		KeyStore keyStore;
		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream initializes an empty store of the default type; the
			// checked exceptions are rethrown unchecked.
			keyStore.load(null, null);
			return keyStore;
		} catch (KeyStoreException e) {
			//Shouldn't happen since the default type is a valid type.
			throw new ImpossibleKeyStoreException(e);
		} catch (CertificateException e) {
			//Shouldn't happen
			throw new ImpossibleKeyStoreException(e);
		} catch (NoSuchAlgorithmException e) {
			//Shouldn't happen
			throw new ImpossibleKeyStoreException(e);
		} catch (IOException e) {
			//Shouldn't happen
			throw new ImpossibleKeyStoreException(e);
		}
	}

	/** 
	 * Persists a KeyStore to the applications private storage using the TRUSTED_CREDENTIALS_FILENAME filename and
	 * updates the TrustManager to use the new KeyStore. If the KeyStore is null then the private KeyStore file
	 * is removed.
	 * @param context the calling context.
	 * @param keyStore KeyStore to be persisted. If null then private KeyStore file will be removed.
	 * @throws IOException
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public void persistTrustStore(Context context, KeyStore keyStore) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException {

		if (null == keyStore) {
			Log.i("Removing private trust store: " + TRUSTED_CREDENTIALS_FILENAME);
			context.deleteFile(TRUSTED_CREDENTIALS_FILENAME);
		} else {
			// Writes to a temporary file first, so a failed write leaves the existing store file
			// untouched.
			OutputStream out = context.openFileOutput(
					TRUSTED_CREDENTIALS_FILENAME + ".tmp",
					Context.MODE_PRIVATE);

			try {
				keyStore.store(out, TRUSTED_CREDENTIALS_PASSWORD);
			} finally {
				out.close();
			}
			// If the rename fails, the exception is thrown before setKeyStore runs, so the
			// delegates in use stay unchanged.
			if (!context.getFileStreamPath(TRUSTED_CREDENTIALS_FILENAME + ".tmp")
					.renameTo(context.getFileStreamPath(TRUSTED_CREDENTIALS_FILENAME))) {
				throw new IOException("Unable to replace trust store file.");
			}
			Log.i(SAVED_TRUST_STORE_TO_INTERNAL_STORAGE 
					+ " " + TRUSTED_CREDENTIALS_FILENAME);
		}

		// The delegates switch only after the file operation has succeeded; null reverts to the
		// platform store.
		setKeyStore(keyStore);
	}	

	private KeyStore loadTrustStore(Context context) throws CertificateException, NoSuchAlgorithmException, IOException {
		KeyStore keyStore = createKeyStore();
		try {
			// Loads into a fresh empty store; a missing file returns null, while read or decode
			// errors propagate to the constructor.
			InputStream input = context.openFileInput(TRUSTED_CREDENTIALS_FILENAME);
			try {
				keyStore.load(input, TRUSTED_CREDENTIALS_PASSWORD);
			} finally {
				input.close();
			}
			Log.i(SAVED_TRUST_STORE_TO_INTERNAL_STORAGE + " " + TRUSTED_CREDENTIALS_FILENAME);
			return keyStore;
		} catch (FileNotFoundException e) {
			Log.i("Could not open file: " + TRUSTED_CREDENTIALS_FILENAME);
		}
		return null;
	}

	private TrustManager[] getDelegates() {
		// Taking the lock pairs with setKeyStore, so an array assigned on another thread is
		// visible here.
		keyStoreLock.lock();
		try {
			return delegates;
		} finally {
			keyStoreLock.unlock();
		}
	}

	/**
	 * Checks whether a private trust store is being used.
	 * @return true if a private trust store is being used, otherwise false.
	 */
	public boolean isUsingPrivateTrustedCredentials()
	{
		return isUsingPrivateTrustStore;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		checkTrust(ValidationType.CLIENT, chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try
		{
		  checkTrust(ValidationType.SERVER, chain, authType);
		}
		catch(CertificateException e)
		{
			// Logs and rethrows, so the caller still receives the original failure.
			Log.w("Certificate validation failed, details: " + e.toString());
			throw e;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		final List<X509Certificate> certs = new ArrayList<X509Certificate>();
		X509TrustManagerRunnable proc = new X509TrustManagerRunnable() {

			@Override
			public void run(X509TrustManager tm) throws CertificateException {
				// Concatenates the issuers of every X.509 delegate in delegate order; duplicates
				// are kept.
				Collections.addAll(certs, tm.getAcceptedIssuers());
			}
		};
		try {
			iterate(getDelegates(), proc);
		}
		catch (CertificateException e) {
			// The runnable above never throws CertificateException, so this branch is not reached;
			// it is wrapped unchecked.
			throw new ImpossibleException(e);
		}
		return certs.toArray(new X509Certificate[certs.size()]);
	}

  private static TrustManager[] getTrustManagers(KeyStore keystore) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keystore);

			return tmf.getTrustManagers();
		}
		catch (NoSuchAlgorithmException e) {
			// The default algorithm is expected to exist and the store to be loaded, so these
			// exceptions are treated as programming errors.
			throw new AssertionError(e);
		}
		catch (KeyStoreException e) {
			throw new AssertionError(e);
		}
	}

  private void checkTrust(ValidationType which, X509Certificate[] chain, String authType) throws CertificateException {

	  // Ordering happens before logging and delegation, so delegates see only the path from the
	  // leaf; at least one certificate is expected, since index 0 is read.
	  X509Certificate[] filteredChain = filterCertificateChain(chain);

	  Log.w("validating certificate " + filteredChain[0].getSubjectDN().getName() + " certified by " + filteredChain[0].getIssuerDN().getName());

	  delegateCheckTrust(which, getDelegates(), filteredChain, authType);
	}

	private void delegateCheckTrust(final ValidationType which, final TrustManager[] delegates, final X509Certificate[] chain, final String authType) throws CertificateException {
	  		  
		// Each X.509 delegate runs in turn; the first rejection stops the loop and propagates, so
		// every delegate must accept the chain.
		iterate(delegates, new X509TrustManagerRunnable() {			
			@Override
			public void run(X509TrustManager tm) throws CertificateException {
			  Log.d("Delegating " + which + " cert check");
				switch (which) {
				case SERVER:
					tm.checkServerTrusted(chain, authType);	
					break;
				case CLIENT:
					tm.checkClientTrusted(chain, authType);
					break;
				}	
				Log.d("Delegate accepted " + which + " cert");
			}
		});		
	}

	private void iterate(TrustManager[] delegates, X509TrustManagerRunnable task) throws CertificateException {		
		// Trust managers that are not X509TrustManager are skipped.
		for (TrustManager tm : delegates) {
			if (tm instanceof X509TrustManager) {
				task.run((X509TrustManager) tm);
			}
		}
	}

	private static X509Certificate[] filterCertificateChain(X509Certificate... chain) {

		List<X509Certificate> filteredChain = new ArrayList<X509Certificate>(chain.length);

		// chain[0] is taken as the leaf; the walk then repeatedly searches the remaining
		// certificates for the issuer of current.
		X509Certificate current = chain[0];
		filteredChain.add(current);

		boolean done = false;
		while(!done) {
			boolean found = false;

			// The authority key identifier is preferred; when current lacks it, issuer and subject
			// names are compared instead.
			byte[] issuerID = extractAuthorityKeyIdentifier(current);
			Principal issuer = current.getIssuerDN();

			for(int i = 1; !found && i < chain.length; i++) {
				// Skips certificates already on the path, which also prevents cycles.
				if(filteredChain.contains(chain[i])) {
					continue;
				}
				byte[] subjectID = extractSubjectKeyIdentifier(chain[i]);
				Principal subject = chain[i].getSubjectDN();

				if(issuerID != null) {
					if(Arrays.equals(issuerID, subjectID)) {
						found = true;
						// A self-issued match (its authority key equals its own subject key) ends
						// the walk without being appended, so a root is left off the result.
						if(Arrays.equals(extractAuthorityKeyIdentifier(chain[i]), subjectID)) {
							done = true;
						}
						else {
							// E.g. input [leaf, unrelated, intermediate, root] gives [leaf,
							// intermediate]: the intermediate matches the leaf's authority key and
							// is appended, the root matches the intermediate's and ends the walk,
							// and unrelated is never added.
							current = chain[i];
							filteredChain.add(current);
						}
					}
				}
				else {
					//fall back to check if issuer DN matches subject DN
					if(issuer != null && issuer.equals(subject)) {
						found = true;
						Principal nextIssuer = chain[i].getIssuerDN();
						// Same self-issued test by names: a certificate whose issuer equals its
						// own subject ends the walk.
						if(subject.equals(nextIssuer)) {
							done = true;
						}
						else {
							current = chain[i];
							filteredChain.add(current);
						}
					}
				}
			}
			// When no remaining certificate issued current, the walk ends with the path built so
			// far.
			if(!found) {
				done = true;
			}
		}

		return filteredChain.toArray(new X509Certificate[filteredChain.size()]);
	}

	private static byte[] extractAuthorityKeyIdentifier(X509Certificate certificate) {
		byte[] raw = certificate.getExtensionValue(AUTHORITY_KEY_IDENTIFIER_OID);

		ASN1Helper asn1 = new ASN1Helper(raw);
		return asn1.extractAuthorityKeyIdentifier();
	}

	private static byte[] extractSubjectKeyIdentifier(X509Certificate certificate) {
		byte[] raw = certificate.getExtensionValue(SUBJECT_KEY_IDENTIFIER_OID);

		ASN1Helper asn1 = new ASN1Helper(raw);
		return asn1.extractSubjectKeyIdentifier();
	}

	/**
	 * Reads the DER bytes returned by getExtensionValue; current is a cursor that every read
	 * advances, so each instance parses only once.
	 */
	private static class ASN1Helper {
		private static final int BYTE_MASK = 0xFF;
		private static final int BYTE_LENGTH = 8;
		private static final byte LONG_FORM_LENGTH_FLAG = (byte)0x80;
		private static final byte LONG_FORM_LENGTH_MASK = 0x7F;
		private static final byte OCTET_STRING_TAG = 0x04;
		private static final byte CONSTRUCTED_SEQUENCE_TAG = 0x30;
		private static final byte KEY_IDENTIFIER_TAG = (byte)0x80;		
		
		private final byte[] raw;
		private int current;

		ASN1Helper(byte[] raw) {
			current = 0;
			this.raw = raw;
		}

	    private int parseLength() {
	        // Short form: the byte is the length itself, e.g. 0x14 gives 20. Long form: the low
	        // seven bits count the length bytes that follow, read big-endian, e.g. 0x82 0x01 0x00
	        // gives two bytes and 256.
	        int length = raw[current++];

	        if ((length & LONG_FORM_LENGTH_FLAG) != 0) {
	            int reallength = 0;
	            int lengthlength = length & LONG_FORM_LENGTH_MASK;
	            while (lengthlength > 0) {
	                reallength = (reallength << BYTE_LENGTH) + (raw[current++] & BYTE_MASK);
	                lengthlength--;
	            }
	            length = reallength;
	        }
	        return length;
	    }

		byte[] extractAuthorityKeyIdentifier() {
			if(raw == null) {
				return null;
			}
			
			// Expects the extension's outer OCTET STRING, then the SEQUENCE, then the
			// keyIdentifier [0] as its first element; any other tag at these points, or an absent
			// extension, returns null.
			if(raw[current++] != OCTET_STRING_TAG) {
				return null;
			}
			parseLength();
			
			if(raw[current++] != CONSTRUCTED_SEQUENCE_TAG) {
				return null;
			}
			parseLength();

			if(raw[current++] != KEY_IDENTIFIER_TAG) {
				return null;
			}
			int length = parseLength();
			
			// Copies length bytes starting at the cursor, which are the key identifier contents.
			return Arrays.copyOfRange(raw, current, current + length);
		}

		byte[] extractSubjectKeyIdentifier() {
			if(raw == null) {
				return null;
			}
			
			if(raw[current++] != OCTET_STRING_TAG) {
				return null;
			}
			parseLength();
			
			// The subject key identifier is an OCTET STRING inside the extension's outer OCTET
			// STRING, hence the same tag twice.
			if(raw[current++] != OCTET_STRING_TAG) {
				return null;
			}
			int length = parseLength();
			return Arrays.copyOfRange(raw, current, current + length);
		}
	}

	private static final class ImpossibleException extends RuntimeException {

		private static final long serialVersionUID = 8960337891702873212L;

		public ImpossibleException(Exception cause) {
			super(cause);
		}

	}

	private static class ImpossibleKeyStoreException extends RuntimeException {

		private static final long serialVersionUID = 8078614213845076246L;

		public ImpossibleKeyStoreException(Exception cause) {
			super(cause);
		}

	}

	/**
	 * Lets iterate apply one action to each X.509 delegate while still allowing
	 * CertificateException.
	 */
	private interface X509TrustManagerRunnable {
		void run(X509TrustManager tm) throws CertificateException;
	}

	/**
	 * Selects checkServerTrusted or checkClientTrusted inside delegateCheckTrust.
	 */
	private static enum ValidationType {
		SERVER, CLIENT
	}
}
