/*
 * Tracks and switches the platform audio route among handset, speaker, wired headset and a
 * Bluetooth headset. The constructor registers one receiver for headset-plug and phone-state
 * broadcasts, plus Bluetooth adapter, headset-connection and SCO-audio broadcasts when SCO works
 * off call, and onReceiveEvent sends each intent to a handler; the headset profile proxy arrives
 * separately through onServiceConnected. setUserRequestedDevice records the wanted device and
 * setActiveDevice routes audio; a Bluetooth route is confirmed only when SCO reports connected,
 * otherwise a 2000 ms Handler timer reports BLUETOOTH_SCO_FAILED. While any monitored phone line
 * is off hook the route is muted and SCO may be yielded, and it is restored 200 ms after the call
 * ends. shutdown nulls mAudioManager, so it must be the last call.
 */
package com.jaltatia.clientservices.media;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Extends AudioDeviceManager, provides methods to obtain control of audio devices, plug/unplug of Bluetooth devices
 * and other conditions that affect audio device usage.
 */
class AndroidDeviceManager extends AudioDeviceManager implements BluetoothProfile.ServiceListener {
    /**
     * Delay in milliseconds handed to postDelayed by scoTimer; if SCO has not reported connected
     * within it, scoTimeout mutes, stops SCO and reports an error.
     */
    protected static final int SCO_TIMEOUT = 2000;

    /**
     * Extra keys read from the ACTION_HEADSET_PLUG intent in onAudioManagerHeadsetPlug.
     */
    protected static final String HEADSET_PLUG_STATE   = "state";
    protected static final String HEADSET_PLUG_MICROPHONE = "microphone";
    protected static final String HEADSET_PLUG_NAME    = "name";

    /**
     * Values of the "state" and "microphone" extras. A missing extra reads as -1, which falls into
     * the unknown-state branch for state and counts as having a microphone, because only 0 means
     * no microphone.
     */
    protected static final int HEADSET_PLUG_STATE_UNPLUGGED  = 0;
    protected static final int HEADSET_PLUG_STATE_PLUGGED    = 1;
    protected static final int HEADSET_PLUG_NO_MICROPHONE    = 0;
    protected static final int HEADSET_PLUG_HAS_MICROPHONE   = 1;

    private static final Logger    mLog = Logger.getInstance(AndroidDeviceManager.class);

    /**
     * mListener is nulled by shutdown, and each call through it is null-checked, so listener
     * events simply stop after shutdown.
     */
    protected Context                   mContext;
    protected AudioDeviceManagerListener mListener;

    
    /**
     * Set in the constructor and nulled in shutdown; most methods use it without a null check, so
     * none of them may run after shutdown.
     */
    protected AudioManager              mAudioManager;
    /**
     * Assigned only when SCO is available off call and may still be null if the platform has no
     * adapter.
     */
    protected BluetoothAdapter          mBluetoothAdapter;
    /**
     * Headset profile proxy, set in onServiceConnected and closed and nulled in
     * onServiceDisconnected and shutdown; every connected-device query goes through it.
     */
    protected BluetoothHeadset          mBluetoothHeadset;
    protected BroadcastReceiver         mBroadcastReceiver;

    // Saved Boolean to use in setYieldBluetoothOnPhoneCall/isYieldBluetoothOnPhoneCall
    protected boolean                   mYieldBluetoothOnPhoneCall;

    // Audio device that User has requested to be used
    protected AudioDevice              mRequestedDevice;

    // Audio device that actually was configured to be used
    protected AudioDevice              mConfiguredDevice;

    // Saves the audio device which YieldBluetooth is in use
    protected AudioDevice              mYieldedDevice;

    // Current active Bluetooth SCO-allowed device (if there is any)
    protected AudioDevice              mCurrentBluetoothHeadset;

    // Audio Mode used
    protected AudioMode                mAudioMode;

    // Timer support for startBluetoothSco() timeout
    protected boolean                   mTimerRunning;
    /**
     * new Handler() binds to the looper of the constructing thread, so the constructor needs a
     * thread with a Looper, and both runnables below run on that thread.
     */
    protected Handler                   mTimerHandler;
    /**
     * Single runnable instances are kept so removeCallbacks can cancel any pending post of them.
     */
    protected Runnable                  mScoRunnable;
    protected Runnable                  mYieldRunnable;

    // is mYieldedDevice set
    protected YieldState                mYieldState;

    // AudioDevices
    protected static final AudioDevice mHandset         = new AudioDevice(AudioDevice.Type.HANDSET,          "", "Handset");
    /**
     * Shared static instances. mCurrentBluetoothHeadset only ever holds mBluetoothDevice or null,
     * which lets didBluetoothDeviceChange compare it by reference.
     */
    protected static final AudioDevice mSpeaker         = new AudioDevice(AudioDevice.Type.SPEAKER,          "", "Speaker");
    protected static final AudioDevice mWiredHeadset    = new AudioDevice(AudioDevice.Type.WIRED_HEADSET,    "", "3.5mm Headset");
    protected static final AudioDevice mBluetoothDevice = new AudioDevice(AudioDevice.Type.BLUETOOTH_HEADSET, "", "Bluetooth");
    /**
     * Filled only in the constructor and read by getCallState; a copy-on-write set tolerates
     * iteration from any thread.
     */
    private final Set<TelephonyManager> mTelephonyManagers;

    /**
     * INACTIVE becomes ACTIVE when a call goes off hook, ACTIVE becomes DEACTIVATING when it
     * leaves off hook, and DEACTIVATING becomes INACTIVE in unyieldBluetooth 200 ms later unless a
     * new off-hook state set ACTIVE first.
     */
    protected enum YieldState { INACTIVE, DEACTIVATING, ACTIVE };

