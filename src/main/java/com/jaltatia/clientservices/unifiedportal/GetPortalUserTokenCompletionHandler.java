package com.jaltatia.clientservices.unifiedportal;

import java.util.Date;

/**
 * Completion handler for {@link UnifiedPortalService#getPortalUserToken}.
 */
public interface GetPortalUserTokenCompletionHandler {

    /**
     * Called when the portal user token was retrieved.
     *
     * @param localPortalUserToken the portal user token.
     * @param localPortalUserTokenExpiry the expiry of the portal user token.
     */
    void onSuccess(String localPortalUserToken, Date localPortalUserTokenExpiry);

    /**
     * Called when the operation failed.
     *
     * @param unifiedPortalError the error.
     */
    void onError(UnifiedPortalError unifiedPortalError);
}
