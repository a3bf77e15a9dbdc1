package com.jaltatia.clientservices.provider.networkconnectivity;

import com.jaltatia.clientservices.base.NetworkType;

/**
 * Listener for the changes of the device's data network.
 */
interface NetworkStatusListener
{
  /**
   * How the data network changed.
   */
  enum NetworkChangeType
  {
    NETWORK_CONNECTED,
    NETWORK_DISCONNECTED,
    NETWORK_SWITCHED
  }

  /**
   * Called when the data network has changed.
   *
   * @param status      how it changed.
   * @param networkType the type of the current network.
   */
  void onNetworkStatusChanged(NetworkChangeType status, NetworkType networkType);

  /**
   * Called when the process has been bound to the cellular network, or unbound from it.
   *
   * @param bIsProcessBoundToCellular true if the process is now bound to the cellular network.
   */
  void onProcessBoundToCellular(boolean bIsProcessBoundToCellular);
}
