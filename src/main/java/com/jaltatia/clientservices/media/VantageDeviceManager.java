/*
 * Routes call audio on a desk device whose cradle may hold a wired or Bluetooth handset, adding
 * RJ9, wireless-handset and USB-headset tracking on top of the base Android manager. State comes
 * from three sources: system properties read by reflection, the cradle-detect and
 * handset-connection broadcasts handled in onReceiveEvent, and an AudioDeviceCallback for wired
 * and USB sinks. Each change is turned into handleDeviceConnection or handleDeviceDisconnection.
 * Routing uses AudioManager string parameters: setActiveDevice writes voice_device, and
 * getActiveDevice parses active_device back into one of the cached AudioDevice objects, falling
 * back to the RJ9 headset. The constructor registers the receiver and callback, and shutdown
 * unregisters the callback before the base shutdown.
 */
package com.jaltatia.clientservices.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends AndroidDeviceManager to add support for the following:
 * <ul>
 * <li>Jaltatia Vantage devices (including managing Jaltatia J100 wireless handsets).</li>
 * <li>USB headsets</li>
 * <li>RJ9 Headsets.</li>
 * </ul>
 */
class VantageDeviceManager extends AndroidDeviceManager {
    /**
     * Shared instances with an empty address; the RJ9 headset doubles as the default device and as
     * the fallback whenever the active_device parameter cannot be mapped.
     */
    private static final AudioDevice mRJ9Headset = new AudioDevice(AudioDevice.Type.RJ9_HEADSET, "", "RJ9 Headset");
    private static final AudioDevice mWirelessHandset = new AudioDevice(AudioDevice.Type.WIRELESS_HANDSET, "", "J100");

    private static final Logger mLog = Logger.getInstance(VantageDeviceManager.class);

    /**
     * Keys read through getIntProperty; the cradle value is compared against the CRADLE_TYPE_*
     * constants below, the handset state against BluetoothAdapter.STATE_CONNECTED.
     */
    private static final String PROPERTY_CRADLE_TYPE = "jaltatia.audio.cradle.type";
    private static final String PROPERTY_BT_HANDSET_STATE = "jaltatia.audio.bt.handset.state";
    private static final String CRADLE_DETECT_INTENT = "com.jaltatia.endpoint.platform.CRADLE_DETECT";
    private static final String CRADLE_TYPE_EXTRA    = "com.jaltatia.endpoint.platform.extra.CRADLE_TYPE";
    /**
     * Cradle codes shared by the system property and the CRADLE_TYPE_EXTRA broadcast extra;
     * getDevices offers mHandset only for WIRED_HS and the wireless handset only for BT_HS.
     */
    private static final int CRADLE_TYPE_NONE         = 0;
    private static final int CRADLE_TYPE_WIRED_HS     = 1;
    private static final int CRADLE_TYPE_BT_HS        = 2;
    private static final int USB_AUDIO_INTERFACE_SUBCLASS_STREAMING = 2;
    private static final String JALTATIA_HANDSET_NAME = "Jaltatia J100";
    private static final String BT_HANDSET_CONNECTION_STATE = "com.jaltatia.endpoint.platform.BT_HANDSET_CONNECTION_STATE";

    /**
     * Seeded from the system property in the constructor and then updated only by cradle-detect
     * broadcasts.
     */
    private int mVantageCradleType = CRADLE_TYPE_NONE;

    /**
     * Set when a handset connection broadcast reports connected or when didBluetoothDeviceChange
     * finds one; cleared on disconnect, on headset-profile service loss and in
     * clearActiveBluetoothDevice.
     */
    private AudioDevice mCurrentWirelessHandset = null;
    /**
     * Built lazily in getDevices from the first USB sink seen and cleared in onAudioDevicesRemoved
     * when any USB sink goes away.
     */
    private AudioDevice mCurrentUsbHeadset = null;

