package com.jaltatia.clientservices.network.websocket;

/**
 * Receives the errors of a websocket connection.
 */
interface ErrorHandler
{
	/**
	 * Called when the connection failed.
	 * @param cause The reason of the failure
	 */
	void onError(Throwable cause);

	/**
	 * @return true once an error has been reported for the current connection
	 */
	boolean isErrorState();
}
