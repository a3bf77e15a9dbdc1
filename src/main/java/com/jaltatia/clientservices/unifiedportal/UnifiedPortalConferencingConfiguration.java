package com.jaltatia.clientservices.unifiedportal;

/**
 * Conferencing configuration returned by the portal along with its resources.
 */
public class UnifiedPortalConferencingConfiguration {
}
