package com.jaltatia.clientservices.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This object provides configuration information related to the Simple Certificate Enrollment Protocol.
 * <p>
 * A ScepConfiguration object encapsulates the information associated with the Simple Certificate Enrollment
 * Protocol (SCEP) server that is used to generate a certificate for holding cryptographic keys. The client
 * certificate is only needed when the TLS server authentication behavior is set to
 * 'Client authenticates using certificate'. See {@link TlsServerAuthenticationBehavior}.
 */
public class ScepConfiguration
{

    private String mServerUrl;
    private String mHttpProxy;
    private String mCertCN;
    private String mCertDN;
    private String mCAIdentifier;
    private String mChallengePassword;
    private int mCertKeyLen;
    private boolean mCertWait;

    public ScepConfiguration()
    {
        // Fields that the native initialization does not set keep the Java defaults of null, 0 or
        // false.
        initializeWithNativeConfiguration();
    }

    /**
     * Retrieves the URL of the SCEP server.
     * <p>
     * Redundant servers may be specified using brackets to enclose the redundant instances as follows:-
     * <p>
     * http(s)://scep1.example.com/scep
     * <p>
     * http(s)://&lt;scep1.example.com/scep, http(s)://scep2.example.com/scep&gt;
     * @return the URL of the SCEP server, or null if this information is not available.
     */
    public URL getServerUrl() 
    {
        URL sceptUrl = null;
        
        try
        {
            // The URL is parsed on every call, so each call returns a new object. A null or
            // malformed stored value, including the one stored when null was set, makes the
            // constructor throw MalformedURLException, which is caught so the getter returns null.
            sceptUrl = new URL(mServerUrl);
        }
        catch (MalformedURLException e)
        {

        }
        
        return sceptUrl;
    }

    /**
     * Sets the URL of the SCEP server.
     * <p>
     * Redundant servers, if necessary, may be specified using brackets to enclose the redundant 
     * instances, as follows:-
     * <p>
     * http(s)://scep1.example.com/scep
     * <p>
     * http(s)://&lt;scep1.example.com/scep, http(s)://scep2.example.com/scep&gt;
     * @param serverUrl the URL
     */
    public void setServerUrl(URL serverUrl)
    {
        // The URL is stored in its string form. Null is stored as an empty string, which
        // getServerUrl reads back as null.
        mServerUrl = serverUrl != null ? serverUrl.toString() : "";
    }

    /**
     * Retrieves the HTTP proxy significance.
     * <p>
     * An HTTP proxy may be specified if the SCEP server is behind an HTTP proxy server. The HTTP URL
     * identifies the parameters of the proxy; for example,
     * <p>
     * http://&lt;proxy address&gt;:&lt;proxy port&gt;
     * @return a HTTP URL specifying the parameters of the HTTP proxy server, or null if this information
     * is not available.
     */
    public URL getHttpProxy() 
    {
        URL url = null;
        
        try
        {
            url = new URL(mHttpProxy);
        }
        catch (MalformedURLException e)
        {

        }
        
        return url;
    }

    /**
     * Sets the HTTP proxy significance used by clients to route their outgoing request.
     * <p>
     * An HTTP proxy may be specified if the SCEP server is behind an HTTP proxy server. The HTTP URL
     * identifies the parameters of the proxy; for example,
     * <p>
     * http://&lt;proxy address&gt;:&lt;proxy port&gt;
     * @param httpProxy a HTTP URL specifying the parameters of the HTTP proxy
     */
    public void setHttpProxy(URL httpProxy)
    {
        // Handled the same way as setServerUrl: null is stored as an empty string and read back as
        // null by getHttpProxy.
        mHttpProxy = httpProxy != null ? httpProxy.toString() : "";
    }
    
    /**
     * Retrieves the CN (common name) of the device, using which it may be identified over the network.
     * @return the CN of the device using which it may be identified over the network, or null if this
     * information is not available.
     */
    public String getCertificateCommonName() 
    {
        return mCertCN;
    }