    VantageDeviceManager(Context context, AudioDeviceManagerListener listener) {
        super(context, listener);

        // Starting on the RJ9 headset matches the fallback of getVantageActiveDevice, so
        // requested, configured and reported device agree before any event arrives.
        mRequestedDevice = mRJ9Headset;
        mConfiguredDevice = mRequestedDevice;

        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(CRADLE_DETECT_INTENT));
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(BT_HANDSET_CONNECTION_STATE));

        // Read once here; a missing or non-numeric property yields 0, which is CRADLE_TYPE_NONE.
        mVantageCradleType = getIntProperty(PROPERTY_CRADLE_TYPE);
        mAudioManager.registerAudioDeviceCallback(deviceCallback, null);
    }

    @Override
    boolean shutdown() {
        mAudioManager.unregisterAudioDeviceCallback(deviceCallback);

        return super.shutdown();
    }

    /**
     * Check if this application is running in telephony mode or not
     *
     * @return true: telephony mode
     */
    private boolean checkTelecomMetaData() {
        PackageManager pm = mContext.getPackageManager();
        try {
            // Only the exact meta-data value "override" for telecom.routing.behavior counts as
            // telecom mode; absent meta-data or a failed package lookup yields false.
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                String behavior = ai.metaData.getString("telecom.routing.behavior");
                if (behavior != null && behavior.equals("override")) {
                    mLog.logI("checkTelecomMetaData", "telecom mode");
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            mLog.logE("checkTelecomMetaData", "Exception when checking meta data! {0}", e);
        }

        return false;
    }

    @Override
    void setMode(AudioMode mode) {
        mLog.logI("setMode", "mode = {0}, mCurrentWirelessHandset = ''{1}''", mAudioMode, mCurrentWirelessHandset);
        // Extra handling applies only with a wireless handset connected and no Bluetooth headset:
        // ringing starts SCO unless telecom mode owns routing, and entering a call re-applies the
        // requested device before the base mode change.
        if ((mCurrentWirelessHandset != null) && (mCurrentBluetoothHeadset == null)) {
            if (mode == AudioMode.RINGING) {
                mLog.logI("setMode", "starting SCO");
                if (!checkTelecomMetaData()) {
                    mAudioManager.startBluetoothSco();
                }
            }
            else if (mode == AudioMode.IN_COMMUNICATION) {
                setActiveDevice(mRequestedDevice);
            }
        }

        // The in-communication check below reads mAudioMode after the base call, so routing is
        // refreshed from the device just written to voice_device.
        super.setMode(mode);

        if (AudioMode.IN_COMMUNICATION == mAudioMode) {
            updateConfiguredDevice();
        }
    }

    @Override
    List<AudioDevice> getDevices() {
        List<AudioDevice> audioDevices = new ArrayList<>();

        // The RJ9 headset and speaker are always listed first, whatever hardware is present.
        audioDevices.add(mRJ9Headset);
        audioDevices.add(mSpeaker);

        AudioDeviceInfo[] deviceList = mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        // Only output sinks are considered; every wired headset maps to the shared mWiredHeadset,
        // and all USB sinks share the one cached entry, named after the first one found.
        for (AudioDeviceInfo device : deviceList) {
            if (device.isSink()) {
                switch(device.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                        audioDevices.add(mWiredHeadset);
                        break;
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                    case AudioDeviceInfo.TYPE_USB_DEVICE:
                        if (mCurrentUsbHeadset == null) {
                            mCurrentUsbHeadset = new AudioDevice(AudioDevice.Type.USB_HEADSET,
                                    Integer.toString(device.getId()),
                                    device.getProductName().toString());
                        }
                        audioDevices.add(mCurrentUsbHeadset);
                        break;
                }
            }
        }

        // A wired handset is offered only while the cradle reports a wired handset.
        if (mVantageCradleType == CRADLE_TYPE_WIRED_HS) {
            audioDevices.add(mHandset);
        }

        if (mCurrentBluetoothHeadset != null) {
            audioDevices.add(mCurrentBluetoothHeadset);
        }

        // A connected wireless handset is hidden unless the cradle reports the Bluetooth handset
        // type.
        if (mCurrentWirelessHandset != null && mVantageCradleType == CRADLE_TYPE_BT_HS) {
            audioDevices.add(mCurrentWirelessHandset);
        }

        return audioDevices;
    }

    private AudioDevice getVantageActiveDevice() {
        AudioDevice activeDevice = mRJ9Headset;
        // The reply is split on "=": "active_device=Speaker" gives tokens ["active_device",
        // "Speaker"] and selects mSpeaker, while "active_device=" or a reply without "=" gives one
        // token and falls back to RJ9.
        String params = mAudioManager.getParameters("active_device");
        String[] tokens = params.split("=");

        if (tokens.length > 1) {
            switch (tokens[1]) {
                case "Speaker":
                    activeDevice = mSpeaker;
                    break;

                case "WiredHandset":
                    activeDevice = mHandset;
                    break;

                case "WiredHeadset":
                    activeDevice = mWiredHeadset;
                    break;

                case "WirelessHandset":
                    // The Bluetooth and USB entries depend on state tracked here; when that state
                    // is null the RJ9 fallback is kept and a warning is logged.
                    if (mCurrentWirelessHandset != null) {
                        activeDevice = mCurrentWirelessHandset;
                    } else {
                        mLog.logW("getVantageActiveDevice", "No active WirelessHandset, so returning ''RJ9Headset''");
                    }
                    break;

                case "BluetoothHeadset":
                    if (mCurrentBluetoothHeadset != null) {
                        activeDevice = mCurrentBluetoothHeadset;
                    } else {
                        mLog.logW("getVantageActiveDevice", "No active BluetoothHeadset, so returning ''RJ9Headset''");
                    }
                    break;

                case "UsbHeadset":
                    if (mCurrentUsbHeadset != null) {
                        activeDevice = mCurrentUsbHeadset;
                    } else {
                        mLog.logW("getVantageActiveDevice", "No  active UsbHeadset, so returning 'RJ9Headset'");
                    }
                    break;

                case "RJ9Headset":
                    activeDevice = mRJ9Headset;
                    break;

                default:
                    mLog.logE("getVantageActiveDevice", " invalid String ({0}), so returning 'RJ9Headset'", tokens[1]);
                    break;
            }
        } else {
            mLog.logE("getVantageActiveDevice", " getParamenters did not return valid value ({0}), so returning 'RJ9Headset'", params);
        }

        return activeDevice;
    }

    @Override
    AudioDevice getActiveDevice() {
        return getVantageActiveDevice();
    }

    /**
     * Inverse of the parsing in getVantageActiveDevice; any type not listed, RJ9 included, maps to
     * "RJ9Headset".
     */
    private String vantageDeviceString (AudioDevice.Type deviceType) {
        String device;
        switch (deviceType) {
            case SPEAKER:
                device = "Speaker";
                break;

            case HANDSET:
                device = "WiredHandset";
                break;

            case WIRED_HEADSET:
                device = "WiredHeadset";
                break;

            case WIRELESS_HANDSET:
                device = "WirelessHandset";
                break;

            case BLUETOOTH_HEADSET:
                device = "BluetoothHeadset";
                break;

            case USB_HEADSET:
                device = "UsbHeadset";
                break;

            default:
                device = "RJ9Headset";
                break;
        }

        return device;
    }

    @Override
    protected boolean setActiveDevice(AudioDevice newDevice) {
        // The old device is read only for the log line; it does not influence what is written.
        AudioDevice oldDevice = getActiveDevice();

        mLog.logI("setActiveDevice", "from ''{0}'' to ''{1}''", oldDevice, newDevice);
        mLog.logI("setActiveDevice", "pre audio_mode = {0}, pre active_device = ''{1}'', pre voice_device = ''{2}''",
            AudioMode.fromInt(mAudioManager.getMode()), mAudioManager.getParameters("active_device"), mAudioManager.getParameters("voice_device"));

        // For example, a USB headset type yields "voice_device=UsbHeadset". The string depends
        // only on the type, so the device address and name are never sent.
        String params = "voice_device=" + vantageDeviceString(newDevice.getType());

        mLog.logI("setActiveDevice", "setParameters({0})", params);
        mAudioManager.setParameters(params);

        // If I'm inCommunication then update the real audio routing
        if (AudioMode.IN_COMMUNICATION == mAudioMode) {
            updateConfiguredDevice();
        } else {
            // Outside in-communication mode only voice_device is written and setSafeMute(false) is
            // called; updateConfiguredDevice is left for setMode.
            setSafeMute(false);
        }

        mLog.logI("setActiveDevice", "post audio_mode = {0}, post active_device = ''{1}'', post voice_device = ''{2}''",
            AudioMode.fromInt(mAudioManager.getMode()), mAudioManager.getParameters("active_device"), mAudioManager.getParameters("voice_device"));

        // Reports success regardless of whether the audio HAL accepted the parameter.
        return true;
    }

    @Override
    protected boolean didBluetoothDeviceChange() {
        // The base result is kept, and a wireless handset change can additionally force it to
        // true.
        boolean result = super.didBluetoothDeviceChange();

        AudioDevice previousHandset = mCurrentWirelessHandset;
        mCurrentWirelessHandset = null;

        if (mBluetoothHeadset != null) {
            try {
                Class<?> headsetClass = mBluetoothHeadset.getClass();
                // The handset is looked up by reflection on the headset profile proxy; any
                // failure, including a missing method, leaves mCurrentWirelessHandset null.
                Method getHandsetMethod = headsetClass.getMethod("getConnectedBTHandsetDevice");
                BluetoothDevice dev = (BluetoothDevice)getHandsetMethod.invoke(mBluetoothHeadset);

                if (dev != null) {
                    // A handset returned by the proxy is kept only if the handset-state property
                    // also equals STATE_CONNECTED; otherwise it is treated as absent.
                    if (getIntProperty(PROPERTY_BT_HANDSET_STATE) == BluetoothAdapter.STATE_CONNECTED) {
                        mCurrentWirelessHandset = new AudioDevice(AudioDevice.Type.WIRELESS_HANDSET, dev.getAddress(), dev.getName());
                    }
                }
            } catch (Exception ex) {
                mLog.logE("didBluetoothDeviceChange", "Exception calling getConnectedBTHandsetDevice {0}", ex);
            }
        }

        // References are compared, and a fresh AudioDevice is built on every call, so a connected
        // handset reports a change each time; only two nulls in a row count as unchanged.
        if (previousHandset != mCurrentWirelessHandset) {
            result = true;
        }

        return result;
    }

    @Override
    void onCodecTypeChanged(boolean wideband) {
        mLog.logI("onCodecTypeChanged", "Wideband codec = {0}", wideband);
        if (wideband) {
            // The codec width is passed to the platform as the AudioCodecType parameter.
            mAudioManager.setParameters("AudioCodecType=Wideband");
        } else {
            mAudioManager.setParameters("AudioCodecType=Narrowband");
        }
    }

    @Override
    protected void onReceiveEvent(Intent intent) {
        final String action = intent.getAction();
        mLog.logI("onReceiveEvent", "Action: {0}", action);

        if (CRADLE_DETECT_INTENT.equals(action)) {
            int cradleType = mVantageCradleType;
            // A broadcast without the extra leaves the cradle type as it was.
            mVantageCradleType = intent.getIntExtra(CRADLE_TYPE_EXTRA, cradleType);

            // Only transitions involving the wired-handset cradle act here. For example, 1 to 0
            // disconnects, and 0 or 2 to 1 connects, while 0 to 2 changes nothing until a handset
            // connection broadcast arrives.
            if ((mVantageCradleType == CRADLE_TYPE_NONE) && (cradleType == CRADLE_TYPE_WIRED_HS)) {
                handleDeviceDisconnection();
            } else if ((mVantageCradleType == CRADLE_TYPE_WIRED_HS) && (cradleType != CRADLE_TYPE_WIRED_HS)) {
                handleDeviceConnection(false);
            }
        } else if (BT_HANDSET_CONNECTION_STATE.equals(action)) {
            // Broadcasts not handled here go to the base class, so its own Bluetooth and headset
            // handling still runs.
            onBluetoothHandsetConnectionStateChanged(intent);
        } else {
            super.onReceiveEvent(intent);
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // The wireless handset is obtained through the headset profile proxy, so losing that
        // service drops it too.
        if (profile == BluetoothProfile.HEADSET) {
            mCurrentWirelessHandset = null;
        }
        super.onServiceDisconnected(profile);
    }

    @Override
    protected void clearActiveBluetoothDevice() {
        // Cleared before the base class runs so both Bluetooth device kinds are reset together.
        mCurrentWirelessHandset = null;
        super.clearActiveBluetoothDevice();
    }

    private void onBluetoothHandsetConnectionStateChanged(Intent intent) {
        // A missing state extra reads as -1, which matches no case below, so such a broadcast only
        // logs.
        int new_state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        int old_state = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // A broadcast without EXTRA_DEVICE names no handset and is ignored.
        if (device == null) {
            return;
        }
        mLog.logI("onBluetoothHandsetConnectionStateChanged", " ({0}) from {1} to {2}", device.getName(),
                bluetoothAdapterConnectionStateString(old_state), bluetoothAdapterConnectionStateString(new_state));

        switch (new_state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                // Cleared before handleDeviceDisconnection so any device list rebuilt during the
                // disconnection no longer includes the handset.
                mCurrentWirelessHandset = null;
                handleDeviceDisconnection();
                break;

            case BluetoothProfile.STATE_CONNECTED:
                // The handset is recorded whatever the cradle type, but it is announced and listed
                // only while the cradle reports a Bluetooth handset.
                mCurrentWirelessHandset = new AudioDevice(AudioDevice.Type.WIRELESS_HANDSET,
                      device.getAddress(), device.getName());
                if (mVantageCradleType == CRADLE_TYPE_BT_HS) {
                    handleDeviceConnection(false);
                }
                break;

            case BluetoothProfile.STATE_CONNECTING:
            case BluetoothProfile.STATE_DISCONNECTING:
                // Nothing to do on connecting/disconnecting in the case of wireless handset
                break;
        }
    }

    private int getIntProperty(String key) {
        int ret = 0;
        try {
            // SystemProperties.get(key) is invoked by reflection; the Class object passed as
            // receiver is ignored for the static call.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            java.lang.Class[] paramTypes = {java.lang.String.class};
            java.lang.reflect.Method getProperty;
            getProperty = systemProperties.getMethod("get", paramTypes);
            Object [] params = {key};
            String retString = ((String) getProperty.invoke(systemProperties, params));
            // Any failure, including an empty or non-numeric value, falls through to the 0
            // default.
            ret = Integer.parseInt(retString);
        } catch (Exception e) {}

        return ret;
    }

    /**
     * Receives sink changes from AudioManager after the constructor registers it, until shutdown
     * unregisters it.
     */
    AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                boolean headsetAdded = false;

                // A batch with several headsets still triggers a single handleDeviceConnection
                // call; non-sink and other device types are ignored.
                for(AudioDeviceInfo device : addedDevices) {
                    if (device.isSink()) {
                        // Checking for "headset" in a broad sense: wired and USB outputs.
                        switch(device.getType()) {
                            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                            case AudioDeviceInfo.TYPE_USB_HEADSET:
                            case AudioDeviceInfo.TYPE_USB_DEVICE:
                                headsetAdded = true;
                                break;
                        }
                    }
                }

                if (headsetAdded) {
                    handleDeviceConnection(false);
                }
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                boolean headsetRemoved = false;

                // Every removed device is logged, but only wired and USB sinks count toward the
                // single disconnection call made after the loop.
                for (AudioDeviceInfo device : removedDevices) {

                    mLog.logI("onAudioDevicesRemoved", "type: {0}", device.getType());

                    if (device.isSink()) {
                        // Checking for "headset" in a broad sense: wired and USB outputs.
                        switch (device.getType()) {
                            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                                headsetRemoved = true;
                                mLog.logD("onAudioDeviceRemoved", "removed wired headset");
                                break;

                            case AudioDeviceInfo.TYPE_USB_HEADSET:
                            case AudioDeviceInfo.TYPE_USB_DEVICE:
                                // Dropping the cached USB headset makes the next getDevices call
                                // rebuild it from whichever USB sink is then present.
                                mCurrentUsbHeadset = null;
                                headsetRemoved = true;
                                mLog.logD("onAudioDeviceRemoved", "removed USB headset");
                                break;

                            default:
                                mLog.logD("onAudioDeviceRemoved", "unknown device type: {0}", device.getType());
                                break;
                        }
                    }
                }

                if(headsetRemoved) {
                    handleDeviceDisconnection();
                }
            }
        };
}
