package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;
import android.os.Build;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.deskphoneservices.Log;

public final class TelecomServiceLibrary
{
    private static final String TAG = TelecomServiceLibrary.class.getSimpleName();
    private static boolean mIsInitialized = false;

    /**
     * the initialized telecom service
     */
    protected static TelecomService mTelecomService;

    /**
     * the phone account name
     */
    protected static String mAccountName;

    /**
     * Initializes the Telecom service library.
     *
     * @param context
     *            Application level context.
     * @param client
     *            Jaltatia Client that will be used by underlying framework.
     * @param sAccountName
     *            the phone account name
     * @return the created {@link TelecomService}, the previously stored one if creation failed,
     *         or null if the Android version is below 8.0.
     *
     * @throws NullPointerException
     *             if any of the required parameters is null
     */
    public static TelecomService initialize(final Context context, final Client client, final String sAccountName) throws NullPointerException
    {
        if(null == context)
        {
            throw new NullPointerException("Attempted initializing TelecomService with null Context");
        }

        if(null == client)
        {
            throw new NullPointerException("Attempted initializing DeskPhoneService with null Client");
        }

        if(null == sAccountName)
        {
            throw new NullPointerException("Attempted initializing TelecomService with null account name");
        }

        // The name is stored before the version check, so getAccountName returns it even where no
        // TelecomService is created.
        mAccountName = sAccountName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Log.d(TAG + ":initializing ");

            // If construction throws, the flag keeps its earlier value and the earlier
            // mTelecomService (null on first use) is returned.
            try {
                mTelecomService = new TelecomService(context, client);
                mIsInitialized = true;
            } catch (Throwable t) {
                // do nothing
            }

            return mTelecomService;
        }

        Log.w(TAG + ":Your android version " + Build.VERSION.SDK_INT + " could not use telecom service, required Android 8.0 or above (26)");
        return null;
    }

    /**
     * Test for TelecomServiceLibrary init
     *
     * @return true if has been Initialized, false otherwise
     */
    public static boolean isTelecomServiceInUse() {
        // Becomes true after the first successful construction and is never reset here.
        return mIsInitialized;
    }

    public static void handleAudioDeviceOffHook() {
        mTelecomService.handleAudioDeviceOffHook();
    }
}