    /**
     * Sets the CN (common name) of the device, using which it may be identified over the network.
     * @param certificateCommonName the CN of the device
     */
    public void setCertificateCommonName(String certificateCommonName)
    {
        mCertCN = certificateCommonName;
    }

    /**
     * Retrieves the DN (distinguished name) of the device.
     * <p>
     * Example:- CN=jdoe, C=US, O=om,OU=ou
     * @return the DN of the device, or null if this information is not available.
     */
    public String getCertificateDistinguishedName() 
    {
        return mCertDN;
    }

    /**
     * Sets the DN (distinguished name) of the device.
     * <p>
     * Example:- CN=jdoe, C=US, O=om,OU=ou
     * @param certificateDistinguishedName the DN of the device
     */
    public void setCertificateDistinguishedName(String certificateDistinguishedName)
    {
        mCertDN = certificateDistinguishedName;
    }

    /**
     * Retrieves the CA (certificate authority) identifier.
     * <p>
     * The CA identifier can be used if the SCEP server has multiple CA (certificate authority) identifiers.
     * @return the CA identifier, or null if this information is not available.
     */
    public String getCAIdentifier()
    {
        return mCAIdentifier;
    }

    /**
     * Sets the CA (certificate authority) identifier.
     * <p>
     * The CA identifier can be used if the SCEP server has multiple CA (certificate authority) identifiers.
     * @param caIdentifier the CA identifier, or null if there are no multiple CA identifiers on the SCEP server
     */
    public void setCAIdentifier(String caIdentifier)
    {
        mCAIdentifier = caIdentifier;
    }

    /**
     * Retrieves the challenge password that is used for client authentication.
     * @return The challenge password, or null if this information is not available.
     */
    public String getChallengePassword()
    {
        return mChallengePassword;
    }

    /**
     * Sets the challenge password that is used for client authentication.
     * @param challengePassword The challenge password that is used for client authentication, 
     *        null if no challenge password is needed
     */
    public void setChallengePassword(String challengePassword)
    {
        mChallengePassword = challengePassword;
    }

    /**
     * Retrieves the key length of the certificate to be generated.
     * @return the key length of the certificate to be generated.
     */
    public int getCertificateKeyLength()
    {
        return mCertKeyLen;
    }

    /**
     * Sets the key length of the certificate to be generated.
     * @param keyLength specifies the key length of the certificate to be generated
     */
    public void setCertificateKeyLength(int keyLength)
    {
        // No range check is made; the value is stored as given.
        mCertKeyLen = keyLength;
    }

    /**
     * Determines if a request is required to wait for approval.
     * <p>
     * If this is set to true, the device will be configured to poll using the details contained in the
     * First PIN Issued by the SCEP server.
     * <p>
     * If this is set to false, the client will request an immediate certificate using the details contained
     * in the First PIN Issued by the SCEP server.
     * @return true if a request is required to wait for approval. In this case, throughout the certificate
     *         enrollment process, the client polls the SCEP server for new statuses.
     *         false if the SCEP server may return an immediate certificate.
     */
    public boolean isRequestWaitingApproval()
    {
        return mCertWait;
    }

    /**
     * Specifies whether the client is required to wait till an approval of a request is received.
     * <p>
     * If this is set to true, the device will be configured to poll using the details contained in the
     * First PIN Issued by the SCEP server.
     * <p>
     * If this is set to false, the client will request an immediate certificate using the details contained
     * in the First PIN Issued by the SCEP server.
     * @param certWaitApproval specifies whether the client is required to wait till the approval of a request.
     */
    public void setRequestWaitingApproval(boolean certWaitApproval)
    {
        mCertWait = certWaitApproval;
    }

    /**
     * Called only from the constructor.
     */
    private native void initializeWithNativeConfiguration();

}
