/*
 * Tests the network status listener in two set-ups, each started after a Client built with the
 * bind-to-cellular option off or on. With the option off, connectivity broadcasts drive the
 * reports, and a repeat of the same state adds none. With the option on, the cellular network
 * callback drives them instead. That callback is taken from the receiver's private fields and
 * called directly, which binds the process to the network; stopping the listener releases the
 * binding. The expected connection report is computed from the IPv4 rule in connectedReport. The
 * shadow's report list, and a default-network listener on the client, record the results.
 */
package com.jaltatia.clientservices.provider.networkconnectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.base.NetworkUtil;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientConfiguration;

import engine.Engine;
import engine.ShadowNetworkStatusListenerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusListenerImplTest {
    private final Application mApplication = RuntimeEnvironment.getApplication();
    private final ConnectivityManager mConnectivityManager = mApplication.getSystemService(ConnectivityManager.class);

    /** A connection counts as gained only where the device has an IPv4 address. */
    private static String connectedReport() {
        for (String address : NetworkUtil.getIPAddressesToken()) {
            if (NetworkUtil.isIPv4Address(address)) {
                return "gained";
            }
        }
        return "lost";
    }

    private static NetworkInfo connected(int type) {
        // A CONNECTED, available NetworkInfo of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    /**
     * The Client must exist before the listener starts; the returned object is the running
     * listener whose shadow holds the reports.
     */
    private Object startClientAndMonitor(boolean bindToCellular) {
        ClientConfiguration configuration = new ClientConfiguration(mApplication,
                mApplication.getFilesDir().getAbsolutePath());
        configuration.setBindProcessToCellularEnabled(bindToCellular);
        new Client(configuration, mApplication, null, Looper.getMainLooper());
        return ShadowNetworkStatusListenerImpl.start(configuration);
    }

    private static List<String> reports(Object listener) {
        return ((ShadowNetworkStatusListenerImpl) Shadow.extract(listener)).mReports;
    }

    /**
     * The active network is set before the broadcast because the receiver reads it from the
     * ConnectivityManager; null means no active network.
     */
    private void connectivityBroadcast(NetworkInfo active) {
        shadowOf(mConnectivityManager).setActiveNetworkInfo(active);
        mApplication.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestStart.deliver();
    }

    @Test
    public void reportsConnectivityBroadcastsOnlyWhenTheStateChanges() {
        Object listener = startClientAndMonitor(false);

        connectivityBroadcast(connected(ConnectivityManager.TYPE_WIFI));
        // The same Wi-Fi state again adds no report.
        connectivityBroadcast(connected(ConnectivityManager.TYPE_WIFI));
        // With no active network the connection is reported as lost.
        connectivityBroadcast(null);

        assertEquals(List.of(connectedReport(), "lost"), reports(listener));
    }

    @Test
    public void bindsTheProcessToCellularAndReleasesItOnStop() {
        // Binding the process to a network needs this permission.
        shadowOf(mApplication).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        Object listener = startClientAndMonitor(true);
        List<Boolean> heard = new ArrayList<>();
        Engine.client().addDefaultNetworkListener((client, bound) -> heard.add(bound));
        Object receiver = Engine.get(listener, "mNetworkStatusReceiver");
        // Taken from private fields so the test can call the callback as the system would.
        ConnectivityManager.NetworkCallback cellularCallback = Engine.get(receiver, "mCellularNetworkCallback");
        // 7 is only a network handle for the shadow.
        Network cellular = ShadowNetwork.newInstance(7);
        shadowOf(mConnectivityManager).addNetwork(cellular, connected(ConnectivityManager.TYPE_MOBILE));
        shadowOf(mConnectivityManager).setLinkProperties(cellular, new LinkProperties());

        // With the cellular preference the network callbacks drive the reports, not the broadcasts.
        connectivityBroadcast(connected(ConnectivityManager.TYPE_WIFI));
        // Making the cellular network available binds the process to it, and the listener reports
        // "bound true".
        cellularCallback.onAvailable(cellular);
        assertEquals(cellular, mConnectivityManager.getBoundNetworkForProcess());
        // Stopping releases the binding, so the listener reports "bound false" and the client's
        // default-network listeners hear false.
        ShadowNetworkStatusListenerImpl.stop(listener);
        TestStart.deliver();

        assertEquals(List.of("bound true", connectedReport(), "bound false"), reports(listener));
        assertEquals(List.of(true, false), heard);
    }
}
