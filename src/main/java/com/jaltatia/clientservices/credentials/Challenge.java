package com.jaltatia.clientservices.credentials;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The <tt>Challenge</tt> class contains the information needed to answer a
 * client credential challenge.
 * 
 */
public class Challenge
{

    private final String mRealm;
    private final String mHost;
    private final boolean mHashCredentialSupported;
    private final boolean mPortalUserTokenSupported;
    private final boolean mAuthTokenSupported;
    private final int mFailureCount;
    private final int mRequestId;
    private final boolean mUsernamePasswordSupported;
    /**
     * Not final because the constructor assigns it in both the try block and the catch block, and
     * Java does not allow a final field to be assigned in both places.
     */
    private URI mLocation; // may be null
    /**
     * Holds the caller's map itself, so later changes the caller makes to that map show through
     * getRealms, equals and hashCode.
     */
    private final Map<AuthorizationMethod, List<String>> mRealmsMap;
    
    /**
     * Enumeration of authorization methods.
     */
    public static enum AuthorizationMethod
    {         
        /** Basic Authorization */
        BASIC,
        
        /** Digest Authorization */
        DIGEST,
        
        /** Negotiate Authorization */
        NEGOTIATE,
        
        /** Portal User Token Authorization */
        PORTAL_USER_TOKEN,
        
        /** Bearer Authorization */
        BEARER
    }


    /**
     * @param requestId         request identity
     * @param userNameAndPasswordSupported true if user name and password is supported in the challenge response
     * @param hashCredentialSupported       true if hash identifier is supported in the challenge response
     * @param portalUserTokenSupported  true if user portal token is supported in the challenge response
     * @param failureCount      number of failed credential responses sent
     * @param realm             the authentication realm identifying the userid aka username
     * @param host              the identifier of the server that challenged the local client
     * @param location          URI to redirect if challenged user has been moved away from this server
     * @param authTokenSupported true if auth token is supported in the challenge response
     * @param realmsMap a map of String lists of supported management realms for each authorisation method
     */
    public Challenge(String realm,
                     String host,
                     String location,
                     boolean userNameAndPasswordSupported,
                     boolean hashCredentialSupported,
                     boolean portalUserTokenSupported,
                     boolean authTokenSupported,
                     int failureCount,
                     int requestId,
                     Map<AuthorizationMethod, List<String>> realmsMap)
    {      
        mRealm = realm;
        mHost = host;
        mHashCredentialSupported = hashCredentialSupported;
        mPortalUserTokenSupported = portalUserTokenSupported;
        mFailureCount = failureCount;
        mRequestId = requestId;
        mAuthTokenSupported = authTokenSupported;
        mUsernamePasswordSupported = userNameAndPasswordSupported;
        try
        {
            // A null or empty location gives null without any parsing; any other string must parse
            // as a URI to be kept.
            mLocation = ((location != null) && !location.isEmpty()) ? new URI(location) : null; 
        }
        catch (URISyntaxException use)
        {
           // An unparseable location is dropped silently. A bad value and an absent one both read
           // back as null, so callers cannot tell them apart.
           mLocation = null;
        }
        mRealmsMap = realmsMap;
    }

    /**
     * Gets the management system realm name.
     *
     * @return realm name as a string value
     */
    public String getRealm()
    {
        return mRealm;
    }
    
    /**
     * Gets the currently supported management realms for the given
     * authorisation method.
     * @param method an AuthorisationMethod enum
     * @return a list of String realm names
     */
    public List<String> getRealms(AuthorizationMethod method)
    {
    	// A method with no entry in the map yields a new empty list rather than null. A method
    	// that has an entry gets the map's own list.
    	return mRealmsMap.containsKey(method) ? mRealmsMap.get(method) : new ArrayList<String>();
    }

    /**
     * Gets the host identifier of the server that challenged the local client.
     *
     * @return host name
     */
    public String getHost()
    {
        return mHost;
    }

    /**
     * Gets the user name/password credentials supported indication for this challenge.
     * Returns true if both user name and password combination is supported.
     *
     * @return True if it supports user name/password.
     */ 
    public boolean isUsernamePasswordSupported()
    {
 		return mUsernamePasswordSupported;
 	 }
  
    /**
     * Gets the auth token supported indication for this challenge.
     *
     * @return True if it supports AuthToken.
     */ 
    public boolean isAuthTokenSupported()
    {
    	return mAuthTokenSupported;
    }
    
    /**
     * Gets the hash credential supported indication for this challenge.
     *
     * @return True if a hash identifier is supported, otherwise False.
     */
    public boolean isHashCredentialSupported()
    {
        return mHashCredentialSupported;
    }

