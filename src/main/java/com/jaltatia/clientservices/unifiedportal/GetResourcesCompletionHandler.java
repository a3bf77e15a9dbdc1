package com.jaltatia.clientservices.unifiedportal;

import java.util.Date;

/**
 * Completion handler for {@link UnifiedPortalService#getResources}.
 */
public interface GetResourcesCompletionHandler {

    /**
     * Called when the resources were retrieved.
     *
     * @param unifiedPortalResources the portal resources.
     * @param localPortalUserToken the portal user token.
     * @param localPortalUserTokenExpiry the expiry of the portal user token.
     * @param unifiedPortalConferencingConfiguration the conferencing configuration.
     */
    void onSuccess(UnifiedPortalResources unifiedPortalResources, String localPortalUserToken,
                   Date localPortalUserTokenExpiry,
                   UnifiedPortalConferencingConfiguration unifiedPortalConferencingConfiguration);

    /**
     * Called when the operation failed.
     *
     * @param unifiedPortalError the error.
     */
    void onError(UnifiedPortalError unifiedPortalError);
}
