package com.jaltatia.clientservices.client;

/**
 * Passed to a {@link CreateUserCompletionHandler} when a user could not be created.
 */
public class UserCreatedException extends Exception {
    private final UserCreatedFailureReason mFailureReason;

    /**
     * @param failureReason the reason of the failure.
     */
    public UserCreatedException(UserCreatedFailureReason failureReason) {
        super("User creation failed: " + failureReason);
        mFailureReason = failureReason;
    }

    /**
     * @return the reason of the failure.
     */
    public UserCreatedFailureReason getFailureReason() {
        return mFailureReason;
    }
}
