/*
 * Converts desk phone intents into calls on the desk phone service. registerIntentFilters
 * registers a new receiver whose filter lists only ACTION_MEDIA_BUTTON. onReceive logs the intent,
 * stops unless the device is a desk phone model with a service object, and maps the action to a
 * small code that chooses a handler. Configuration, login, logout and restart handlers call the
 * service's command handler. Media button intents carry a KeyEvent, which is checked first as a
 * hard button, then as a handset or headset hook, then as mute or reject.
 */
package com.jaltatia.deskphoneservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary;

/**
 * Receiver for hard button, login, logout, restart and configuration
 * change intents.
 *
 */
public class DeskPhoneEventsBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Hook key codes matched against KeyEvent.getKeyCode() in getHandsetTypeFromKeyCode, one per
     * HandsetType value.
     */
    private static final int KEYCODE_CORDLESS_HANDSET_HOOK = 1000;
    private static final int KEYCODE_WIRED_HANDSET_HOOK = 1001;
    private static final int KEYCODE_WIRED_HEADSET_HOOK = 1002;
    private static final int KEYCODE_USB_HEADSET_HOOK = 1007;
    /**
     * The reject code is only acted on for ACTION_DOWN, so one press triggers a single reject.
     */
    private static final int KEYCODE_REJECT = 287;

    /**
     * Registers DeskPhone event intent filters.
     *
     * @param context App context.
     */
    public static void registerIntentFilters(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);

        DeskPhoneEventsBroadcastReceiver intentReceiver = new DeskPhoneEventsBroadcastReceiver();
        // The receiver instance is not kept, so each call registers one more receiver, and each
        // media button intent then reaches every one of them.
        context.registerReceiver(intentReceiver, filter);
    }


    // Required constructor default.
    public DeskPhoneEventsBroadcastReceiver()
    {
    }


    /**
     * Processes intents received by the receiver that are registered for in
     * {@link #registerIntentFilters(Context)}.
     */
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            Log.i("Broadcast Intent received " + action);
        }
        else
        {
            // Reading any key makes the Bundle unpack its contents, so the next log line prints
            // the extras rather than an unparsed summary. The result itself is discarded.
            extras.getString(null);
            Log.i("Broadcast Intent received " + action + " with " + extras);
        }

        if (!DeskPhonePlatformUtils.isDeskPhoneModel())
        {
            Log.e("Deskphone intent received in non-deskphone environment…");
            return;
        }

        /* get a reference to the service */
        DeskPhoneServiceInternal deskPhoneService = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
        if ( null == deskPhoneService)
        {
            Log.w("Intent received with no deskphone service object");
            return;
        }

        // Actions outside the five listed keep the value -1 and fall to the empty default of the
        // second switch. A null action makes the String switch throw.
        int key_event = -1;
        switch(action)
        {
            case "com.jaltatia.endpoint.action.CONFIG_CHANGED":
                key_event = 0;
                break;
            case "com.jaltatia.endpoint.action.LOGIN_SIGNAL":
                key_event = 1;
                break;
            case "com.jaltatia.endpoint.action.LOGOUT_SIGNAL":
                key_event = 2;
                break;
            case Intent.ACTION_MEDIA_BUTTON:
                key_event = 3;
                break;
            case "com.jaltatia.endpoint.action.RESTART":
                key_event = 4;
                break;
            default:
                break;
        }

        switch(key_event)
        {
            case 0:
                processConfigChangeIntent(deskPhoneService);
                break;
            case 1:
                processLoginIntent(deskPhoneService);
                break;
            case 2:
                processLogoutIntent(deskPhoneService);
                break;
            case 3:
                // Only the media button path needs the extras, because it reads the KeyEvent from
                // them.
                processMediaButtonIntent(deskPhoneService, extras);
                break;
            case 4:
                processRestartIntent(deskPhoneService);
                break;
            default:
                break;
        }
    }

    /**
     * Processes the restart intent.
     */
    private static void processRestartIntent(DeskPhoneServiceInternal deskPhoneService)
    {
        Log.i("Processing restart intent.");

        DeskPhoneCommandHandler commandHandler = deskPhoneService.getDeskPhoneCommandHandler();

        // A restart reapplies configuration first and then logs in, in that order.
        commandHandler.onConfigurationChange();

        commandHandler.onLogin();
    }

    /**
     * Processes the configuration-change intent.
     */
    private static void processConfigChangeIntent(DeskPhoneServiceInternal deskPhoneService)
    {
        DeskPhoneCommandHandler commandHandler = deskPhoneService.getDeskPhoneCommandHandler();
        commandHandler.onConfigurationChange();
    }

    /**
     * Processes the assumed-login intent.
     */
    private static void processLoginIntent(DeskPhoneServiceInternal deskPhoneService)
    {
        DeskPhoneCommandHandler commandHandler = deskPhoneService.getDeskPhoneCommandHandler();
        commandHandler.onLogin();
    }

    /**
     * Processes the logout intent.
     */
    private void processLogoutIntent(DeskPhoneServiceInternal deskPhoneService)
    {
        DeskPhoneCommandHandler commandHandler = deskPhoneService.getDeskPhoneCommandHandler();
        commandHandler.onLogout();
    }

    /**
     * Processes a media button intent to determine if it was a headset event
     * and if so, either begin using or stop using the headset, depending on
     * whether the key indicates that it has gone on hook or off hook.
     */
    private static void processMediaButtonIntent(DeskPhoneServiceInternal deskPhoneService, Bundle keys)
    {
        if (null == keys)
        {
            Log.w("Intent had null extras");
            return;
        }

        /* Get the event that should be passed with the intent
         * and verify that it's not null. This will be common to all the cases
         */
        KeyEvent event = keys.getParcelable(Intent.EXTRA_KEY_EVENT);
        // Without a KeyEvent there is no key code to classify, so the intent is dropped.
        if (null == event)
        {
            Log.w("Intent missing KeyEvent");
            return;
        }

        int keyCode = event.getKeyCode();

        // First check if it is a Hard Button
        HardButtonType hardButton = HardButtonType.fromInt(keyCode);
        // Hard buttons are checked first, so any key code HardButtonType recognises never reaches
        // the handset, mute or reject checks.
        if( null != hardButton )
        {
            deskPhoneService.handleHardButtonEvent(hardButton, event.getAction());
            return;
        }

        // If not a hard button, check if it is handset
        HandsetType handsetType = getHandsetTypeFromKeyCode(keyCode);
        if (handsetType == null)
        {
            // Mute is handled for every event with this code, whatever its action. A press that
            // delivers both down and up therefore calls handleMuteUsbEvent twice.
            if (keyCode == KeyEvent.KEYCODE_MUTE)
            {
                deskPhoneService.handleMuteUsbEvent();
            }
            else if (keyCode == KEYCODE_REJECT && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                deskPhoneService.handleRejectEvent();
            }
            else
            {
                Log.w("Unexpected KeyEvent keycode " + keyCode);
            }
            return;
        }
        else
        {
            int action = event.getAction();

            // For handsets and the wired headset, ACTION_UP means off hook and ACTION_DOWN means
            // on hook. The USB headset uses the opposite mapping and is ignored unless the telecom
            // service is in use. For example, lifting the cordless handset sends UP, which calls
            // handleOffHookEvent and, while telecom is in use, handleAudioDeviceOffHook.
            switch (action)
            {
                case KeyEvent.ACTION_UP:
                    if (handsetType == HandsetType.WIRED_USB_HEADSET)
                    {
                        if (TelecomServiceLibrary.isTelecomServiceInUse())
                        {
                            deskPhoneService.handleOnHookEvent(handsetType);
                        }
                    }
                    else
                    {
                        deskPhoneService.handleOffHookEvent(handsetType);

                        // The cordless handset off hook also has to be passed to the telecom service.
                        if (handsetType == HandsetType.CORDLESS_HANDSET && TelecomServiceLibrary.isTelecomServiceInUse())
                        {
                            TelecomServiceLibrary.handleAudioDeviceOffHook();
                        }
                    }
                    break;

                case KeyEvent.ACTION_DOWN:
                    if (handsetType == HandsetType.WIRED_USB_HEADSET)
                    {
                        if (TelecomServiceLibrary.isTelecomServiceInUse())
                        {
                            deskPhoneService.handleOffHookEvent(handsetType);
                        }
                    }
                    else
                    {
                        deskPhoneService.handleOnHookEvent(handsetType);
                    }
                    break;

                default:
                    // Any other action, such as ACTION_MULTIPLE, is logged and ignored.
                    Log.w("Unexpected KeyEvent action " + action );
                    return;
            }
        }
    }

    /**
     * Returns null for any code other than the four hook constants, which sends the caller on to
     * its mute and reject checks.
     */
    private static HandsetType getHandsetTypeFromKeyCode(int keyCode)
    {
        HandsetType handsetType;
        switch (keyCode)
        {
            case KEYCODE_CORDLESS_HANDSET_HOOK:
                handsetType = HandsetType.CORDLESS_HANDSET;
                break;
            case KEYCODE_WIRED_HANDSET_HOOK:
                handsetType = HandsetType.WIRED_HANDSET;
                break;
            case KEYCODE_WIRED_HEADSET_HOOK:
                handsetType = HandsetType.WIRED_HEADSET;
                break;
            case KEYCODE_USB_HEADSET_HOOK:
                handsetType = HandsetType.WIRED_USB_HEADSET;
                break;
            default:
                handsetType = null;
                break;
        }
        return handsetType;
    }
}
