package com.jaltatia.clientservices.call;

/**
 * Reports the result of an asynchronous operation that yields a value.
 *
 * @param <T> type of the value
 */
public interface CompletionHandlerWithResult<T> {

    void onSuccess(T result);

    void onError(CallException e);
}
