package com.jaltatia.clientservices.unifiedportal;

/**
 * Listener for the availability of the {@link UnifiedPortalService}.
 */
public interface UnifiedPortalServiceListener {

    /**
     * Called when the service becomes available for use.
     *
     * @param unifiedPortalService the service.
     */
    void onUnifiedPortalServiceAvailable(UnifiedPortalService unifiedPortalService);

    /**
     * Called when the service becomes unavailable.
     *
     * @param unifiedPortalService the service.
     */
    void onUnifiedPortalServiceUnavailable(UnifiedPortalService unifiedPortalService);
}
