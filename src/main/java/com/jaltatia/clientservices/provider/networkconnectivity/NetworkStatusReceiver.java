package com.jaltatia.clientservices.provider.networkconnectivity;

/**
 * Follows the device's data network and tells its listeners of the changes.
 */
interface NetworkStatusReceiver
{
  /**
   * Starts following the network.
   */
  void start();

  /**
   * Stops following the network.
   */
  void stop();

  /**
   * Adds a listener.
   */
  void registerListener(NetworkStatusListener listener);

  /**
   * Removes a listener.
   */
  void unregisterListener(NetworkStatusListener listener);
}
