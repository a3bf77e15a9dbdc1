package com.jaltatia.clientservices.base;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltatia.clientservices.client.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * Reads the type, the name and the addresses of the device's data network.
 */
public final class NetworkUtil {
    private static final Pattern IPV4_ADDRESS =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private NetworkUtil() {
    }

    /**
     * @param networkInfo the network, or null.
     * @return WIFI for a Wi-Fi network, WAN for a cellular network, NONE for no network or another
     * type of network.
     */
    public static NetworkType getNetworkType(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return NetworkType.NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return NetworkType.WAN;
            default:
                return NetworkType.NONE;
        }
    }

    /**
     * @param networkInfo the network, or null.
     * @return the name of the network (the Wi-Fi network or the access point name where the
     * platform gives one, else the name of its type), or null for no network.
     */
    public static String getNetworkName(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return null;
        }
        String extraInfo = networkInfo.getExtraInfo();
        return extraInfo != null ? extraInfo : networkInfo.getTypeName();
    }

    /**
     * @return the addresses of the network interfaces that are up, loopback excepted.
     */
    public static ArrayList<String> getIPAddressesToken() {
        ArrayList<String> addresses = new ArrayList<String>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // null when the device has no network interface.
            if (interfaces == null) {
                return addresses;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException exception) {
            Log.e("NetworkUtil.getIPAddressesToken() failed", exception);
        }
        return addresses;
    }

    /**
     * @param address an address in text form.
     * @return true if it is an IPv4 address in dotted decimal form.
     */
    public static boolean isIPv4Address(String address) {
        return address != null && IPV4_ADDRESS.matcher(address).matches();
    }
}