    /**
     * AndroidDeviceManager constructor
     *
     * @param context The application context.
     * @param listener AudioDeviceManagerListener for event delivery.
     */
    AndroidDeviceManager(Context context, AudioDeviceManagerListener listener) {
        mLog.logD("AndroidDeviceManager", "");

        mContext                   = null;
        mListener                  = null;
        mAudioManager              = null;
        mBluetoothAdapter          = null;
        mBluetoothHeadset          = null;
        mBroadcastReceiver         = null;
        // Yielding Bluetooth on phone calls is on by default.
        mYieldBluetoothOnPhoneCall = true;

        // Both requested and configured start as the handset, so the first setActiveDevice call
        // compares against the handset.
        mRequestedDevice           = mHandset;
        mConfiguredDevice          = mRequestedDevice;
        mYieldedDevice             = null;
        mCurrentBluetoothHeadset   = null;
        mAudioMode                 = AudioMode.NORMAL;

        mTimerRunning              = false;
        mTimerHandler              = new Handler();
        // Fires SCO_TIMEOUT ms after scoTimer(true); scoTimeout acts only if mTimerRunning is
        // still set.
        mScoRunnable = new Runnable() {
            @Override
            public void run() {
                scoTimeout();
            }
        };
        // Posted by onPhoneStateChanged when a call leaves off hook; unyieldBluetooth acts only in
        // the DEACTIVATING state.
        mYieldRunnable = new Runnable() {
            @Override
            public void run() {
                unyieldBluetooth();
            }
        };

        mYieldState = YieldState.INACTIVE;
        mTelephonyManagers = new CopyOnWriteArraySet<TelephonyManager>();
        mContext = context;
        mListener = listener;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Bluetooth is wired up only when SCO works off call; otherwise no adapter, proxy or
        // Bluetooth receiver is set up, and none of the paths that set mCurrentBluetoothHeadset
        // can run.
        if(mAudioManager.isBluetoothScoAvailableOffCall()) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The proxy is requested now only if the adapter is already on; an adapter switched on
            // later triggers getProfileProxy from onBluetoothAdapterStateChanged.
            if (mBluetoothAdapter != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                // Establish connection to the proxy.
                mBluetoothAdapter.getProfileProxy(mContext, this, BluetoothProfile.HEADSET);
            }

            // log Bluetooth adapter's details
            logBluetoothAdapter(mBluetoothAdapter);
        }
        else {
            mLog.logI("AndroidDeviceManager", "Bluetooth Sco not available off call");
        }

