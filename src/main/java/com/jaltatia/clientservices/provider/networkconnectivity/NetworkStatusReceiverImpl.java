/*
 * Tracks the device's data connection and tells registered listeners when it comes up, drops, or
 * moves to a different network name or set of IP addresses. With a non-WAN preference,
 * connectivity broadcasts drive the check. With WAN, requests for cellular and wifi networks drive
 * it instead, and the cellular callbacks bind the whole process to cellular and release that
 * binding when cellular is lost or stop runs. A third callback watches link-property changes and
 * re-runs the check while the same network stays connected. Every path ends in the synchronized
 * handleNetworkChange, which compares the current state with the fields it saved at the last
 * reported change. start must run before stop, because stop unregisters what start registered.
 */
package com.jaltatia.clientservices.provider.networkconnectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.base.NetworkType;
import com.jaltatia.clientservices.base.NetworkUtil;
import com.jaltatia.clientservices.client.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The BroadcastReceiver used to retrieve network status information.
 */
class NetworkStatusReceiverImpl extends BroadcastReceiver implements NetworkStatusReceiver {

	/**
	 * Copy-on-write set, so the notify loops can iterate while listeners are added or removed on
	 * other threads. Adding the same listener twice keeps one entry.
	 */
	private final Set<NetworkStatusListener> mListeners = new CopyOnWriteArraySet<NetworkStatusListener>();
	private ConnectivityManager            mConnectivityManager;
	/**
	 * Fixed at construction. WAN moves updates from broadcasts to cellular and wifi network
	 * callbacks, and enables binding the process to cellular.
	 */
	private NetworkType                    mNetworkPreference         = NetworkType.NONE;
	/**
	 * Connection state last reported to listeners. It starts false, so the first connected check
	 * is reported as NETWORK_CONNECTED.
	 */
	private boolean                        mPreviouslyConnected       = false;
	/**
	 * Type of the last network reported while connected. The link-properties callback reads it to
	 * decide whether a re-check is due.
	 */
	private NetworkType                    mCurrentNetworkType        = NetworkType.NONE;
	private boolean                        mIsFirstOnReceiveEvent     = true;
	private ConnectivityManager.NetworkCallback mCellularNetworkCallback;
	private ConnectivityManager.NetworkCallback mWifiNetworkCallback;
	private ConnectivityManager.NetworkCallback mLinkPropertiesChangedCallback;
	/**
	 * Name and IP token list of the last network reported while connected. Both stay null until
	 * the first connected report and keep their values through a disconnect.
	 */
	private String                         mPreviousNetworkName       = null;
	private ArrayList<String>              mPreviousIPToken           = null;

	public NetworkStatusReceiverImpl(NetworkType networkTypePreference) {
		Log.d("NetworkStatusReceiverImpl()");
		mNetworkPreference  = networkTypePreference;
	}


	/**
	 * This function must be called to get the NetworkStatusReceiver registered as
	 * a ConnectivityListener, so that it will receive Network change status information.
	 */
	public synchronized void start() {
		IntentFilter networkStatusFilter = new IntentFilter();
				
		Context appContext = App.getContext();
		
		Log.d("NetworkStatusReceiverImpl.start(): registering as CONNECTIVITY_ACTION receiver");
		//get the ConnectivityManager
		mConnectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity manager must be looked up before registerLinkPropertiesChangedCallback
		// below, which returns early while it is null.
		networkStatusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		appContext.registerReceiver(this, networkStatusFilter);

		registerLinkPropertiesChangedCallback();
		// With WAN, the cellular and wifi requests are made here, and onReceive then ignores
		// broadcasts.
		if(mNetworkPreference == NetworkType.WAN ) {
			// We are interested to be bound to cellular interface
			// whenever cellular network is available.
			registerForNetworkChangeNotifications();
		}
	}

