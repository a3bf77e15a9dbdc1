/*
 * Drives the client's audio interface with simulated platform state and broadcasts: wired headset
 * plugs, call-state changes, SCO state updates and a Bluetooth adapter with a headset proxy. Each
 * test then checks the device list, the active device, the audio manager's routing flags and what
 * the registered listener recorded. Platform state that must exist when the interface is fetched,
 * such as the Bluetooth headset, is set up before start(). Each broadcast helper calls
 * TestStart.deliver() before returning, so assertions that follow see the handled event.
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jaltatia.clientservices.TestStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Audio devices, reached from Client through the media engine's audio interface. */
@RunWith(RobolectricTestRunner.class)
public class AudioDevicesTest {
    /**
     * Every list passed to onAudioDeviceListChanged, in arrival order. mActiveChanged holds the
     * matching flag at the same index, so index 1 of both describes the second list change.
     */
    private final List<List<AudioDevice>> mLists = new ArrayList<>();
    private final List<Boolean> mActiveChanged = new ArrayList<>();
    /**
     * Every device passed to onAudioDeviceChanged. A plug that makes the wired headset active adds
     * nothing here; only the user choices in these tests do, as plugAndChooseDevicesFromClient
     * checks.
     */
    private final List<AudioDevice> mChanged = new ArrayList<>();
    private Application mApp;
    private AudioManager mAudioManager;

