package com.jaltatia.clientservices.credentials;

import java.util.Date;
import java.util.Objects;

/**
 * The <tt>UserCredential</tt> class contains the information needed to answer
 * a client credential challenge. The class has different modes of operation:
 * <ul>
 *    <li>Username/password pair</li>
 *    <li>Username/password pair and credential expiry date</li>
 *    <li>Username/password pair and domain</li>
 *    <li>Username/password pair, domain and credential expiry date</li>
 *    <li>Username/password pair, domain and HA1 string</li>
 *    <li>Username/password pair, domain, HA1 string and credential expiry date</li>
 *    <li>Portal UserToken</li>
 *    <li>Access token and expiry date</li>
 * </ul>
 * 
 */

public final class UserCredential
{

    /**
     * Every constructor fills all seven fields. Fields a mode does not use are set to empty
     * strings rather than null, so a field is null only when null was passed in for it.
     */
    private final String mUsername;
    private final String mPassword;
    private final String mDomain;
    private final String mHA1String;
    private final String mPortalUserToken;
    private final String mAccessToken;
    /**
     * Each constructor that takes a date stores its own copy, so changing the caller's Date after
     * construction does not move this expiry.
     */
    private final Date mCredentialExpiry;


    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * username and password.
     *
     * @param aUsername The username.
     * @param aPassword The password.
     */
    public UserCredential(String aUsername, 
                          String aPassword)
    {
        // Delegates with an empty domain, an empty HA1 string and no expiry.
        this(aUsername, aPassword, "", "", null);
    }

    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * username and password and an expiry date for the UserCredential.
     *
     * @param aUsername         The username.
     * @param aPassword         The password.
     * @param aCredentialExpiry The expiry date. A <tt>null</tt> value
     *                          denotes 'no expiry'.
     */
    public UserCredential(String aUsername, 
                          String aPassword, 
                          Date   aCredentialExpiry)
    {
        this(aUsername, aPassword, "", "", aCredentialExpiry);
    }

    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * username, password, and domain
     *
     * @param aUsername The username.
     * @param aPassword The password.
     * @param aDomain The domain.
     */
    public UserCredential(String aUsername, 
                          String aPassword, 
                          String aDomain)
    {
        // Goes to the four-argument String constructor, which sets expiry to null itself instead
        // of delegating to the dated constructor.
        this(aUsername, aPassword, aDomain, "");
    }

    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * username, password, and domain and an expiry date for the
     * UserCredential.
     *
     * @param aUsername         The username.
     * @param aPassword         The password.
     * @param aDomain           The domain.
     * @param aCredentialExpiry The expiry date. A <tt>null</tt> value
     *                          denotes 'no expiry'.
     */
    public UserCredential(String aUsername, 
                          String aPassword, 
                          String aDomain, 
                          Date   aCredentialExpiry)
    {
        this(aUsername, aPassword, aDomain, "", aCredentialExpiry);
    }

    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * username, password, domain, and HA1 string.
     *
     * @param aUsername   The username.
     * @param aPassword   The password.
     * @param aDomain     The domain.
     * @param aHA1String  The HA1 string.
     */
    public UserCredential(String aUsername, 
                          String aPassword, 
                          String aDomain, 
                          String aHA1String)
    {
        // This gives the same result as the dated constructor with a null expiry. The two
        // constructors set up fields separately, so a change to field setup must be made in both.
        mUsername = aUsername;
        mPassword = aPassword;
        mDomain = aDomain;
        mHA1String = aHA1String;
        mPortalUserToken = "";
        mAccessToken = "";
        mCredentialExpiry = null;
    }

    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * username, password, domain and HA1 string, and an expiry date for the
     * UserCredential.
     *
     * @param aUsername         The username.
     * @param aPassword         The password.
     * @param aDomain           The domain.
     * @param aHA1String        The HA1 string.
     * @param aCredentialExpiry The expiry date. A <tt>null</tt> value
     *                          denotes 'no expiry'.
     */
    public UserCredential(String aUsername, 
                          String aPassword, 
                          String aDomain, 
                          String aHA1String, 
                          Date   aCredentialExpiry)
    {
        mUsername = aUsername;
        mPassword = aPassword;
        mDomain = aDomain;
        mHA1String = aHA1String;
        mPortalUserToken = "";
        mAccessToken = "";
        // Copied so the caller can keep changing its Date without altering this credential's
        // expiry, equality or hash.
        mCredentialExpiry = (aCredentialExpiry != null)
                              ? (Date) aCredentialExpiry.clone() : null;
    }

    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * UserToken.
     *
     * @param  aPortalUserToken portal user token.
     */
    public UserCredential(String aPortalUserToken)
    {
        // A single String argument is taken as a portal user token, not as a username.
        mUsername = "";
        mPassword = "";
        mDomain = "";         
        mHA1String = "";
        mPortalUserToken = aPortalUserToken;
        mAccessToken = "";
        mCredentialExpiry = null;
    }