    /**
     * Gets the user portal credentials supported indication for this challenge.
     *
     * @return True if a user portal credential is supported, otherwise False.
     */
    public boolean isPortalUserTokenSupported()
    {
        return mPortalUserTokenSupported;
    }

    /**
     * Gets the count of prior credential failures associated with this challenge.
     *
     * @return count of failed credential responses already sent for this challenge
     */
    public int getFailureCount()
    {
        return mFailureCount;
    }
    
    /**
     * Gets the challenge request ID
     *
     * @return challenge request ID
     */
    private int getRequestId()
    {
    	return mRequestId;
    }

    /**
     * Points to a URL to redirect the challenged user to their new server.
     *
     * @return URI of the new location
     */
    public URI getLocation()
    {
       return mLocation;
    }

    /**
     * Every field hashed here is also compared in equals, so equal challenges always hash alike.
     * The portal-token flag and the failure count are not mixed in.
     */
    @Override
    public int hashCode() 
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mRealm == null) ? 0 : mRealm.hashCode());
        result = prime * result + ((mHost == null) ? 0 : mHost.hashCode());
        // Each boolean contributes 1 or 0 at its step, and that value is then multiplied by 31 at
        // every later step.
        result = prime * result + (mHashCredentialSupported ? 1 : 0);
        result = prime * result + mRequestId;
        result = prime * result + (mAuthTokenSupported ? 1 : 0);
        result = prime * result + (mUsernamePasswordSupported ? 1 : 0);
        result = prime * result + ((mLocation == null) ? 0 : mLocation.hashCode());
        result = prime * result + ((mRealmsMap == null) ? 0 : mRealmsMap.hashCode());
        return result;
    }

    /**
     * The failure count takes no part in equality. Two challenges that differ only in how many
     * attempts failed compare equal.
     */
    @Override
    public boolean equals(Object obj) 
    {
        if (obj == null)
        { 
            return false; 
        }
        
        if (this == obj)
        { 
            return true; 
        }
        
        // This is an exact class match rather than instanceof, so a subclass instance never equals
        // a plain Challenge.
        if (getClass() != obj.getClass())
        { 
            return false;
        }
        
        final Challenge other = (Challenge) obj;
        if (!Objects.equals(this.mRealm, other.mRealm)) 
        {
            return false;
        }  
        
        if (!Objects.equals(this.mHost, other.mHost)) 
        {
            return false;
        }
        
        if (this.mHashCredentialSupported != other.mHashCredentialSupported) 
        {
            return false;
        }
        
        if (this.mPortalUserTokenSupported != other.mPortalUserTokenSupported) 
        {
            return false;
        }
        
        if (this.mRequestId != other.mRequestId) 
        {
            return false;
        }
        
        if (this.mAuthTokenSupported != other.mAuthTokenSupported) 
        {
            return false;
        }
        
        if (this.mUsernamePasswordSupported != other.mUsernamePasswordSupported) 
        {
            return false;
        }
        
        if (!Objects.equals(this.mLocation, other.mLocation)) 
        {
            return false;
        }
        
        if (!this.mRealmsMap.equals(other.mRealmsMap))
        {
        	return false;
        }

        return true;
    }

    /**
     * The realms map is not printed. Credential flags appear only when they are true.
     */
    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder(256);
        buf.append("Challenge {");
        buf.append("requestid \"");
        buf.append(mRequestId);
        buf.append("\", ");
        buf.append("realm \"");
        buf.append(mRealm);
        buf.append("\", ");
        buf.append("host \"");
        buf.append(mHost);
        buf.append("\", ");
        buf.append("location \"");
        buf.append(mLocation);
        buf.append('\"');
        if(mUsernamePasswordSupported)
        {
        	buf.append(", username/password accepted");
        }
        if(mHashCredentialSupported)
        {
        	buf.append(", hash accepted");
        }
        if (mPortalUserTokenSupported)
        {
           buf.append(", portal user token accepted");
        }
        if(mAuthTokenSupported)
       	{
          buf.append(", auth token accepted");
       	}
        // A count of zero or below adds nothing. Exactly one adds ", 1 failure", and 3 adds ", 3
        // failures".
        if (1 == mFailureCount)
        {
           buf.append(", 1 failure");
        }
        else if (mFailureCount > 1)
        {
           buf.append(", ");
           buf.append(mFailureCount);
           buf.append(" failures");
        }
        buf.append('}');
        return buf.toString();
    }
}
