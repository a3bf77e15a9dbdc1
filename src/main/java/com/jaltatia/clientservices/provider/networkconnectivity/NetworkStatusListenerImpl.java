/*
 * Relays network connectivity changes from a NetworkStatusReceiver to the native stack. start
 * lazily creates the receiver, starts it and registers this listener; stop stops it, unregisters
 * and drops it, so the next start builds a new one with the same preference. Each status change is
 * reported as lost, gained or address changed, depending on whether an IPv4 address is present.
 */
package com.jaltatia.clientservices.provider.networkconnectivity;

import com.jaltatia.clientservices.base.NetworkType;
import com.jaltatia.clientservices.base.NetworkUtil;
import com.jaltatia.clientservices.client.Log;

/**
 * The regular implementation of the NetworkStatusListener interface.
 *
 * When network connectivity changes, this class is notified
 * and propagates the notification to the underlying native stack.
 *
 */
class NetworkStatusListenerImpl implements NetworkStatusListener
{

  // Storage for native objects
  private long               mNativeStorage;
  private NetworkStatusReceiver mNetworkStatusReceiver;
  private NetworkType mNetworkPreference;
  /**
   * @param eNetworkPreference the preferred network type
   */
  NetworkStatusListenerImpl(NetworkType eNetworkPreference)
  {
    mNetworkPreference = eNetworkPreference;
  }

  void start()
  {
    Log.d("NetworkStatusListenerImpl.start()");
    // The receiver is created only when none exists, so a repeated start reuses the existing one.
    if (mNetworkStatusReceiver == null) {
      mNetworkStatusReceiver = new NetworkStatusReceiverImpl(mNetworkPreference);
    }

    mNetworkStatusReceiver.start();
    mNetworkStatusReceiver.registerListener(this);
  }

  void stop()
  {
    Log.d("NetworkStatusListenerImpl.stop()");
    if (mNetworkStatusReceiver != null) {
      mNetworkStatusReceiver.stop();
      mNetworkStatusReceiver.unregisterListener(this);
      mNetworkStatusReceiver = null;
    }
  }

  @Override
  public void onNetworkStatusChanged(NetworkStatusListener.NetworkChangeType status, NetworkType networkType)
  {
    // Stops at the first IPv4 token; with no tokens or only non-IPv4 ones the flag stays false.
    boolean bIsIPV4AddressAvailable = false;
    for (String ipaddress : NetworkUtil.getIPAddressesToken()) {
      if (NetworkUtil.isIPv4Address(ipaddress)) {
        bIsIPV4AddressAvailable = true;
        break;
      }
    }
    if (NetworkStatusListener.NetworkChangeType.NETWORK_CONNECTED == status)
    {
      // A connection with no IPv4 address, such as one with only IPv6 addresses, is reported to
      // native code as lost, not gained.
      if (!bIsIPV4AddressAvailable) {
        nativeHandleNetworkConnectivityLost();
      } else {
        nativeHandleNetworkConnectivityGained();
      }
    }
    else if (NetworkStatusListener.NetworkChangeType.NETWORK_DISCONNECTED == status)
    {
      // A disconnect is reported as lost whatever addresses remain.
      nativeHandleNetworkConnectivityLost();
    }
    else if (NetworkStatusListener.NetworkChangeType.NETWORK_SWITCHED == status)
    {
      // A switch keeping an IPv4 address is an address change; without one it is a loss.
      if (!bIsIPV4AddressAvailable) {
        nativeHandleNetworkConnectivityLost();
      } else {
        nativeHandleNetworkConnectivityAddressChanged();
      }

    }
  }

  @Override
  public void onProcessBoundToCellular(boolean bIsProcessBoundToCellular)
  {
    nativeHandleProcessBoundToCellular(bIsProcessBoundToCellular);
  }

  private native void nativeHandleNetworkConnectivityLost();
  private native void nativeHandleNetworkConnectivityGained();
  private native void nativeHandleNetworkConnectivityAddressChanged();
  private native void nativeHandleProcessBoundToCellular(boolean bIsProcessBoundToCellular);

}
