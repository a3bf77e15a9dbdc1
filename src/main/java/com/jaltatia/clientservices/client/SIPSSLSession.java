/*
 * Holds TLS-style session data that callers set through setters rather than data from a handshake:
 * creation time, a four-byte id, local and peer X.509 chains, and peer host and port. Getters
 * return what was stored, the protocol is always reported as "SIP" and the cipher suite as null.
 * Peer getters throw SSLPeerUnverifiedException while no non-empty peer chain is set, and the
 * buffer size, last-access, context, validity and value methods throw
 * UnsupportedOperationException.
 */
package com.jaltatia.clientservices.client;

import java.nio.ByteBuffer;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.security.cert.CertificateException;

class SIPSSLSession implements SSLSession
{
    /**
     * Shared by all instances; incrementAndGet makes the first session's id 1 and gives each new
     * instance the next value.
     */
    static AtomicInteger nextId = new AtomicInteger();

    long mCreationTime = System.currentTimeMillis();
    /**
     * The counter value in ByteBuffer's default big-endian order, so counter 1 becomes bytes 00 00
     * 00 01; getId returns this array itself, so a caller's changes to it are seen by later calls.
     */
    byte[] mId = ByteBuffer.allocate(4).putInt(nextId.incrementAndGet()).array();
    X509Certificate[] mLocalCertificateChain = null;
    X509Certificate[] mPeerCertificateChain = null;
    String mPeerHost;
    /**
     * mPeerHost stays null and mPeerPort 0 until their setters are called.
     */
    int    mPeerPort;

    public SIPSSLSession()
    {
    }

    @Override
    public int getApplicationBufferSize()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCipherSuite()
    {
        return null;
    }

    @Override
    public long getCreationTime()
    {
        return mCreationTime;
    }

    @Override
    public byte[] getId()
    {
        return mId;
    }

    @Override
    public long getLastAccessedTime()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Certificate[] getLocalCertificates()
    {
        // Returns the stored array or null; an X509Certificate[] is accepted as Certificate[]
        // through array covariance.
        return mLocalCertificateChain;
    }

    public void setLocalCertificateChain(X509Certificate[] chain)
    {
        mLocalCertificateChain = chain;
    }

    @Override
    public Principal getLocalPrincipal()
    {
        // Element 0 is taken as this side's own certificate; a null or empty chain yields null
        // rather than an exception.
        if (mLocalCertificateChain != null && mLocalCertificateChain.length > 0)
        {
            return mLocalCertificateChain[0].getSubjectX500Principal();
        }
        return null;
    }

    @Override
    public int getPacketBufferSize()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public javax.security.cert.X509Certificate[] getPeerCertificateChain()
            throws SSLPeerUnverifiedException
    {
        javax.security.cert.X509Certificate[] retVal = null;
        // A null chain and an empty chain are both treated as unverified, the same test
        // getPeerPrincipal uses.
        if (mPeerCertificateChain == null || mPeerCertificateChain.length <= 0)
        {
            throw new SSLPeerUnverifiedException("No peer certificates");
        }
        retVal = new javax.security.cert.X509Certificate[mPeerCertificateChain.length];
        for (int i = 0; i < mPeerCertificateChain.length; i++)
        {
            try
            {
                // Each certificate is converted by taking its encoded bytes and parsing them with
                // the javax.security.cert API; an entry that fails either step stays null, so the
                // result always matches the chain's length but may contain nulls.
                byte[] encodedCert = mPeerCertificateChain[i].getEncoded();
                retVal[i] = javax.security.cert.X509Certificate.getInstance(encodedCert);
            }
            catch (CertificateEncodingException e)
            {
                // the entry is left null
            }
            catch (CertificateException e)
            {
                // the entry is left null
            }
        }
        return retVal;
    }

    public void setPeerCertificateChain(X509Certificate[] certificateChain)
    {
        mPeerCertificateChain = certificateChain;
    }

    @Override
    public Certificate[] getPeerCertificates()
    {
        return mPeerCertificateChain;
    }

    @Override
    public String getPeerHost()
    {
        return mPeerHost;
    }

    public void setPeerHost(String host)
    {
        mPeerHost = host;
    }

    @Override
    public int getPeerPort()
    {
        return mPeerPort;
    }

    public void setPeerPort(int port)
    {
        mPeerPort = port;
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException
    {
        if (mPeerCertificateChain == null || mPeerCertificateChain.length <= 0)
        {
            throw new SSLPeerUnverifiedException("No peer certificates");
        }
        // The first peer certificate's subject is used as the peer's identity.
        return mPeerCertificateChain[0].getSubjectX500Principal();
    }

    @Override
    public String getProtocol()
    {
        return "SIP";
    }

    @Override
    public SSLSessionContext getSessionContext()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(String name)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getValueNames()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidate()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isValid()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putValue(String name, Object value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeValue(String name)
    {
        throw new UnsupportedOperationException();
    }
}
