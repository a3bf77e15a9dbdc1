/*
 * Checks, for one recording session, whether echo cancellation, gain control and noise suppression
 * run as platform AudioEffect instances or as the engine's software effects. Platform effects are
 * read by reflection from the interface's native-effects holder; software modes are read as ints
 * from ShadowAudioEffectSoftware. Each test registers the platform effect types it wants with
 * ShadowAudioEffect before startSession(). It then changes modes or the active device and reads
 * both sides again.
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
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;

import com.jaltatia.clientservices.TestStart;

import engine.ShadowAudioEffectSoftware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/**
 * The choice between the platform's effects and the engine's software effects, made when a
 * recording session starts and whenever the active device or a mode changes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectsTest {
    /**
     * Session id passed to onStartRecording; the same value is passed to onStopRecording.
     */
    private static final int SESSION = 7;
    /**
     * Field names inside the native-effects object that platformEnabled reads.
     */
    private static final String AEC = "mEchoCanceller";
    private static final String AGC = "mAutomaticGainControl";
    private static final String NS = "mNoiseSuppressor";

    private AndroidAudioInterface mAudio;
    private ShadowAudioEffectSoftware mSoftware;
    private final AudioManager mAudioManager = (AudioManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.AUDIO_SERVICE);

    private static void platformEffect(UUID type) {
        // A descriptor with the requested type UUID and a fresh random implementation UUID, so
        // each call adds a distinct effect. The last two strings are only labels.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(),
                AudioEffect.EFFECT_INSERT, "platform", "device"));
    }

    private void startSession() {
        mAudio = (AndroidAudioInterface) TestStart.client().getMediaEngine().getAudioInterface();
        // The shadow of the software-effects object, which holds the last mode ints the interface
        // sent to it.
        mSoftware = Shadow.extract(ReflectionHelpers.getField(mAudio, "mAudioEffectSoftware"));
        // What AndroidMediaDriver reports once the recorder runs.
        mAudio.onStartRecording(SESSION);
    }

    /** Whether the platform effect of that kind runs on the session. */
    private boolean platformEnabled(String effect) {
        AudioEffect running = ReflectionHelpers.getField(ReflectionHelpers.getField(mAudio, "mAudioEffectNative"), effect);
        // The field is null where no platform effect of that kind was created, for example when
        // its type was never registered; that counts as not enabled.
        return running != null && running.getEnabled();
    }

    @Test
    public void defaultModesUseThePlatformEffectsWhenTheDeviceHasThem() {
        platformEffect(AudioEffect.EFFECT_TYPE_AEC);
        platformEffect(AudioEffect.EFFECT_TYPE_AGC);
        platformEffect(AudioEffect.EFFECT_TYPE_NS);
        startSession();

        // With all three types registered, each platform effect runs and each software mode is
        // OFF, so no stage runs twice.
        assertTrue(platformEnabled(AEC));
        assertTrue(platformEnabled(AGC));
        assertTrue(platformEnabled(NS));
        assertEquals(EchoCancellationMode.OFF.intValue(), mSoftware.mEchoCancellationMode);
        assertEquals(AutomaticGainControlMode.OFF.intValue(), mSoftware.mAutomaticGainControlMode);
        assertEquals(NoiseSuppressionMode.OFF.intValue(), mSoftware.mNoiseSuppressionMode);

        // Without a session the platform effects stop.
        mAudio.onStopRecording(SESSION);
        // onStopRecording with the same session disables the platform effects.
        assertFalse(platformEnabled(AEC));
        assertFalse(platformEnabled(NS));
    }

    @Test
    public void defaultAndNativeModesFallBackToSoftwareWithoutPlatformEffects() {
        // With no platform effects registered, each software mode starts at DEFAULT. Asking for
        // NATIVE afterwards also leaves DEFAULT in the engine.
        startSession();
        assertEquals(EchoCancellationMode.DEFAULT.intValue(), mSoftware.mEchoCancellationMode);
        assertEquals(AutomaticGainControlMode.DEFAULT.intValue(), mSoftware.mAutomaticGainControlMode);
        assertEquals(NoiseSuppressionMode.DEFAULT.intValue(), mSoftware.mNoiseSuppressionMode);

        mAudio.setEchoCancellationMode(EchoCancellationMode.NATIVE);
        mAudio.setNoiseSuppressionMode(NoiseSuppressionMode.NATIVE);
        mAudio.setAutomaticGainControlMode(AutomaticGainControlMode.NATIVE);
        assertEquals(EchoCancellationMode.DEFAULT.intValue(), mSoftware.mEchoCancellationMode);
        assertEquals(NoiseSuppressionMode.DEFAULT.intValue(), mSoftware.mNoiseSuppressionMode);
        assertEquals(AutomaticGainControlMode.DEFAULT.intValue(), mSoftware.mAutomaticGainControlMode);
    }

    @Test
    public void softwareModesGoToTheEngineAndStopThePlatformEffect() {
        platformEffect(AudioEffect.EFFECT_TYPE_AEC);
        platformEffect(AudioEffect.EFFECT_TYPE_NS);
        startSession();
        assertTrue(platformEnabled(AEC));

        // MOBILE echo cancellation and HIGH_SUPPRESSION noise suppression move both kinds to
        // software and disable their platform effects. Turning echo cancellation OFF afterwards
        // sends OFF to the engine and does not re-enable the platform AEC.
        mAudio.setEchoCancellationMode(EchoCancellationMode.MOBILE);
        mAudio.setNoiseSuppressionMode(NoiseSuppressionMode.HIGH_SUPPRESSION);
        mAudio.setEchoCancellationMode(EchoCancellationMode.OFF);
        assertFalse(platformEnabled(AEC));
        assertFalse(platformEnabled(NS));
        assertEquals(EchoCancellationMode.OFF.intValue(), mSoftware.mEchoCancellationMode);
        assertEquals(NoiseSuppressionMode.HIGH_SUPPRESSION.intValue(), mSoftware.mNoiseSuppressionMode);
    }

    @Test
    public void softwareEchoCancellationFollowsTheActiveDevice() {
        // A connected Bluetooth headset, not in use yet.
        Application app = RuntimeEnvironment.getApplication();
        // The same Bluetooth setup as in AudioDevicesTest, without a connected profile state, so
        // the headset is listed but not routed.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(mAudioManager).setIsBluetoothScoAvailableOffCall(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        startSession();
        mAudio.setEchoCancellationMode(EchoCancellationMode.MOBILE);
        assertEquals(EchoCancellationMode.MOBILE.intValue(), mSoftware.mEchoCancellationMode);
        // With the default active device, the mobile echo mode is QUIET_EARPIECE_OR_HEADSET;
        // choosing the speaker switches it to SPEAKERPHONE.
        assertEquals(EchoCancellationMobileMode.QUIET_EARPIECE_OR_HEADSET.intValue(),
                mSoftware.mEchoCancellationMobileMode);

        mAudio.setUserRequestedDevice(AudioDevice.speaker);
        assertEquals(EchoCancellationMobileMode.SPEAKERPHONE.intValue(), mSoftware.mEchoCancellationMobileMode);

        // A Bluetooth headset turns the default choice off altogether.
        mAudio.setUserRequestedDevice(AudioDevice.handset);
        // SCO is switched on directly; a following request for DEFAULT puts OFF into the engine.
        mAudioManager.setBluetoothScoOn(true);
        mAudio.setEchoCancellationMode(EchoCancellationMode.DEFAULT);
        assertEquals(EchoCancellationMode.OFF.intValue(), mSoftware.mEchoCancellationMode);
    }
}