    /**
     * Constructs a <tt>UserCredential</tt> class containing the provided
     * AccessToken.
     *
     * @param  aAccessToken access token.
     * @param  aExpires Date
     */
    public UserCredential(String aAccessToken, Date aExpires)
    {
        // A call such as new UserCredential(token, null) does not compile, because null matches
        // both this constructor and the String-String one. A cast is needed to pick one.
        mUsername = "";
        mPassword = "";
        mDomain = "";         
        mHA1String = "";
        mPortalUserToken = "";
        mAccessToken = aAccessToken;
        mCredentialExpiry = (aExpires != null)
                ? (Date) aExpires.clone() : null;
    }

    /**
     * Gets the username contained in this <tt>UserCredential</tt> class.
     *
     * @return The username, or <tt>null</tt> if not set.
     */
    public String getUsername()
    {
        return mUsername;
    }

    /**
     * Gets the password contained in this <tt>UserCredential</tt> class.
     *
     * @return The password, or <tt>null</tt> if not set.
     */
    public String getPassword()
    {
        return mPassword;
    }


    /**
     * Gets the domain contained in this <tt>UserCredential</tt> class.
     *
     * @return The domain, or <tt>null</tt> if not set.
     */
    public String getDomain()
    {
        return mDomain;        
    }

    /**
     * Gets the HA1 string contained in this <tt>UserCredential</tt> class.
     *
     * @return The HA1 string, or <tt>null</tt> if not set.
     */
    public String getHA1String()
    {
        return mHA1String;        
    }

    /**
     * Gets the UserTokenString contained in this <tt>UserCredential</tt> class.
     *
     * @return The UserTokenString, or <tt>null</tt> if not set.
     */
    public String getPortalUserToken()
    {
        return mPortalUserToken;        
    }

    /**
     * Gets the AccessToken contained in this <tt>UserCredential</tt> class.
     *
     * @return The AccessToken, or <tt>null</tt> if not set.
     */
    public String getAccessToken()
    {
        return mAccessToken;        
    }

    /**
     * Gets the expiry date of this <tt>UserCredential</tt> class.
     *
     * @return The expiry date, or <tt>null</tt> if the credential never
     *         expires.
     */
    public Date getCredentialExpiry()
    {
        return mCredentialExpiry;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same seven fields as equals, so equal credentials always hash alike. The Date
        // contributes through its millisecond value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUsername == null) ? 0 : mUsername.hashCode());
        result = prime * result + ((mPassword == null) ? 0 : mPassword.hashCode());
        result = prime * result + ((mDomain == null) ? 0 : mDomain.hashCode());
        result = prime * result + ((mHA1String == null) ? 0 : mHA1String.hashCode());
        result = prime * result + ((mPortalUserToken == null) ? 0 : mPortalUserToken.hashCode());
        result = prime * result + ((mAccessToken == null) ? 0 : mAccessToken.hashCode());
        result = prime * result + ((mCredentialExpiry == null) ? 0 : mCredentialExpiry.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
        { 
            return false; 
        }
        
        if(this == obj)
        { 
            return true; 
        }
        
        // The class is final, so for a non-null argument this gives the same result as an
        // instanceof check.
        if(getClass() != obj.getClass())
        { 
            return false;
        }
        
        final UserCredential other = (UserCredential) obj;
        
        if(!Objects.equals(this.mUsername, other.mUsername))
        {
            return false;
        }
        
        if(!Objects.equals(this.mPassword, other.mPassword))
        {
            return false;
        }
        
        if(!Objects.equals(this.mDomain, other.mDomain))
        {
           return false;
        }
        
        if (!Objects.equals(this.mHA1String, other.mHA1String))
        {
        	return false;
        }
        
        if(!Objects.equals(this.mPortalUserToken, other.mPortalUserToken))
        {
        	return false;
        }
        
        if(!Objects.equals(this.mAccessToken, other.mAccessToken))
        {
     	   return false;
        }
        
        // Dates compare by millisecond value, so two separately built Date objects for the same
        // instant are equal.
        if(!Objects.equals(this.mCredentialExpiry, other.mCredentialExpiry))
        {
            return false;
        }
        
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The password is always masked. Expiry prints as milliseconds since the epoch and as 0
        // when there is none; for example, one and a half seconds past the epoch prints as '1500'.
        return "UsernamePasswordCredential {username: '" + mUsername + "', " +
               "password ******" + ", " +
               "domain: '" + mDomain + "', " +
               "HA1String ******" + ", " +
               "PortalUserToken ******" + ", " +
               "AccessToken ******" + ", " +
               "CredentialExpiry: '" + ((mCredentialExpiry != null) 
                                     ? mCredentialExpiry.getTime() : 0) + "'}";
    }

}
