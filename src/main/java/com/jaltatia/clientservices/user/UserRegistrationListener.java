package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;

import java.util.List;

/**
 * Listener for the registration events of a {@link User}.
 */
public interface UserRegistrationListener
{
    /**
     * Called when registration with a signaling server has started.
     */
    void onUserRegistrationInProgress(User user, SignalingServer signalingServer);

    /**
     * Called when registration with a signaling server has succeeded.
     */
    void onUserRegistrationSuccessful(User user, SignalingServer signalingServer);

    /**
     * Called when registration with a signaling server has failed.
     */
    void onUserRegistrationFailed(User user, SignalingServer signalingServer, Exception exception);

    /**
     * Called when registration with every signaling server has succeeded.
     */
    void onUserAllRegistrationsSuccessful(User user);

    /**
     * Called when registration with every signaling server has failed.
     *
     * @param willRetry true if registration will be retried.
     */
    void onUserAllRegistrationsFailed(User user, boolean willRetry);

    /**
     * Called when unregistration from a signaling server has started.
     */
    void onUserUnregistrationInProgress(User user, SignalingServer signalingServer);

    /**
     * Called when unregistration from a signaling server has succeeded.
     */
    void onUserUnregistrationSuccessful(User user, SignalingServer signalingServer);

    /**
     * Called when unregistration from a signaling server has failed.
     */
    void onUserUnregistrationFailed(User user, SignalingServer signalingServer, Exception exception);

    /**
     * Called when unregistration from every signaling server is complete.
     */
    void onUserUnregistrationComplete(User user);

    /**
     * Called when a registration response carries body parts.
     */
    void onRegistrationResponsePayloadReceived(User user, List<MessageBodyPart> messageBodyParts, SignalingServer signalingServer);
}
