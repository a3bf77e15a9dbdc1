package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides a general purpose place to locate utility methods for
 * use with the deskphone apis.
 */
public final class DeskPhonePlatformUtils {

    // Placeholder MAC address returned when the device MAC address cannot be read.
    public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    private static final String JALTATIA_IDENTIFIER = "Jaltatia";

    /**
     * Entries are compared exactly and case-sensitively against Build.PRODUCT and Build.DEVICE;
     * the set is unmodifiable so detection cannot be altered at runtime.
     */
    private static final Set<String> VANTAGE_IDENTIFIERS;
    static {
        final Set<String> vantageIdentifiers = new HashSet<>(4);
        vantageIdentifiers.add("Jaltatia Vantage");
        vantageIdentifiers.add("Vantage");
        vantageIdentifiers.add("K175");
        vantageIdentifiers.add("K165");
        vantageIdentifiers.add("K155");
        VANTAGE_IDENTIFIERS = Collections.unmodifiableSet(vantageIdentifiers);
    }

    /**
     * Checks if the runtime device is a Vantage deskphone or not.
     * The device must match the manufacturer and either the product or the device name.
     * @return true if device is vantage, false otherwise
     */
    public static boolean isDeskPhoneModel() {
        // The manufacturer must equal "Jaltatia" exactly, and then only one of product or device has
        // to match, e.g. PRODUCT "K175" passes whatever DEVICE is.
        return (Build.MANUFACTURER.equals(JALTATIA_IDENTIFIER) &&
                (VANTAGE_IDENTIFIERS.contains(Build.PRODUCT) ||
                 VANTAGE_IDENTIFIERS.contains(Build.DEVICE)));
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private DeskPhonePlatformUtils() { }

    /**
     * Indicate if this process is the active SDK phone application.
     *
     * @return true if the desk phone service reports this process as the active SDK phone application;
     * otherwise false
     */
    public static boolean isActiveSDKPhoneApp() {
        DeskPhoneServiceInternal service = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
        // Returns false, rather than failing, while the library has no internal service.
        return service != null && service.isActiveSdkPhoneApp();
    }

    /**
     * Indicate if this process is running as the active sdk phone application on jaltatia vantage deskphone.
     *
     * @return true if application runs on a deskphone and is the active SDK phone application;
     * otherwise false
     */
    public static boolean isActiveSDKPhoneAppOnDeskPhone() {
        // The model check comes first, so the service lookup is skipped on non-deskphone devices.
        return isDeskPhoneModel() && isActiveSDKPhoneApp();
    }

    /**
     * Checks if any camera source is present on the device.
     *
     * @param context Context Object
     * @return true if any camera is available, else false
     */
    public static boolean isCameraAvailable(final Context context) {
        final PackageManager pm =  context.getPackageManager();
        return isCameraAvailable(pm);
    }

    /**
     * Checks if any camera source is present on the device.
     *
     * @param pm A PackageManager instance
     * @return true if any camera is available, else false
     */
    @SuppressWarnings("PMD.SystemPrintln")
    public static boolean isCameraAvailable(final PackageManager pm) {
        final boolean isAnyCameraAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        final String message = "Is any camera available : " + isAnyCameraAvailable;
        Log.d(message);
        return isAnyCameraAvailable;
    }

    /**
     * Returns the MAC address of the eth0 interface.
     * @return The device MAC address.
     */
    public static String getDeviceMacAddress() {
        String macAddress;
        try {
            // A missing eth0 interface or an unreadable file yields the placeholder address.
            macAddress = PlatformUtil.slurpFile(new File("/sys/class/net/eth0/address"));
        } catch (IOException e) {
            return DEFAULT_MAC_ADDRESS;
        }

        if (macAddress != null) {
            // The sysfs value ends with a newline, which trimming removes.
            macAddress = macAddress.trim();
        } else {
            macAddress = DEFAULT_MAC_ADDRESS;
        }

        return macAddress;
    }
}