	/**
	 * This function must be called to unregister the NetworkStatusReceiver as a
	 * ConnectivityListener, so that it will have ceased to received Network change
	 * status information.
	 */
	public synchronized void stop() {
		Log.d("NetworkStatusReceiverImpl.unregisterListener(): unregistering as CONNECTIVITY_ACTION receiver");
		
		//If network preference was cellular, reset the default network as cellular once the service is destroyed.
		if(mNetworkPreference == NetworkType.WAN) {
			// Releases the process binding first, so listeners hear bound=false before the
			// cellular and wifi callbacks are dropped.
			resetProcessDefaultNetworkAsCellular();
			unRegisterNetworkChangeNotifications();
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(mConnectivityManager != null ) {
				mConnectivityManager.unregisterNetworkCallback(mLinkPropertiesChangedCallback);
			}
		}
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so calling stop without a prior start, or calling it twice, fails here.
		App.getContext().unregisterReceiver(this);
	}

	/**
	 * This function must be called to register the interest to receive notifications on
	 * network change events.
	 */
	public synchronized void registerListener(NetworkStatusListener listener) {
		Log.d("NetworkStatusReceiverImpl.registerListener()");
		mListeners.add(listener);
	}

	/**
	 * This function must be called to unregister the interest to receive notifications on the
	 * network change events.
	 */
	public synchronized void unregisterListener(NetworkStatusListener listener) {
		Log.d("NetworkStatusReceiverImpl.unregisterListener()");
		mListeners.remove(listener);
	}

	/**
	 * Called when the NetworkEventReceiver receives a network event
	 */
	public void onReceive(Context context, Intent intent) {
		Log.d("NetworkStatusReceiverImpl onReceive");
		// With WAN, broadcasts are ignored because the network callbacks judge the network the
		// process is bound to, not only the system default.
		if(mNetworkPreference != NetworkType.WAN ) {
			// Note : For NO or WIFI preferences, we still receive the connectivity change notifications. Handle them.
			NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network, and
			// handleNetworkChange treats null as disconnected.
			handleNetworkChange(activeNetworkInfo);
		}
	}

	/**
	 * Compares the lists without regard to order by sorting copies, so the callers' lists stay
	 * unchanged. For example, [b, a] against [a, b] gives true, while lists of different sizes
	 * give false. One null list and one non-null list count as different.
	 */
	private boolean hasTheSameValues(ArrayList<String> previousList, ArrayList<String> currentList){

		if(( previousList == null && currentList != null ) || ( currentList == null && previousList != null )) {
			return false;
		}
		if(currentList.size() != previousList.size()) {
			return false;
		}
		// We are here means that list length is same. 
		// now sort them irrespective of the order it had.
		ArrayList<String> previousListCopy = new ArrayList<String>(previousList);
		ArrayList<String> currentListCopy = new ArrayList<String>(currentList);

		Collections.sort(previousListCopy);
		Collections.sort(currentListCopy);
		return (previousListCopy.equals(currentListCopy));
	}


	/**
	 * Reports a switch only when connected both at the last report and now, and either the IP
	 * token list or the name differs. Example: the previous name is A with tokens [x], and now the
	 * device is connected to A with tokens [y]; the token lists differ, so this returns true. If
	 * the device was previously disconnected, it always returns false, and that transition is
	 * caught by the status-changed flag instead.
	 */
	private boolean hasNetworkSwitched(boolean currentlyConnected, NetworkType latestNetworkType, String currentNetworkName, ArrayList<String> currentIPToken) {

		boolean hasNetworkSwitched = false;
		boolean stayConnected = (currentlyConnected && mPreviouslyConnected) ? true : false;

		// Check if the IP address list or the network name has changed.
		boolean hasIPAddressListChanged = !hasTheSameValues(mPreviousIPToken, currentIPToken);
		Log.d(String.format("NetworkStatusReceiverImpl hasIPAddressListChanged = %1$s", Boolean.toString(hasIPAddressListChanged)));


		boolean hasNetworkNameChanged = false;
		// Names are compared only once a name has been saved, so the first connection never counts
		// as a name change.
		if ( mPreviousNetworkName != null && currentlyConnected ) {
			hasNetworkNameChanged = !mPreviousNetworkName.equals(currentNetworkName);
		}

		if( stayConnected && ( hasIPAddressListChanged || hasNetworkNameChanged )) {
			hasNetworkSwitched = true;
		}
		return  hasNetworkSwitched;
	}

