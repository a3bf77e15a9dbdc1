package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.user.User;

/**
 * Completion handler for {@link Client#createUser}.
 */
public interface CreateUserCompletionHandler {
    /**
     * Called when the user has been created.
     *
     * @param user the user that was created.
     */
    void onSuccess(User user);

    /**
     * Called when the user could not be created.
     *
     * @param exception describes the failure.
     */
    void onError(UserCreatedException exception);
}
