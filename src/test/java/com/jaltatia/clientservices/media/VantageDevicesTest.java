/*
 * Runs the audio interface as on a desk phone, with the build manufacturer and product set and the
 * desk-phone audio manager shadow installed. The RJ9 headset and the speaker are always listed
 * first. A wired headset reported by the audio manager and a handset announced by a cradle
 * broadcast are appended after them, and the requested device is chosen. Cradle broadcasts are
 * handled by idling the main looper. A broadcast without its extra leaves the list unchanged.
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.os.Looper;

import com.jaltatia.clientservices.TestStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import engine.ShadowDeskPhoneAudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Audio devices on a desk phone: the media engine takes the desk phone's device manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeskPhoneAudioManager.class)
public class VantageDevicesTest {
    /**
     * Reduces a device list to its types, so the order can be compared without device identity.
     */
    private static List<AudioDevice.Type> types(List<AudioDevice> devices) {
        List<AudioDevice.Type> types = new ArrayList<>();
        for (AudioDevice device : devices) {
            types.add(device.getType());
        }
        return types;
    }

    /** An output device as the platform reports it: a sink (Robolectric's builder leaves the role unset). */
    static AudioDeviceInfo sink(int type) {
        // The builder sets only the type; the port role is set below.
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // Marks the device's port as a sink, so it is reported as an output device.
        ReflectionHelpers.setField(ReflectionHelpers.getField(device, "mPort"), "mRole", AudioPort.ROLE_SINK);
        return device;
    }

    private static void cradle(Application app, int type) {
        // In these tests, a type of 1 puts a handset in the cradle and 0 takes it out.
        app.sendBroadcast(new Intent("com.jaltatia.endpoint.platform.CRADLE_DETECT")
                .putExtra("com.jaltatia.endpoint.platform.extra.CRADLE_TYPE", type));
        // Runs the registered receivers before returning, so the list is updated when the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each case runs on a desk phone. */
    @Before
    public void setUp() {
        // Set before each test, so the client fetched afterwards starts on a desk phone.
        ShadowBuild.setManufacturer("Jaltatia");
        ShadowBuild.setProduct("K175");
    }

    @Test
    public void deskPhoneListsRj9AndSpeakerFirstTheCradledHandsetAndChoosesTheRequestedDevice() {
        Application app = RuntimeEnvironment.getApplication();
        AudioInterface audio = TestStart.client().getMediaEngine().getAudioInterface();
        // Nothing plugged: the RJ9 headset and the speaker, and the RJ9 headset is active.
        assertEquals(Arrays.asList(AudioDevice.Type.RJ9_HEADSET, AudioDevice.Type.SPEAKER), types(audio.getDevices()));
        assertEquals(AudioDevice.Type.RJ9_HEADSET, audio.getActiveDevice().getType());

        // A headset plugged and a wired handset in the cradle are listed after them.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).addOutputDevice(
                sink(AudioDeviceInfo.TYPE_WIRED_HEADSET), true);
        // The wired headset and the cradled handset are appended in that order, after the RJ9
        // headset and the speaker.
        cradle(app, 1);
        List<AudioDevice> devices = audio.getDevices();
        assertEquals(Arrays.asList(AudioDevice.Type.RJ9_HEADSET, AudioDevice.Type.SPEAKER,
                AudioDevice.Type.WIRED_HEADSET, AudioDevice.Type.HANDSET), types(devices));
        // Index 3 is the handset, as the list just asserted shows.
        assertTrue(audio.setUserRequestedDevice(devices.get(3)));
        assertEquals(AudioDevice.Type.HANDSET, audio.getActiveDevice().getType());

        // The handset leaves the cradle: it is no longer listed.
        cradle(app, 0);
        // After the handset leaves the cradle it is dropped from the list; the plugged headset
        // stays.
        assertEquals(Arrays.asList(AudioDevice.Type.RJ9_HEADSET, AudioDevice.Type.SPEAKER,
                AudioDevice.Type.WIRED_HEADSET), types(audio.getDevices()));
    }

    @Test
    public void aWiredHandsetPutInTheCradleIsAnnouncedToTheListener() {
        AudioInterface audio = TestStart.client().getMediaEngine().getAudioInterface();
        final List<List<AudioDevice>> lists = new ArrayList<>();
        audio.addAudioDeviceListener(new AudioDeviceListener() {
            @Override
            public void onAudioDeviceListChanged(List<AudioDevice> newDeviceList, boolean activeDeviceChanged) {
                lists.add(newDeviceList);
            }

            @Override
            public void onAudioDeviceChanged(AudioDevice newDevice) {
            }

            @Override
            public void onAudioDeviceError(AudioDeviceError error) {
            }
        });

        cradle(RuntimeEnvironment.getApplication(), 1);
        // One cradle broadcast yields exactly one list change, with the handset after the RJ9
        // headset and the speaker.
        assertEquals(1, lists.size());
        assertEquals(Arrays.asList(AudioDevice.Type.RJ9_HEADSET, AudioDevice.Type.SPEAKER, AudioDevice.Type.HANDSET),
                types(lists.get(0)));
    }

    @Test
    public void platformBroadcastsWithoutTheirExtrasLeaveTheDevicesAsTheyWere() {
        Application app = RuntimeEnvironment.getApplication();
        AudioInterface audio = TestStart.client().getMediaEngine().getAudioInterface();
        cradle(app, 1);

        // Neither intent carries its extra, so the handset from the earlier cradle broadcast stays
        // listed.
        app.sendBroadcast(new Intent("com.jaltatia.endpoint.platform.CRADLE_DETECT"));
        app.sendBroadcast(new Intent("com.jaltatia.endpoint.platform.BT_HANDSET_CONNECTION_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(AudioDevice.Type.RJ9_HEADSET, AudioDevice.Type.SPEAKER, AudioDevice.Type.HANDSET),
                types(audio.getDevices()));
    }
}