	private void logNetworkStateChange(NetworkStatusListener.NetworkChangeType networkChangeType, 
			NetworkType currentNetworkType,
			String currentNetworkName,
			ArrayList<String> currentIPToken) {

		switch (networkChangeType) {
		case NETWORK_DISCONNECTED:
			Log.d("NetworkStatusReceiverImpl Network state = Disconnected");
			break;
		case NETWORK_SWITCHED:
			Log.d(String.format("NetworkStatusReceiverImpl Network state = Switched to %1$s, name = %2$s, token = %3$s",
								currentNetworkType, currentNetworkName, currentIPToken));
			break;
		case NETWORK_CONNECTED:
			Log.d(String.format("NetworkStatusReceiverImpl Network state = Connected to %1$s, name = %2$s, token = %3$s",
								currentNetworkType, currentNetworkName, currentIPToken));
			break;
		}
	}
	
	/**
	 * Calls each listener on the caller's thread, which is the broadcast thread or a
	 * network-callback thread.
	 */
	private void notifyNetworkStatusChanged(NetworkStatusListener.NetworkChangeType networkChangeType, NetworkType currentDataNetworkType) {
		 for(NetworkStatusListener listener : mListeners)
			 listener.onNetworkStatusChanged(networkChangeType, currentDataNetworkType);	
	}

	private void notifyProcessBoundToCellular(boolean bIsProcessBoundToCellular) {
		 for(NetworkStatusListener listener : mListeners)
			 listener.onProcessBoundToCellular(bIsProcessBoundToCellular);	
	}	

	/**
	 * Maps the two flags to one change type. handleNetworkChange can only get networkSwitched=true
	 * while connected, so the assertion branch is not reached from there.
	 */
	private static NetworkStatusListener.NetworkChangeType getNetworkChangeType(boolean connected,boolean networkSwitched) {
		if(connected) {
			if(networkSwitched) {
				return NetworkStatusListener.NetworkChangeType.NETWORK_SWITCHED;
			} else {
				return NetworkStatusListener.NetworkChangeType.NETWORK_CONNECTED;
			}
		} else {
			if ( !networkSwitched ) {
				return NetworkStatusListener.NetworkChangeType.NETWORK_DISCONNECTED;
			} else {
				throw new java.lang.AssertionError("Unexpected combination of flags");
			}
		}
	}