    @Before
    public void setUp() {
        // A fresh application and audio manager for each test; the helpers below reuse both
        // fields.
        mApp = RuntimeEnvironment.getApplication();
        mAudioManager = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Fetches the interface from the started client and attaches a listener that records into the
     * fields above, so only changes made after this call are seen.
     */
    private AudioInterface start() {
        AudioInterface audio = TestStart.client().getMediaEngine().getAudioInterface();
        audio.addAudioDeviceListener(new AudioDeviceListener() {
            @Override
            public void onAudioDeviceListChanged(List<AudioDevice> newDeviceList, boolean activeDeviceChanged) {
                mLists.add(newDeviceList);
                mActiveChanged.add(activeDeviceChanged);
            }

            @Override
            public void onAudioDeviceChanged(AudioDevice newDevice) {
                mChanged.add(newDevice);
            }

            // Errors are ignored; no test here checks them.
            @Override
            public void onAudioDeviceError(AudioDeviceError error) {
            }
        });
        return audio;
    }

    /** A Bluetooth headset paired and connected; the adapter reports the profile connected or not yet. */
    private void bluetoothHeadset(boolean profileConnected) {
        // The connect permission, off-call SCO availability and an adapter in the on state are set
        // before the proxy is registered.
        shadowOf(mApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(mAudioManager).setIsBluetoothScoAvailableOffCall(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // When false, the adapter's headset profile state is left unset while the proxy still
        // lists a connected device. scoOnBeforeTheHeadsetIsRecordedReportsBluetooth relies on this
        // to start with only two devices.
        if (profileConnected) {
            shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        }
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        // Registering the proxy makes a getProfileProxy request for HEADSET answer with this
        // headset.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
    }

    private void plug(boolean plugged) {
        // The audio manager flag and the broadcast are both set, so a reader of either sees the
        // same plug state.
        mAudioManager.setWiredHeadsetOn(plugged);
        // The "state" extra is 1 for plugged and 0 for unplugged.
        mApp.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", plugged ? 1 : 0));
        TestStart.deliver();
    }

    private void phoneCall(int state) {
        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state is set before the broadcast, which carries no extras, so a receiver must
        // read it from TelephonyManager.
        shadowOf(telephony).setCallState(state);
        mApp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TestStart.deliver();
    }

    private void scoState(int state) {
        // Sticky, so a receiver registered later still gets the last SCO state.
        // bluetoothYieldsToACellularCallAndIsRestoredAfterIt sends DISCONNECTED before start() for
        // this reason.
        mApp.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
        TestStart.deliver();
    }

    @Test
    public void plugAndChooseDevicesFromClient() {
        AudioInterface audio = start();
        // With nothing plugged, the list is handset then speaker.
        assertEquals(Arrays.asList(AudioDevice.handset, AudioDevice.speaker), audio.getDevices());

        plug(true);
        // The first list change swaps the handset for the wired headset at the front, and the
        // headset becomes active.
        assertEquals(Arrays.asList(AudioDevice.wiredHeadset, AudioDevice.speaker), mLists.get(0));
        assertEquals(AudioDevice.Type.WIRED_HEADSET, audio.getActiveDevice().getType());

        // Choosing the speaker returns true and turns speakerphone on. It is the only entry in
        // mChanged, because the plug above added none.
        assertTrue(audio.setUserRequestedDevice(AudioDevice.speaker));
        assertTrue(mAudioManager.isSpeakerphoneOn());
        assertEquals(AudioDevice.speaker, audio.getActiveDevice());
        assertEquals(Arrays.asList(AudioDevice.speaker), mChanged);
    }

    @Test
    public void unplugOfTheChosenHeadsetMutesAndReportsTheActiveDeviceChanged() {
        AudioInterface audio = start();
        plug(true);
        audio.setUserRequestedDevice(AudioDevice.wiredHeadset);
        assertEquals(Arrays.asList(AudioDevice.wiredHeadset), mChanged);
        // The private driver is read by reflection to check its playback mute.
        AndroidMediaDriver driver = org.robolectric.util.ReflectionHelpers.getField(audio, "mDriver");
        assertFalse(driver.getPlaybackMute());

        // Unplugging the chosen headset falls back to the handset. The second list change is
        // flagged true, while the first, from the plug, was false. Playback is muted.
        plug(false);
        assertEquals(AudioDevice.handset, audio.getActiveDevice());
        assertEquals(Arrays.asList(AudioDevice.handset, AudioDevice.speaker), mLists.get(1));
        assertEquals(Arrays.asList(false, true), mActiveChanged);
        assertTrue(driver.getPlaybackMute());

        // Choosing a device again commits it and lifts the safe mute.
        audio.setUserRequestedDevice(AudioDevice.handset);
        // Choosing a device again commits it and lifts the mute.
        assertFalse(driver.getPlaybackMute());
    }

    @Test
    public void scoOnBeforeTheHeadsetIsRecordedReportsBluetooth() {
        // Profile not connected: the interface starts with handset and speaker only.
        bluetoothHeadset(false);
        AudioInterface audio = start();
        assertEquals(2, audio.getDevices().size());

        // SCO is switched on in the audio manager with no broadcast or deliver call. The next two
        // reads already report Bluetooth active and three devices.
        mAudioManager.setBluetoothScoOn(true);
        assertEquals(AudioDevice.Type.BLUETOOTH_HEADSET, audio.getActiveDevice().getType());
        assertEquals(3, audio.getDevices().size());
    }

    @Test
    public void choosingBluetoothBeforeAnyScoStateIsAnnouncedConnectsIt() {
        // Profile connected and no SCO state announced yet. The choice returns true, and the
        // CONNECTED broadcast makes Bluetooth active.
        bluetoothHeadset(true);
        AudioInterface audio = start();

        assertTrue(audio.setUserRequestedDevice(AudioDevice.bluetoothHeadset));
        scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
        assertEquals(AudioDevice.bluetoothHeadset, audio.getActiveDevice());
    }

    @Test
    public void bluetoothYieldsToACellularCallAndIsRestoredAfterIt() {
        bluetoothHeadset(true);
        // Sent before start(); being sticky, it is still delivered to the interface registered
        // afterwards.
        scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        AudioInterface audio = start();
        assertTrue(audio.getDevices().contains(AudioDevice.bluetoothHeadset));

        assertTrue(audio.setUserRequestedDevice(AudioDevice.bluetoothHeadset));
        scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
        assertEquals(AudioDevice.bluetoothHeadset, audio.getActiveDevice());
        assertEquals(Arrays.asList(AudioDevice.bluetoothHeadset), mChanged);

        // By default an off-hook call switches SCO off.
        phoneCall(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(mAudioManager.isBluetoothScoOn());

        phoneCall(TelephonyManager.CALL_STATE_IDLE);
        // Returning to idle does not restore SCO at once. Only after the main looper runs its
        // tasks due within the next 200 ms is SCO on again and Bluetooth still active.
        assertFalse(mAudioManager.isBluetoothScoOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(mAudioManager.isBluetoothScoOn());
        assertEquals(AudioDevice.bluetoothHeadset, audio.getActiveDevice());

        // Not yielding: a call leaves the Bluetooth route alone.
        audio.setYieldBluetoothOnPhoneCall(false);
        // After setYieldBluetoothOnPhoneCall(false), an off-hook call leaves SCO on.
        phoneCall(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(mAudioManager.isBluetoothScoOn());
    }
}
