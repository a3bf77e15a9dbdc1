package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.network.util.IdentityHandler;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * An implementation of Java X509KeyManager give client certificates through the brioso CertificateManager
 */
public class IntegratedKeyManager implements X509KeyManager
{

    CertificateManager mCertificateManager;
    /**
     * Null unless the two-argument constructor is used. Missing identities are then not reported.
     */
    IdentityHandler identityHandler = null;

    /**
     * Creates a custom X509KeyManger on the top of passed {@link CertificateManager}.
     *
     * @param certificateManager {@link CertificateManager to use}
     */
    public IntegratedKeyManager(CertificateManager certificateManager)
    {
        mCertificateManager = certificateManager;
    }

    /**
     * Creates a custom X509KeyManger on the top of passed {@link CertificateManager}.
     * The identity handler is told when a client certificate or private key was
     * requested but none was available.
     *
     * @param certificateManager {@link CertificateManager to use}
     * @param identityHandler    A handler that is told when a requested client identity is missing
     */
    public IntegratedKeyManager(CertificateManager certificateManager, IdentityHandler identityHandler)
    {
        this(certificateManager);
        this.identityHandler = identityHandler;
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
    {
        // Aliases do not select an identity. Every alias query returns the empty string, and
        // getCertificateChain and getPrivateKey ignore the alias they receive. The identity used
        // is whatever the certificate manager currently holds.
        return "";
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
    {
        return "";
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias)
    {
        // A null chain means no client identity is available. The handler, if any, is flagged so
        // the caller can tell that the server asked for a certificate that was missing.
        X509Certificate[] certificateChain = mCertificateManager.getClientIdentityCertificateChain();
        if (certificateChain == null)
        {
            if (identityHandler != null)
            {
                identityHandler.setIdentityCertWasRequestedAndNull(true);
            }
        }
        return certificateChain;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers)
    {
        return new String[]{""};
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers)
    {
        return new String[]{""};
    }

    @Override
    public PrivateKey getPrivateKey(String alias)
    {
        // A missing private key sets the same flag as a missing chain, so the handler cannot tell
        // the two apart.
        PrivateKey privateKey = mCertificateManager.getClientPrivateKey();
        if (privateKey == null)
        {
            if (identityHandler != null)
            {
                identityHandler.setIdentityCertWasRequestedAndNull(true);
            }
        }
        return privateKey;
    }

}