	/**
	 * Synchronized because the broadcast receiver and several network callbacks can call it on
	 * different threads, and it reads and writes the saved state.
	 */
	private synchronized void handleNetworkChange(NetworkInfo activeNetworkInfo) {

		Log.d(String.format("NetworkStatusReceiverImpl.handleNetworkChange() , mNetworkPreference = %1$s",
				mNetworkPreference.toString()));

		if ( activeNetworkInfo != null ) {
			Log.d(String.format("NetworkStatusReceiverImpl ActiveNetworkInfo detailed state = %1$s, isConnected = %2$s, isConnectedOrConnecting = %3$s", 
					activeNetworkInfo.getDetailedState(), String.valueOf(activeNetworkInfo.isConnected()), String.valueOf(activeNetworkInfo.isConnectedOrConnecting())));
		} else {
			Log.d("NetworkStatusReceiverImpl activeNetworkInfo is NULL");
		}

		boolean currentlyConnected = (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
		NetworkType latestNetworkType = NetworkUtil.getNetworkType(activeNetworkInfo);
		String currentNetworkName = NetworkUtil.getNetworkName(activeNetworkInfo);
		ArrayList<String> currentIPToken = NetworkUtil.getIPAddressesToken();

		// A change in connected or disconnected state alone is enough to notify listeners.
		boolean connectionStatusChanged = (currentlyConnected != mPreviouslyConnected);
		boolean networkSwitched = hasNetworkSwitched(currentlyConnected, latestNetworkType, currentNetworkName, currentIPToken );
				
		Log.d(String.format("NetworkStatusReceiverImpl CurrentlyConnected = %1$s, CurrentNetworkName =%2$s, CurrentIPToken = %3$s, LatestNetworkType = %4$s",
				String.valueOf(currentlyConnected), currentNetworkName, currentIPToken, latestNetworkType));
		
		Log.d(String.format("NetworkStatusReceiverImpl ConnectionStatusChanged = %1$s, NetworkSwitched =%2$s",
				String.valueOf(connectionStatusChanged), String.valueOf(networkSwitched)));

		// When neither flag is set, nothing is reported. For example, a repeated broadcast for the
		// same network with the same name and tokens produces no notification.
		if ( connectionStatusChanged || networkSwitched ) {

			NetworkStatusListener.NetworkChangeType networkChangeType = getNetworkChangeType ( currentlyConnected, networkSwitched);

			logNetworkStateChange(networkChangeType, latestNetworkType, currentNetworkName, currentIPToken );

			// Identity fields are updated only while connected. After a disconnect they still hold
			// the last connected network for later comparisons.
			if ( currentlyConnected ) {
				mCurrentNetworkType = latestNetworkType;
				mPreviousNetworkName = currentNetworkName;
				mPreviousIPToken = currentIPToken;
			}

			// Written on every reported change, so the next call compares against this result.
			mPreviouslyConnected = currentlyConnected;

			Log.d(String.format("NetworkStatusReceiverImpl networkChangeType = %1$s, latestNetworkType =%2$s",
					String.valueOf(networkChangeType), String.valueOf(latestNetworkType)));
			// On disconnect, listeners receive whatever type NetworkUtil derives from null or
			// disconnected info.
			notifyNetworkStatusChanged(networkChangeType, latestNetworkType);
		}
	}

	/**
	 * Below Lollipop, returns the input unchanged. Android M and later use bindProcessToNetwork;
	 * Lollipop uses setProcessDefaultNetwork, which can throw IllegalStateException. On success,
	 * it returns the cellular network's info so handleNetworkChange judges cellular rather than
	 * the system default, and it tells listeners bound=true. On failure, it returns the system's
	 * active info.
	 */
	private  NetworkInfo setProcessDefaultNetworkAsCellular(NetworkInfo activeNetworkInfo, Network cellularNetwork) {
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			return activeNetworkInfo;
		}
		boolean ret = false;

		//get the cellular network info
		NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(cellularNetwork);

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			ret = mConnectivityManager.bindProcessToNetwork(cellularNetwork);
		} else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			try {
				ret = ConnectivityManager.setProcessDefaultNetwork(cellularNetwork);
			} catch ( IllegalStateException exception ) { 
				Log.e("Unable to set default network as cellular. ", exception );
			}
		}
		if(ret) {
			Log.d(String.format("NetworkStatusReceiverImpl : setProcessDefaultNetwork successful for network type = %1$s and sub-type = %2$s",
					networkInfo.getTypeName(), networkInfo.getSubtypeName() ));
			activeNetworkInfo = networkInfo; 
			// Notify NetworkStatusListeners that we just bound to process to the cellular network.
			notifyProcessBoundToCellular(true);
		} else {
			Log.d(String.format("NetworkStatusReceiverImpl : setProcessDefaultNetwork failed for network type = %1$s and sub-type = %2$s",
					networkInfo.getTypeName(), networkInfo.getSubtypeName() ));
		}
		return activeNetworkInfo;
	}

	private void registerForNetworkChangeNotifications() {
		Log.d("NetworkStatusReceiverImpl registerForNetworkChangeNotifications");

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			return;
		}

		//This is only for API levels >= 21
		NetworkRequest request;
		NetworkRequest.Builder requestBuilder;
		
		requestBuilder = new NetworkRequest.Builder();
		// Both requests need internet capability. requestNetwork asks the system to provide a
		// matching network, so cellular can be brought up even while wifi is the default.
		requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        request = requestBuilder.build();

		// The cellular callback binds the process when cellular appears and unbinds it when
		// cellular is lost. The capability and link-property overrides here only log.
		mCellularNetworkCallback = new ConnectivityManager.NetworkCallback(){
			public void onAvailable(Network network) {
				Log.d("NetworkStatusReceiverImpl Cellular Network connectivity gained. ");
				NetworkInfo activeNetworkInfo = null;
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
					NetworkInfo	networkInfo = mConnectivityManager.getNetworkInfo(network);
					LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);
					Log.d(String.format("NetworkStatusReceiverImpl Cellular Network handle :- = %1$s, sub Type :- %2$s, IP address :- %3$s",
							network.getNetworkHandle(), networkInfo.getSubtypeName(), linkProperties.getLinkAddresses()));
				}

				activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				// Binding happens before the check, so the returned cellular info, not the system
				// default, decides what listeners are told.
				activeNetworkInfo = setProcessDefaultNetworkAsCellular( activeNetworkInfo, network);
				handleNetworkChange(activeNetworkInfo);
			}
			public void onLost(Network network) {
				Log.d("NetworkStatusReceiverImpl Cellular Network connectivity lost");
				// Clears the binding and tells listeners bound=false before the state is
				// re-evaluated from the system default.
				resetProcessDefaultNetworkAsCellular();
				NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				handleNetworkChange(activeNetworkInfo);
			}
			public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
				Log.d("NetworkStatusReceiverImpl Cellular Network Capabilities Changed ");
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
					NetworkInfo	networkInfo = mConnectivityManager.getNetworkInfo(network);
					LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);
					Log.d(String.format("NetworkStatusReceiverImpl Cellular Network handle :- = %1$s , sub Type :- %2$s, IP address :- %3$s",
							network.getNetworkHandle(), networkInfo.getSubtypeName(), linkProperties.getLinkAddresses() ));
				}
			}
			public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
				Log.d("NetworkStatusReceiverImpl Cellular Network Link Properties Changed ");
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
					NetworkInfo	networkInfo = mConnectivityManager.getNetworkInfo(network);
					Log.d(String.format("NetworkStatusReceiverImpl Cellular Network handle :- = %1$s, sub Type :- %2$s, IP address :- %3$s", 
							network.getNetworkHandle(), networkInfo.getSubtypeName(), linkProperties.getLinkAddresses() ));
				}
			}
		};
		mConnectivityManager.requestNetwork(request, mCellularNetworkCallback);

		requestBuilder = new NetworkRequest.Builder();
		requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        request = requestBuilder.build();
		// For wifi gain or loss, the state is taken from the network the process is bound to, if
		// any. So while bound to cellular, wifi arriving or leaving is checked against the
		// cellular network.
		mWifiNetworkCallback = new ConnectivityManager.NetworkCallback(){
			public void onAvailable(Network network) {
				Log.d("NetworkStatusReceiverImpl wifi Network connectivity gained. ");
				NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				Network activeNetwork = getDefaultProcessNetwork();
				if ( activeNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					activeNetworkInfo = mConnectivityManager.getNetworkInfo(activeNetwork);
				}
				handleNetworkChange(activeNetworkInfo);
			}
			public void onLost(Network network) {
				Log.d("NetworkStatusReceiverImpl wifi Network connectivity lost");
				NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

				Network activeNetwork = getDefaultProcessNetwork();
				if ( activeNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					activeNetworkInfo = mConnectivityManager.getNetworkInfo(activeNetwork);
				}
				handleNetworkChange(activeNetworkInfo);
			}
		};
		mConnectivityManager.requestNetwork(request, mWifiNetworkCallback);
	}

	// This function should be called only if Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP 
	private Network getDefaultProcessNetwork() {
		Network activeNetwork = null;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			activeNetwork = mConnectivityManager.getBoundNetworkForProcess();
		} else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			activeNetwork = ConnectivityManager.getProcessDefaultNetwork();
		}
		return activeNetwork;
	}

	private void unRegisterNetworkChangeNotifications() {
		if( mConnectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			mConnectivityManager.unregisterNetworkCallback(mCellularNetworkCallback);
			mConnectivityManager.unregisterNetworkCallback(mWifiNetworkCallback);
		}
	}

	/**
	 * Passing null clears the binding, so the process follows the system default again. Listeners
	 * are told bound=false only when the call reports success.
	 */
	private void resetProcessDefaultNetworkAsCellular() {

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			if ( mConnectivityManager.bindProcessToNetwork(null) ) {
				// Notify NetworkStatusListeners that we just reset process default network to cellular.
				notifyProcessBoundToCellular(false);
				
				Log.d("NetworkStatusReceiverImpl : Cellular Network reset successfully. ");
			} else {
				Log.d("NetworkStatusReceiverImpl : Cellular Network reset failed. ");
			}
		} else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			try {
				if ( ConnectivityManager.setProcessDefaultNetwork(null) ) {
					// Notify NetworkStatusListeners that we just reset process default network to cellular.
					notifyProcessBoundToCellular(false);
					
					Log.d("NetworkStatusReceiverImpl : Cellular Network reset successfully. ");
				} else {
					Log.d("NetworkStatusReceiverImpl : Cellular Network reset failed. ");
				}
			} catch (IllegalStateException exception) {
				Log.e("Unable to reset default network as cellular. ", exception);
			}
		}
	}

	/**
	 * Registers a listen-only callback. registerNetworkCallback does not ask the system to bring
	 * any network up. The request adds no transport, so it is not limited to cellular or wifi.
	 */
	private  void registerLinkPropertiesChangedCallback() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mConnectivityManager == null ){
			return;
		}

		//This is only for API levels >= 21
		NetworkRequest request;
		NetworkRequest.Builder requestBuilder;

		requestBuilder = new NetworkRequest.Builder();
		request = requestBuilder.build();

		mLinkPropertiesChangedCallback = new ConnectivityManager.NetworkCallback(){
			public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
				Log.d(String.format("NetworkStatusReceiverImpl: changed link properties  :- = %1$s",
						linkProperties ));
				NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				Network activeNetwork = getDefaultProcessNetwork();
				if ( activeNetwork != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					activeNetworkInfo = mConnectivityManager.getNetworkInfo(activeNetwork);
				}
				// The current state comes from the bound network when there is one, in the same
				// way as the wifi callback.
				boolean currentlyConnected = ( activeNetworkInfo != null) && activeNetworkInfo.isConnected();

				boolean sameNetworkName = false;
				if ( mPreviousNetworkName != null ) {
					sameNetworkName =  mPreviousNetworkName.equals(NetworkUtil.getNetworkName(activeNetworkInfo));
				}
				Log.d(String.format("NetworkStatusReceiverImpl mCurrentNetworkType :- = %1$s, getNetworkType :- %2$s, mPreviouslyConnected :- %3$s , currentlyConnected :- %4$s, sameNetworkName : - %5$s",
						mCurrentNetworkType.toString(), NetworkUtil.getNetworkType(activeNetworkInfo).toString(), Boolean.toString(mPreviouslyConnected), Boolean.toString(currentlyConnected), Boolean.toString(sameNetworkName) ));

				// Re-checks only when the type and name match the last report and the network was
				// connected before and is connected now. This catches address changes on an
				// unchanged network, which handleNetworkChange then reports as NETWORK_SWITCHED
				// when the token list differs. Connect and disconnect transitions are left to the
				// other paths.
				if (   mCurrentNetworkType == NetworkUtil.getNetworkType(activeNetworkInfo) && mPreviouslyConnected && currentlyConnected && sameNetworkName ) {
					handleNetworkChange(activeNetworkInfo);
				}
			}
		};
		mConnectivityManager.registerNetworkCallback(request, mLinkPropertiesChangedCallback );
		Log.d("NetworkStatusReceiverImpl: mLinkPropertiesChangedCallback has been registered");
	}
}
