package com.jaltatia.clientservices.unifiedportal;

/**
 * Completion handler for {@link UnifiedPortalService#sendClientInfo}.
 */
public interface SendClientInfoCompletionHandler {

    /**
     * Called when the client information was sent.
     */
    void onSuccess();

    /**
     * Called when the operation failed.
     *
     * @param unifiedPortalError the error.
     */
    void onError(UnifiedPortalError unifiedPortalError);
}