        // One receiver instance is registered for every filter below, so the single
        // unregisterReceiver in shutdown removes all of them.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context aContext, Intent intent) {
                onReceiveEvent(intent);
            }
        };

        TelephonyManager systemTelephonyManager;
        systemTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // On API 26+ with READ_PHONE_STATE, one TelephonyManager is created per call-capable and
        // self-managed phone account; otherwise only the system TelephonyManager is watched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mContext.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {

            TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);

            List<PhoneAccountHandle> accountHandles = telecomManager.getCallCapablePhoneAccounts();
            // Monitoring the self-managed phone accounts along with standard accounts.
            accountHandles.addAll(telecomManager.getSelfManagedPhoneAccounts());

            String packageName = mContext.getPackageName();
            for (PhoneAccountHandle accountHandle : accountHandles) {
                String accountPackageName = accountHandle.getComponentName().getPackageName();
                // Accounts owned by this app's own package are skipped, so its own calls are not
                // counted as phone calls.
                if (!accountPackageName.equals(packageName)) {
                    // createForPhoneAccountHandle can return null; such accounts are logged and
                    // not monitored.
                    TelephonyManager newTelephonyManager = systemTelephonyManager.createForPhoneAccountHandle(accountHandle);
                    if (newTelephonyManager != null) {
                        mLog.logI("AndroidDeviceManager", " Monitoring TelephonyManager for {0}",
                                accountPackageName);
                        mTelephonyManagers.add(newTelephonyManager);
                    } else {
                        mLog.logE("AndroidDeviceManager", " Unable to monitor TelephonyManager for {0}",
                                accountPackageName);
                    }
                } else {
                    mLog.logI("AndroidDeviceManager", " Skipping TelephonyManager for {0}",
                            accountPackageName);
                }
            }
        } else {
            // Between API 23 and 25 without the permission only a warning is logged; below 23 no
            // permission check is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                mLog.logW("AndroidDeviceManager", " Insufficient permissions to monitor individual TelephonyManagers - Proceeding with system TelephonyManager");
            }

            // Fallback path: the system TelephonyManager is the only one polled.
            mTelephonyManagers.add(systemTelephonyManager);
        }

        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        // Bluetooth broadcasts are only needed when SCO works off call, matching the proxy setup
        // above.
        if(mAudioManager.isBluetoothScoAvailableOffCall()) {
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        }
    }

    /**
     * Shutdown all services.
     * @return true for success; false otherwise.
     */
    @Override
    synchronized boolean shutdown() {
        mLog.logD("shutdown", "");
        boolean result = true;

        // Pending unyield and SCO-timeout runs are cancelled first, since either would use
        // mAudioManager after it is nulled below.
        mTimerHandler.removeCallbacks(mYieldRunnable);
        // stop timer just in case
        scoTimer(false);

        // The receiver reference is cleared after unregistering so this block runs only once.
        if (mBroadcastReceiver != null) {
            mLog.logD("shutdown", "");
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        // The proxy can only have come from getProfileProxy on mBluetoothAdapter, so the adapter
        // is set whenever this branch runs.
        if (mBluetoothHeadset != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;
        }

        mLog.logD("shutdown", "calling mAudioManager.setBluetoothScoOn(false)");
        // SCO routing is switched off first, then stopBluetooth stops the SCO link if the platform
        // still reports SCO on.
        mAudioManager.setBluetoothScoOn(false);

        mLog.logD("shutdown", "calling stopBluetooth()");
        stopBluetooth();

        // From here any method reaching mAudioManager throws NullPointerException, and listener
        // callbacks stop.
        mAudioManager = null;
        mListener = null;
        return result;
    }

    /**
     * Sets the audio mode
     * @param mode The audio mode to set.
     */
    @Override
    void setMode(AudioMode mode) {
        // The mode is remembered because connectBluetoothSCO and unyieldBluetooth re-apply
        // mAudioMode to the platform.
        mAudioMode = mode;

        mAudioManager.setMode(mode.intValue());
        mLog.logI("setMode", "AndroidDeviceManager.setMode({0})", mAudioMode);
    }

    /**
     * Obtains the audio mode.
     * @return The audio mode currently in effect.
     */
    @Override
    AudioMode getMode() {
        // Reads the platform's current mode rather than mAudioMode, so a change made outside this
        // class shows up here.
        return AudioMode.fromInt(mAudioManager.getMode());
    }

    /**
     * @return Returns the list of audio devices available.
     */
    @Override
    List<AudioDevice> getDevices() {
        // The list holds two or three entries: the wired headset replaces the handset when one is
        // plugged, the speaker is always present, and Bluetooth is added when a headset is known.
        // Example: wired plugged and headset connected gives [3.5mm Headset, Speaker, Bluetooth].
        List<AudioDevice> audioDevices = new ArrayList<AudioDevice>();

        if (mAudioManager.isWiredHeadsetOn()) {
            audioDevices.add(mWiredHeadset);
        }
        else {
            audioDevices.add(mHandset);
        }
        audioDevices.add(mSpeaker);

        if (mCurrentBluetoothHeadset != null) {
            audioDevices.add(mCurrentBluetoothHeadset);
        }

        mLog.logD("getDevices", "= {0}", TextUtils.join(", ", audioDevices));

        return audioDevices;
    }

    /**
     * @return Returns the current active audio device in use.
     */
    @Override
    AudioDevice getActiveDevice() {
        // Derives the route from platform flags in the order speaker, then SCO, then wired, then
        // handset. Example: speakerphone on and SCO on gives Speaker. Returns null only when SCO
        // is on, no headset is recorded and the proxy lists no connected device.
        AudioDevice device = null;

        if (mAudioManager.isSpeakerphoneOn()) {
            device = mSpeaker;
        }
        else {
            if (mAudioManager.isBluetoothScoOn()) {
                if (mCurrentBluetoothHeadset != null) {
                    device = mCurrentBluetoothHeadset;
                }
                else {
                    mLog.logE("updateActiveDevice", " Bluetooth SCO is on but there is no BluetoothHeadset");
                    // Repairs the state: if the proxy lists a connected device, the shared
                    // Bluetooth entry is adopted, so getDevices lists it from now on.
                    if(isAnyBluetoothDeviceAvailable()) {
                        mCurrentBluetoothHeadset = mBluetoothDevice;
                        device = mCurrentBluetoothHeadset;
                    }
                }
            }
            else {
                if (mAudioManager.isWiredHeadsetOn()) {
                    device = mWiredHeadset;
                }
                else {
                    device = mHandset;
                }
            }
        }

        mLog.logI("getActiveDevice", "[speaker={0} sco={1} wired={2}] selected {3}", mAudioManager.isSpeakerphoneOn(),
                mAudioManager.isBluetoothScoOn(), mAudioManager.isWiredHeadsetOn(), device != null ? device.getName() : null);

        return device;
    }

    /**
     * Obtains the connected and available audio device - not necessarily the one used by the platform.
     */
    @Override
    AudioDevice getUserRequestedDevice()
    {
        // Returns the last requested device, initially the handset, without checking that it is
        // still present.
        AudioDevice device = mRequestedDevice;

        mLog.logD("getUserRequestedDevice", "= {0}", device);
        return device;
    }

    /**
     * Sets the connected and available audio device.
     */
    @Override
    synchronized boolean setUserRequestedDevice(AudioDevice newDevice) {
        mLog.logI("setUserRequestedDevice", "from {0} to {1}", mRequestedDevice, newDevice);

        // Null is rejected before mRequestedDevice is overwritten, so the previous request stays
        // in place.
        if (newDevice == null) {
            mLog.logE("setUserRequestedDevice", "null is not a valid device");
            return false;
        }

        // Recorded before routing because updateConfiguredDevice copies mRequestedDevice, both
        // here and later when the SCO-connected broadcast arrives.
        mRequestedDevice = newDevice;

        return setActiveDevice(newDevice);
    }

    /**
     * Configures the platform with the new audio device.
     *
     * @return true if new device is configured, callback onAudioDeviceChanged was used. false, if no configuring was
     *         done because selected device was already set by the system.
     */
    protected boolean setActiveDevice(AudioDevice newDevice) {
        // Reconfigures only if the new device differs from the configured one or from the
        // platform's active one. Example: configured Speaker, but speakerphone was turned off
        // elsewhere so the active device is Handset, and Speaker is requested again; the route is
        // re-applied. If both match, it returns false and touches nothing.
        AudioDevice activeDevice = getActiveDevice();

        mLog.logI("setActiveDevice", "active: {0}, configured: {1}, new: {2}", activeDevice, mConfiguredDevice, newDevice);

        boolean deviceConfigured = false;
        boolean result = false;

        if (!newDevice.equals(mConfiguredDevice) || !newDevice.equals(activeDevice)) {
            // SCO is stopped before speakerphone is turned on, so audio does not stay on the
            // headset.
            if (newDevice.getType().equals(AudioDevice.Type.SPEAKER)) {
                stopBluetooth();
                mAudioManager.setSpeakerphoneOn(true);
                deviceConfigured = true;
                result = true;
            }
            else if (newDevice.getType().equals(AudioDevice.Type.BLUETOOTH_HEADSET)) {
                // deviceConfigured stays false for Bluetooth; the configured device is updated
                // later by the SCO-connected broadcast, or at once in connectBluetoothSCO if SCO
                // is already connected. The result only reports whether startBluetoothSco threw.
                result = connectBluetoothSCO();
            }
            else {
                // Handset and wired headset share one path: speaker off and SCO stopped, which
                // leaves getActiveDevice to fall back to wired when plugged, else handset.
                mAudioManager.setSpeakerphoneOn(false);
                stopBluetooth();
                deviceConfigured = true;
                result = true;
            }

            // updateConfiguredDevice copies mRequestedDevice, not newDevice, into
            // mConfiguredDevice.
            if (deviceConfigured) {
                updateConfiguredDevice();
            }
        }

        return result;
    }

    /**
     * Updates the {@link #mConfiguredDevice} with the last user requested active audio device and calls listener if it
     * has been changed.
     */
    protected void updateConfiguredDevice () {
        mLog.logI("updateConfiguredDevice", ": from {0} to {1}. BT devices = [{2}]", mConfiguredDevice, mRequestedDevice,
                    getAvailableBTDevices());

        // Update the mConfiguredDevice with the current active device, and notify listener about it.
        // Also notify listeners in case when devices are the same but bluetooth might be disconnected.
        if (mConfiguredDevice==null || !mConfiguredDevice.equals(mRequestedDevice) || (mRequestedDevice.getType() == AudioDevice.Type.BLUETOOTH_HEADSET)) {
            mConfiguredDevice = mRequestedDevice;
            // Route settled: unmutes, undoing the mute set by connection or disconnection
            // handling, by scoTimeout or by a phone call.
            setSafeMute(false);
            if (mListener != null) {
                // The listener hears first, then the base class through onAudioDeviceChanged.
                mListener.onActiveDeviceChanged(mConfiguredDevice);
            }
            onAudioDeviceChanged(mConfiguredDevice);
        }
    }

    /**
     * Forwards to the listener only; after shutdown it does nothing.
     */
    synchronized void setSafeMute (boolean mute) {
        mLog.logI("setSafeMute", "{0}", mute);
        if (mListener != null) {
            mListener.setSafeMute(mute);
        }
    }

    /**
     * Mutes only when the caller says the active route changed, then always republishes the device
     * list.
     */
    protected final void handleDeviceConnection(boolean bActiveDeviceChanged) {
        mLog.logD("handleDeviceConnection", "activeDeviceChanged: {0}", bActiveDeviceChanged);

        if (bActiveDeviceChanged) {
            setSafeMute(true);
        }
        sendCallbackOnAudioDeviceListChanged(bActiveDeviceChanged);
    }

    protected final void handleDeviceDisconnection() {
        // If the platform route no longer matches the configured device, or none can be
        // determined, the route was lost. Example: wired headset configured and then unplugged;
        // the active device becomes Handset, so audio is muted and the list is sent with
        // activeDeviceChanged true.
        AudioDevice activeDevice = getActiveDevice();

        mLog.logD("handleDeviceDisconnection", " configured: {0}, active: {1}",
                mConfiguredDevice, activeDevice);

        if (activeDevice == null || !activeDevice.equals(mConfiguredDevice)) {
            setSafeMute(true);
            // A null configured device makes the next updateConfiguredDevice and setActiveDevice
            // calls always act, because nothing equals null.
            mConfiguredDevice = null;
            sendCallbackOnAudioDeviceListChanged(true);
        }
        else {
            sendCallbackOnAudioDeviceListChanged(false);
        }
    }

    protected final void sendCallbackOnAudioDeviceListChanged(boolean activeDeviceChanged) {
        mLog.logI("sendCallbackOnAudioDeviceListChanged", "activeDeviceChanged={0}, BT devices=[{1}]",
                activeDeviceChanged, getAvailableBTDevices());

        // The list comes from getDevices at the time of the event and goes to the base class's
        // onAudioDeviceListChanged.
        List<AudioDevice> devList = getDevices();
        onAudioDeviceListChanged(devList, activeDeviceChanged);
    }

    /**
     * Recomputes mCurrentBluetoothHeadset from the proxy. It returns true only when the shared
     * Bluetooth entry is found and the previous value was different, in practice null; when
     * nothing is found the previous value is restored and the result is false.
     */
    protected boolean didBluetoothDeviceChange() {
        AudioDevice previousBluetoothHeadset = mCurrentBluetoothHeadset;
        mCurrentBluetoothHeadset = null;

        // All four conditions are needed: SCO off call, an adapter, a proxy, and the headset
        // profile reported connected.
        if (mAudioManager.isBluetoothScoAvailableOffCall() &&
            mBluetoothAdapter != null &&
            mBluetoothHeadset != null &&
            mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED) {
            mLog.logD("didBluetoothDeviceChange", "Bluetooth headset connected");

            if(isAnyBluetoothDeviceAvailable()) {
                mCurrentBluetoothHeadset = mBluetoothDevice;
            }
        }

        if(mCurrentBluetoothHeadset == null) {
            mCurrentBluetoothHeadset = previousBluetoothHeadset;
            return false;
        }
        else {
            if(previousBluetoothHeadset != mCurrentBluetoothHeadset) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    protected boolean connectBluetoothSCO() {
        boolean result = true;
        mLog.logD("connectBluetoothSCO", "");

        mLog.logD("connectBluetoothSCO", "calling AudioManager.setMode(AudioManager.MODE_NORMAL)");
        // The mode passes through MODE_NORMAL before mAudioMode is applied, so mAudioMode is sent
        // again even when it is already current.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        mLog.logD("connectBluetoothSCO", "calling AudioManager.setMode({0})", mAudioMode);
        mAudioManager.setMode(mAudioMode.intValue());

        mAudioManager.setBluetoothScoOn(true);

        // Registering with a null receiver only returns the last sticky SCO-state broadcast. A
        // missing intent counts as ERROR, so the timer is armed.
        Intent intent = mContext.registerReceiver(null, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        int new_state = intent != null ? intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.ERROR) : AudioManager.ERROR;

        if (new_state != AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            // The timeout is armed before startBluetoothSco; if CONNECTED never arrives,
            // scoTimeout fires after 2000 ms.
            scoTimer(true);
        }
        else {
            // SCO is already connected, so the route is confirmed now instead of waiting for a
            // broadcast.
            updateConfiguredDevice();
        }

        mLog.logD("connectBluetoothSCO", "calling AudioManager.startBluetoothSco()");
        try {
            mAudioManager.startBluetoothSco();
        }
        catch (NullPointerException e) {
            mLog.logE("connectBluetoothSCO", "AudioManager.startBluetoothSco() NullPointerException: {0}", e);
            result = false;
        }

        return result;
    }

    protected boolean disconnectBluetoothSCO() {
        mLog.logD("disconnectBluetoothSCO", "");

        // Acts only when the platform reports SCO on; the method always returns true, so
        // stopBluetooth does too.
        if (mAudioManager.isBluetoothScoOn()) {
            mLog.logD("disconnectBluetoothSCO", "calling AudioManager.stopBluetoothSco()");
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }

        return true;
    }

    /**
     * @see AudioDeviceManager#yieldBluetooth()
     */
    @Override
    public boolean yieldBluetooth() {
        boolean result = false;
        mLog.logD("yieldBluetooth", "");

        // Only SCO routing is turned off, not the SCO link; true only if routing was on.
        // unyieldBluetooth brings Bluetooth back through connectBluetoothSCO or setActiveDevice.
        if (mAudioManager.isBluetoothScoOn()) {
            mLog.logD("yieldBluetooth", "calling AudioManager.setBluetoothScoOn(false)");
            mAudioManager.setBluetoothScoOn(false);
            result = true;
        }

        return result;
    }

    public boolean stopBluetooth() {
        mLog.logI("stopBluetooth", "");
        return disconnectBluetoothSCO();
    }

    /**
     * mTimerRunning mirrors whether a timeout is pending; removeCallbacks drops every pending post
     * of mScoRunnable.
     */
    protected synchronized void scoTimer(boolean start) {
        if (start) {
            mTimerRunning = true;
            mTimerHandler.postDelayed(mScoRunnable, SCO_TIMEOUT);
        }
        else {
            mTimerRunning = false;
            mTimerHandler.removeCallbacks(mScoRunnable);
        }
    }

    /**
     * Runs on the Handler thread. The flag check skips the work if scoTimer(false) already ran.
     * mConfiguredDevice is left unchanged; the caller learns of the failure through
     * onAudioDeviceError.
     */
    protected synchronized void scoTimeout() {
        // timeout
        if (mTimerRunning) {
            mTimerRunning = false;
            mLog.logE("scoTimeout", "startBluetoothSco() failed - setting SafeState");
            // Set safe state
            setSafeMute(true);
            stopBluetooth();

            onAudioDeviceError(AudioDeviceError.BLUETOOTH_SCO_FAILED);
        }
    }

    /**
     * Method gets called on {@link BluetoothProfile.ServiceListener} interface implementation,
     * The AudioDeviceManager, which is also implementing the {@link BluetoothProfile.ServiceListener} interface,
     * registers (as a listener) with the BluetoothAdapter when user instantiates
     * the AudioDeviceManager,  the user needs to provide an {@link AudioDeviceManagerListener} in order to receive events.
     * AudioDevieManager instantiates a BluetoothProfile and cast it as a BluetoothHeadset device. JCSLib
     * AudioDeviceManager is interested in BlueTooth Headset devices only.
     */
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Only headset-profile proxies are handled; other profiles are ignored.
        if (profile == BluetoothProfile.HEADSET) {
            mLog.logI("onServiceConnected", "");

            // Any older proxy is closed before it is replaced, so only one is held.
            if (mBluetoothHeadset != null) {
                mLog.logI("onServiceConnected", "calling mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET)");
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            }

            mBluetoothHeadset = (BluetoothHeadset) proxy;

            mLog.logI("onServiceConnected", "profile: {0}", logBluetoothProfile(proxy));

            // A newly found headset is published without muting, since the active route did not
            // change.
            if (didBluetoothDeviceChange()) {
                handleDeviceConnection(false);
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            mLog.logI("onServiceDisconnected", "");

            // The proxy is closed and then cleared, so didBluetoothDeviceChange below sees no
            // proxy.
            if (mBluetoothHeadset != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            }

            mBluetoothHeadset = null;

            if (didBluetoothDeviceChange()) {
                handleDeviceDisconnection();
            }
        }
    }

    /**
     * Method used by the Audio Device Manager to decide which platform audio Event is being triggered and call the appropriate handler.
     *
     * On Android audio device platform state changes require handlers based on created objects.
     * We are using the following broadcasting events:
     * Intents broadcasted by AudioManager:
     *      HEADSET_PLUG
     *      ACTION_SCO_AUDIO_STATE_UPDATED
     * Intents broadcasted by BluetoothAdapter:
     *      ACTION_STATE_CHANGED
     * Intents broadcasted by BluetoothHeadset:
     *      CONNECTION_STATE_CHANGED
     * Intents broadcasted by TelephonyManager:
     *      ACTION_PHONE_STATE_CHANGED
     *
     * The action strings delivered with the events contain the type of event to be fired.
     */
    protected void onReceiveEvent (Intent intent) {
        // Dispatches on the action string alone; actions outside the five registered ones are only
        // logged.
        String action = intent.getAction();

        mLog.logD("onReceiveEvent", "Action: {0}", action);

        if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            onAudioManagerHeadsetPlug(intent);
        }
        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            onBluetoothAdapterStateChanged(intent);
        }
        else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            onBluetoothHeadsetConnectionStateChanged(intent);
        }
        else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            onAudioManagerScoAudioStateUpdated(intent);
        }
        else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            onPhoneStateChanged(intent);
        }
        else {
            mLog.logE("onReceiveEvent", "unexpected Action: {0}", action);
        }
    }

    /**
     * Method used by onReceiveEvent when a Bluetooth Adapter state is changed.
     */
    protected void onBluetoothAdapterStateChanged (Intent intent) {
        // Missing extras read as -1, which matches no case below, so such an intent changes
        // nothing.
        int new_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        int old_state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);

        mLog.logD("onBluetoothAdapterStateChanged", "from {0} to {1}", bluetoothAdapterStateString(old_state),
                                                             bluetoothAdapterStateString(new_state));

        switch (new_state) {
            case BluetoothAdapter.STATE_TURNING_ON:
                break;
            // Adapter just turned on: a fresh proxy is requested, and the headset is picked up
            // again in onServiceConnected.
            case BluetoothAdapter.STATE_ON:
                // Establish connection to the proxy.
                mBluetoothAdapter.getProfileProxy(mContext, this, BluetoothProfile.HEADSET);
                break;

            // Both turning off and off clear the Bluetooth entry and run disconnection handling,
            // so one power-off can run it twice.
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_OFF:
                clearActiveBluetoothDevice();
                handleDeviceDisconnection();
                break;
        }
    }

    /**
     * Clear the active bluetooth device variable.
     */
    protected void clearActiveBluetoothDevice() {
        mCurrentBluetoothHeadset = null;
    }


    /**
     * Checks if a Bluetooth Device is supported and available
     */
    protected boolean isAnyBluetoothDeviceAvailable() {
        // True when the proxy lists at least one connected headset; false when there is no proxy.
        boolean isBTAvailable = false;

        if(mBluetoothHeadset != null) {
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();

            if (devices.size()>0) {
                isBTAvailable = true;
            }
        }
        return isBTAvailable;
    }

    /**
     * Checks if a Bluetooth Device is active
     */
    protected boolean isAnyBTAudioConnectionActive() {
        // Needs both a recorded Bluetooth entry and a proxy; true as soon as any connected headset
        // reports an SCO audio link.
        boolean isAudioActive = false;
        if(mCurrentBluetoothHeadset != null && mBluetoothHeadset != null) {
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
            for(BluetoothDevice device: devices) {
                if(mBluetoothHeadset.isAudioConnected(device)) {
                    isAudioActive = true;
                    break;
                }
            }
        }
        return isAudioActive;
    }

    /**
     * Method used by onReceiveEvent when a Bluetooth Headset connection state is Changed
     */
    protected void onBluetoothHeadsetConnectionStateChanged (Intent intent) {
        int new_state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
        int prev_state = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
        // The device extra is dereferenced in the log call below without a null check.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        mLog.logI("onBluetoothHeadsetConnectionStateChanged", " Device={0} changed state from {1} to {2}. BT devices=[{3}]",
                device.getName(), bluetoothAdapterConnectionStateString(prev_state), bluetoothAdapterConnectionStateString(new_state),
                getAvailableBTDevices());

        switch (new_state) {
            case BluetoothAdapter.STATE_CONNECTED:
                boolean activeDeviceChanged = false;
                // activeDeviceChanged is true when the platform is already routing to Bluetooth,
                // as when another headset joins an SCO route already in use.
                if (getActiveDevice().getType() == AudioDevice.Type.BLUETOOTH_HEADSET) {
                    activeDeviceChanged = true;
                }

                // Any SCO audio link in progress is stopped before the new headset is adopted.
                if (isAnyBTAudioConnectionActive()) {
                    stopBluetooth();
                }

                // On connect the shared Bluetooth entry is set unconditionally, so getDevices
                // lists it.
                mCurrentBluetoothHeadset = mBluetoothDevice;
                handleDeviceConnection(activeDeviceChanged);

                break;

            // The entry is re-evaluated only when no SCO audio is in use. Example: two headsets
            // connected and one drops; the proxy still lists one, so the entry is kept.
            case BluetoothAdapter.STATE_DISCONNECTED:
                if(mCurrentBluetoothHeadset != null) {
                    // Sanity check - verify that noone is using Bluetooth audio function at the current time
                    if (mCurrentBluetoothHeadset != null && !isAnyBTAudioConnectionActive()) {
                        if (isAnyBluetoothDeviceAvailable()) {
                            mCurrentBluetoothHeadset = mBluetoothDevice;
                        } else {
                            mCurrentBluetoothHeadset = null;
                        }
                    }
                }

                // Runs on every disconnect, even when the entry was kept, so the list is
                // republished.
                handleDeviceDisconnection();
                break;
        }
    }

    /**
     * Method used by onReceiveEvent when a  Headset is plugged and unplugged
     */
    protected void onAudioManagerHeadsetPlug (Intent intent) {
        int state = intent.getIntExtra(HEADSET_PLUG_STATE, -1);
        String name = intent.getStringExtra(HEADSET_PLUG_NAME);
        // hasMicrophone is only logged; both plug states go through the same connection or
        // disconnection handling for every headset.
        boolean hasMicrophone = intent.getIntExtra(HEADSET_PLUG_MICROPHONE, -1) != HEADSET_PLUG_NO_MICROPHONE;

        mLog.logD("onAudioManagerHeadsetPlug", ": ''{0}'' plugged: {1} has-microphone: {2}", name, state, hasMicrophone);

        if (state == HEADSET_PLUG_STATE_UNPLUGGED) {
            handleDeviceDisconnection();
        }
        else if (state == HEADSET_PLUG_STATE_PLUGGED) {
            // Plugging in does not mute; handleDeviceConnection is told the active device did not
            // change.
            handleDeviceConnection(false);
        }
        else {
            mLog.logW("onAudioManagerHeadsetPlug", ": ''{0}'' unknown-state: {1}", name, state);
        }
    }

    /**
     * Method used by onReceiveEvent when Audio Manager Sco Audio is updated
     */
    protected void onAudioManagerScoAudioStateUpdated (Intent intent) {
        int new_state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        int old_state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);

        mLog.logI("onAudioManagerScoAudioStateUpdated", " Bluetooth SCO switched from {0} to {1}. BT devices=[{2}]",
                audioManagerScoAudioStateString(old_state), audioManagerScoAudioStateString(new_state), getAvailableBTDevices());

        // CONNECTED cancels the timeout and confirms the route, which unmutes and notifies.
        // DISCONNECTED and CONNECTING are ignored. ERROR cancels the timer and stops SCO but
        // reports no onAudioDeviceError.
        switch (new_state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                scoTimer(false);
                updateConfiguredDevice();
                break;

            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                break;

            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                break;

            case AudioManager.SCO_AUDIO_STATE_ERROR:
                scoTimer(false);

                mLog.logW("onAudioManagerScoAudioStateUpdated", ": {0}", audioManagerScoAudioStateString(new_state));
                stopBluetooth();

                break;

            default:
                mLog.logW("onAudioManagerScoAudioStateUpdated", ": {0}", audioManagerScoAudioStateString(new_state));
        }
    }

    /**
     * Sets whether Bluetooth is yielded when there is an ongoing phone call.
     */
    @Override
    public boolean setYieldBluetoothOnPhoneCall(boolean yieldBluetoothOnPhoneCall) {
        // The flag is checked only when a call goes off hook; changing it mid-call does not undo
        // an existing yield. Always returns true.
        mLog.logD("setYieldBluetoothOnPhoneCall", ": {0}", yieldBluetoothOnPhoneCall);
        mYieldBluetoothOnPhoneCall = yieldBluetoothOnPhoneCall;
        return true;
    }

    /**
     * Gets the state of the flag used to check if we will yield bluetooth when a phone call is active
     * on the TelephonyService.
     */
    @Override
    public boolean isYieldBluetoothOnPhoneCall() {
        boolean result = mYieldBluetoothOnPhoneCall;
        mLog.logD("isYieldBluetoothOnPhoneCall", "= {0}", result);
        return result;
    }


    /**
     * Method will unyield bluetooth when there is a phone call.
     */
    protected synchronized void unyieldBluetooth() {
        // Acts only in DEACTIVATING; if a call went off hook again within 200 ms the state is
        // ACTIVE and this run does nothing.
        if (mYieldState.equals(YieldState.DEACTIVATING)) {
            // Re-applies the saved mode first, before any SCO reconnect.
            mAudioManager.setMode(mAudioMode.intValue());

            // Bluetooth is restored only if the yielded device was Bluetooth and a headset is
            // still recorded. If the platform already reports Bluetooth active, SCO is
            // reconnected; otherwise the full route is set.
            if (mYieldedDevice != null && mYieldedDevice.equals(mCurrentBluetoothHeadset)) {
                if (getActiveDevice().equals(mYieldedDevice)) {
                    connectBluetoothSCO();
                }
                else {
                    setActiveDevice(mYieldedDevice);
                }
            }

            // mute off
            setSafeMute (false);

            // Unset yield
            mYieldState = YieldState.INACTIVE;
            mYieldedDevice = null;
        }
    }


    /**
     * Gets the current response of all TelephonyManagers being monitored
     */
    protected int getCallState() {
        // Merges all monitored lines: OFFHOOK wins and ends the loop, RINGING beats IDLE. Example:
        // [RINGING, IDLE] gives RINGING, and [IDLE, RINGING, OFFHOOK] gives OFFHOOK. An empty set
        // gives IDLE.
        int retState = TelephonyManager.CALL_STATE_IDLE;

        for (TelephonyManager telephonyManager : mTelephonyManagers) {
            int currManagerState = telephonyManager.getCallState();
            if (currManagerState == TelephonyManager.CALL_STATE_OFFHOOK) {
                retState = TelephonyManager.CALL_STATE_OFFHOOK;
                break;
            }
            else if (currManagerState == TelephonyManager.CALL_STATE_RINGING) {
                if (retState == TelephonyManager.CALL_STATE_IDLE) {
                    retState = TelephonyManager.CALL_STATE_RINGING;
                }
            }
        }

        return retState;
    }


    /**
     * Method will Yield bluetooth when there is a phone call.
     */
    protected synchronized void onPhoneStateChanged (Intent intent) {
        // The intent's own extras are ignored; every TelephonyManager is polled. A ringing call
        // counts as not off hook.
        if (TelephonyManager.CALL_STATE_OFFHOOK == getCallState()) {
            if (!mYieldState.equals(YieldState.ACTIVE)) {
                // Set safe state
                setSafeMute(true);

                // The requested device, not the active one, is saved for unyieldBluetooth to
                // restore.
                mYieldedDevice = mRequestedDevice;

                // Yield Bluetooth if needed
                if (mYieldBluetoothOnPhoneCall &&
                    mAudioManager.isBluetoothScoOn() &&
                    mAudioManager.getMode() != AudioManager.MODE_IN_CALL) {

                    yieldBluetooth();
                }

                mYieldState = YieldState.ACTIVE;
            }
        }
        else {
            // Leaving off hook moves to DEACTIVATING and schedules unyieldBluetooth. Removing
            // first keeps only one pending run.
            if (mYieldState.equals(YieldState.ACTIVE)) {
                // Set intermediate state
                mYieldState = YieldState.DEACTIVATING;

                // After 200ms check if phone call is ongoing, and if not unyield bluetooth
                mTimerHandler.removeCallbacks(mYieldRunnable);
                mTimerHandler.postDelayed(mYieldRunnable, 200);
            }
        }
    }

    /**
     * This class does nothing with codec changes or with the recording and playback notifications
     * below.
     */
    @Override
    void onCodecTypeChanged(boolean wideband) {

    }

    @Override
    void setRecordingStateOn(boolean state, int sessionId) {

    }

    @Override
    void setPlaybackStateOn(boolean state, int sessionId) {

    }

    /**
     * Log fields of given BluetoothAdapter instance.
     * @param adapter
     */
    protected void logBluetoothAdapter(BluetoothAdapter adapter) {
        // A null adapter logs nothing.
        if (adapter != null) {
            int scan_mode = adapter.getScanMode();
            int headset_connection_state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);

            mLog.logI("logBluetoothAdapter", "name: ''{0}'', address: {1}, headset-connection-state: {2}, scan-mode: {3}, enabled: {4}, discovering: {5}",
                adapter.getName(),
                adapter.getAddress(),
                bluetoothAdapterConnectionStateString(headset_connection_state),
                bluetoothAdapterScanModeString(scan_mode),
                adapter.isEnabled(),
                adapter.isDiscovering());
        }
    }

    /**
     * Builds a log string with the profile type, the count of connected devices and each device's
     * details. The headset cast is passed on so per-device connection state appears only for
     * headset proxies.
     */
    protected String logBluetoothProfile(BluetoothProfile profile) {
        String result = "";
        if (profile != null) {
            BluetoothHeadset headset = null;
            String type = "<unknown>";

            try {
                if (profile instanceof BluetoothA2dp) {
                    type = "BluetoothA2dp";
                }
                else if (profile instanceof BluetoothHeadset) {
                    headset = (BluetoothHeadset) profile;
                    type = "BluetoothHeadset";
                }
                else if (profile instanceof BluetoothHealth) {
                    type = "BluetoothHealth";
                }
            }
            catch (Exception e) {
            }

            result += "type: " + type;
            // The device count is appended before the loop; each device entry ends with ", ".
            List<BluetoothDevice> devices = profile.getConnectedDevices();
            result += " connected-devices: " + devices.size();

            if (devices != null && devices.size() != 0) {
                for (BluetoothDevice device : devices) {
                    result += " " + logBluetoothDevice(device, headset) + ", ";
                }
            }
        }

        return result;
    }

    /**
     * Returns an empty string for a null device; connection state is added only when a headset
     * proxy is given.
     */
    protected String logBluetoothDevice(BluetoothDevice device, BluetoothHeadset headset) {
        String result = "";
        if (device != null) {
            String extraInfo ="";
            if (headset != null){
                int state = headset.getConnectionState(device);
                extraInfo = " connection-state: " + bluetoothAdapterConnectionStateString(state);
            }
            result += "name: '" + device.getName() + "' address: " + device.getAddress() + " bond-state: " + device.getBondState() + extraInfo;
        }
        return result;
    }

    /**
     * Log helpers: each maps platform constants to names and puts the raw number into the text for
     * unknown values.
     */
    protected static String bluetoothAdapterStateString(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                return "STATE_OFF";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "STATE_TURNING_ON";
            case BluetoothAdapter.STATE_ON:
                return "STATE_ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return  "STATE_TURNING_OFF";
            default:
                return "unknown BluetoothAdapter State " + state;
        }
    }

    protected static String bluetoothAdapterScanModeString(int state) {
        switch (state) {
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                return "SCAN_MODE_CONNECTABLE_DISCOVERABLE";
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                return "SCAN_MODE_CONNECTABLE";
            case BluetoothAdapter.SCAN_MODE_NONE:
                return  "SCAN_MODE_NONE";
            default:
                return "unknown BluetoothAdapter Scan mode " + state;
        }
    }

    /**
     * Maps connection-state values to names for adapter and headset logs.
     */
    protected static String bluetoothAdapterConnectionStateString(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothAdapter.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothAdapter.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothAdapter.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return "unknown BluetoothAdapter Connection state " + state;
        }
    }

    protected static String bluetoothProfileConnectionStateString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return "unknown BluetoothProfile Connection state " + state;
        }
    }

    protected static String audioManagerScoAudioStateString(int state) {
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                return "SCO_AUDIO_STATE_ERROR";
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                return "SCO_AUDIO_STATE_DISCONNECTED";
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                return "SCO_AUDIO_STATE_CONNECTED";
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                return "SCO_AUDIO_STATE_CONNECTING";
            default:
                return "unknown AudioManager SCO state " + state;
        }
    }

    protected static String telephonyManagerCallStateString(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                return "CALL_STATE_IDLE";
            case TelephonyManager.CALL_STATE_RINGING:
                return "CALL_STATE_RINGING";
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return "CALL_STATE_OFFHOOK";
            default:
                return "unknown TelephonyManager Call state " + state;
        }
    }

    /**
     * Builds one entry per connected headset, such as "#0 name (STATE_CONNECTED, audio_connected:
     * yes); ", and returns an empty string when there is no proxy.
     */
    private String getAvailableBTDevices() {
        StringBuilder sb = new StringBuilder(100);

        if (mBluetoothHeadset != null) {
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
            for (int i = 0; i < devices.size(); i++) {
                BluetoothDevice device = devices.get(i);
                String deviceInfo = String.format("#%d %s (%s, audio_connected: %s); ", i, device.getName(),
                        AndroidDeviceManager.bluetoothProfileConnectionStateString(mBluetoothHeadset.getConnectionState(device)),
                        mBluetoothHeadset.isAudioConnected(device)?"yes":"no");

                sb.append(deviceInfo);
            }
        }
        return sb.toString();
    }
}
