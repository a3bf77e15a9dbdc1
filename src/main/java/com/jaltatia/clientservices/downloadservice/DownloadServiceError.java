package com.jaltatia.clientservices.downloadservice;

/**
 * Error reported by a failed download service request.
 */
public enum DownloadServiceError {
    FAILED
}
