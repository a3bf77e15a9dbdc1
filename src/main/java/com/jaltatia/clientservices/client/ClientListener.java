package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.user.User;

/**
 * Listener for the events of a {@link Client}: users created and removed, shutdown and identity
 * certificate enrollment failures.
 */
public interface ClientListener {
    /**
     * Called when a user has been created.
     *
     * @param client the client.
     * @param user   the user that was created.
     */
    void onClientUserCreated(Client client, User user);

    /**
     * Called when a user has been removed.
     *
     * @param client the client.
     * @param user   the user that was removed.
     */
    void onClientUserRemoved(Client client, User user);

    /**
     * Called when the client has shut down.
     *
     * @param client the client.
     */
    void onClientShutdown(Client client);

    /**
     * Called when the enrollment of an identity certificate has failed.
     *
     * @param client    the client.
     * @param errorCode the error code.
     * @param errorType the type of the error.
     * @param message   the error message.
     */
    void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String errorType, String message);
}
