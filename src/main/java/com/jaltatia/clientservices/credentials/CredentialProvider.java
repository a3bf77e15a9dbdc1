package com.jaltatia.clientservices.credentials;

/**
 * Implemented by the application and handed in through a configuration: the Client Library asks
 * it for the credential that answers a server's challenge.
 */
public interface CredentialProvider
{
    /**
     * Called when a server challenges the client for a credential. The application answers through
     * the callback, at once or later.
     *
     * @param callback holds the {@link Challenge} and takes the {@link UserCredential} that
     *                 answers it.
     */
    void getUserCredentials(UserCredentialsCallback callback);
}
