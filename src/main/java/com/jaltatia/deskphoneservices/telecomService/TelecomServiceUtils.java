package com.jaltatia.deskphoneservices.telecomService;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;

import com.jaltatia.deskphoneservices.Log;
import com.jaltatia.deskphoneservices.R;

import java.util.List;

public class TelecomServiceUtils
{
    private static final String TAG = TelecomServiceUtils.class.getSimpleName();

    private TelecomServiceUtils()
    {
        // Hide the constructor of all static methods class.
    }

    /**
     * Creates {@link PhoneAccountHandle} for the {@link TelecomConnectionService}.
     * @param incomingContext context used to build the component name
     * @param accountName feed this via {@link #getAccountName()}
     * @return the created handle
     */
    public static PhoneAccountHandle createPhoneAccountHandle(final Context incomingContext, final String accountName)
    {
        Log.i(TAG + ":createPhoneAccountHandle");

        // The accountName becomes the handle's id. Equal names with the same component give equal
        // handles, which isRegistered relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return new PhoneAccountHandle(new ComponentName(incomingContext, TelecomConnectionService.class), accountName);
        }

        Log.w(TAG + ":Your android version " + Build.VERSION.SDK_INT + " could not create PhoneAccountHandle, required Android version 26 or above");
        return null;
    }


    /**
     * Registers a new PhoneAccount with the Telecom service.<br>
     * One needs to register an account in order to make different call via android's apps.
     *
     * @param context used to get {@link TelecomManager} from system service
     * @param accountName the account name to feed into {@link #createPhoneAccountHandle(Context, String)} to get {@link PhoneAccountHandle}
     * @throws SecurityException if it was not able to register account
     */
    public static void registerNewPhoneAccount(final Context context, final String accountName) throws SecurityException
    {
        final PhoneAccountHandle accountHandle = TelecomServiceUtils.createPhoneAccountHandle(context, accountName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // A self-managed account with the tel scheme, labelled with the app_name resource.
            final PhoneAccount phone = PhoneAccount.builder(accountHandle, context.getResources().getString(R.string.app_name) )
                    .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
                    .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                    .build();

            final TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            Log.i(TAG + ":About to register account...");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                telecomManager.registerPhoneAccount(phone);
            }
            else
            {
                Log.w(TAG + ":Your android version " + Build.VERSION.SDK_INT + " could not create register PhoneAccount, " +
                        "required Android version 26 or above");
                throw new SecurityException("Can not register account with Telecom Manager due to wrong Android version");
            }

            // Registration is confirmed by looking the handle up afterwards. A missing handle
            // becomes a SecurityException.
            if ( !isRegistered(context, telecomManager, phone) )
            {
                Log.w("The account was not registered with Telecom Manager.");

                throw new SecurityException("Can not register account with Telecom Manager");
            }

            Log.i(TAG+":Account was registered..");
        }
        else
        {
            Log.w(TAG + ":Your android version " + Build.VERSION.SDK_INT + " could not build PhoneAccount, required Android version 26 or above");
        }

    }

    public static String getAccountName()
    {
        // Returns null until TelecomServiceLibrary.initialize has run.
        Log.d(TAG + ":The account name is " + TelecomServiceLibrary.mAccountName);

        return TelecomServiceLibrary.mAccountName;
    }

    /**
     * Check with {@link TelecomManager} to see if our account has been registered or it has not.
     *
     * @param context Context used to check for READ_PHONE_STATE permission.
     * @param telecomManager TelecomManager used to get self managed phone accounts
     * @param account a PhoneAccount used to check if this account was registered
     * @return true if the account is listed among the self managed phone accounts, or if
     * READ_PHONE_STATE permission is missing; false otherwise or below Android 8.0.
     */
    private static boolean isRegistered(final Context context, final TelecomManager telecomManager, final PhoneAccount account)
    {
        // Below Android 8.0 this stays false. On API 23 to 25, registerNewPhoneAccount therefore
        // registers the account and then throws.
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Self-managed accounts are only queried when READ_PHONE_STATE is granted.
            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))
            {
                final List<PhoneAccountHandle> phoneList = telecomManager.getSelfManagedPhoneAccounts();
                for ( PhoneAccountHandle registeredHandle : phoneList )
                {
                    // Matched by handle equality (component plus id), not by label.
                    if (registeredHandle.equals( account.getAccountHandle() ) )
                    {
                        result = true;
                        break;
                    }
                }
            }
            else
            {
                final String errorMessage = "READ_PHONE_STATE permission is missing. "
                        + "This is unexpected situation Still we'll act as if the registration is successful.";
                Log.e(TAG + errorMessage);
                // Without the permission the lookup cannot be made, so the account is reported as
                // registered and registerNewPhoneAccount does not throw.
                result = true;
            }
        }
        return result;
    }

}
