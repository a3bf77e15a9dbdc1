package com.jaltatia.clientservices.credentials;

/**
 * Handed to {@link CredentialProvider#getUserCredentials(UserCredentialsCallback)} by the Client
 * Library: it holds the {@link Challenge} and takes the application's answer.
 */
public class UserCredentialsCallback
{
    /**
     * The native request that this callback answers, set by the native side.
     */
    private long mNativeStorage = 0;

    private final Challenge mChallenge;

    UserCredentialsCallback(Challenge challenge)
    {
        mChallenge = challenge;
    }

    /**
     * Gets the challenge to answer. A challenge that follows a rejected credential has a higher
     * {@link Challenge#getFailureCount() failure count} and is otherwise equal to the first one.
     *
     * @return the challenge.
     */
    public Challenge getChallenge()
    {
        return mChallenge;
    }

    /**
     * Answers the challenge.
     *
     * @param credential the credential, or null to give none.
     */
    public native void onUserCredentialsProvided(UserCredential credential);
}
