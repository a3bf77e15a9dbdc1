package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * Builds the prefix that ties a log line to a certificate validation request.
 */
final class RequestIdLogger {

    private RequestIdLogger() {
    }

    /**
     * Returns the log prefix for the given request.
     *
     * @param requestId the request ID.
     * @return the prefix, for example <code>[requestId=7] </code>.
     */
    static String create(int requestId) {
        return "[requestId=" + requestId + "] ";
    }
}
