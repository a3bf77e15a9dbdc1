package com.jaltatia.clientservices.unifiedportal;

/**
 * Error reported by a failed {@link UnifiedPortalService} operation.
 */
public enum UnifiedPortalError {
    FAILED,
    SERVICE_UNAVAILABLE
}
