package com.jaltatia.clientservices.call;

/**
 * Progress of a call transfer, reported to {@link TransferCompletionHandler#onProgressUpdate}.
 */
public enum TransferProgressCode {
}
