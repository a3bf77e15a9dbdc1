/*
 * Tests sonic signal playback under Robolectric: what a signal does to the ring stream volume and
 * the speakerphone, when it reports completion, and which WAV headers the private playSonicSignal
 * accepts. Completion is read from ShadowAudioSystemHelper.finished(). It arrives only as idleFor
 * moves the main looper's clock on, so every timing asserted here is in that virtual time.
 */
package com.jaltatia.sonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.jaltatia.clientservices.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import engine.ShadowAudioSystemHelper;

@RunWith(RobolectricTestRunner.class)
public class SonicLibraryTest {
    private final AudioManager mAudioManager =
            (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

    /** The host app starts the client, which hands the sonic playback its context. */
    private static void startClient() {
        TestStart.client();
    }

    @Test
    public void signalPlaysLoudOnTheSpeakerThenRestoresAndReportsBack() {
        startClient();
        // A known low starting volume makes both the raise and the later restore visible.
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        assertEquals(SonicResult.SUCCESS, new SonicLibrary().PlaySonicSignal("127.0.0.1", false, 50f, 7));
        assertTrue(mAudioManager.isSpeakerphoneOn());
        // The volume argument is a percentage of the ring stream's maximum, rounded: with a
        // maximum of 7, 7 * 50 / 100.0 = 3.5 rounds to 4.
        assertEquals(Math.round(max * 50 / 100.0), mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
        // Nothing is reported while the signal is still playing, because the report comes only
        // after the looper's clock moves.
        assertEquals(Arrays.asList(), ShadowAudioSystemHelper.finished());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One completion, reported as true; after it the ring volume is back at 1 and the speaker
        // is off again.
        assertEquals(Arrays.asList(true), ShadowAudioSystemHelper.finished());
        assertEquals(1, mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
        assertFalse(mAudioManager.isSpeakerphoneOn());
    }

    @Test
    public void loopingSignalLastsOneTonePerDigitUntilStopped() {
        startClient();
        SonicLibrary sonic = new SonicLibrary();
        // 127.0.0.1, link 7, port 5060: eleven digits of 50 ms, so each pass lasts 550 ms.
        assertEquals(SonicResult.SUCCESS, sonic.PlaySonicSignal("127.0.0.1", true, 50f, 7, 5060));
        // Two full passes of 550 ms go by with no completion, since a looping signal does not end
        // on its own.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(), ShadowAudioSystemHelper.finished());

        sonic.StopPlaySonicSignalJNI();
        // After the stop, completion comes exactly one pass later: 549 ms is not enough, and the
        // 550th millisecond brings the report.
        shadowOf(Looper.getMainLooper()).idleFor(549, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(), ShadowAudioSystemHelper.finished());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(true), ShadowAudioSystemHelper.finished());
    }

    /** A 16-bit mono WAV header with the given fields, and 100 bytes of samples. */
    private static byte[] wav(String riff, int fmtLength, int channels, int rate, int byteRate, int blockAlign) {
        ByteBuffer b = ByteBuffer.allocate(144).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes are followed by 100 zero sample bytes. 136 is the RIFF size, the 144
        // bytes less the tag and this field. The riff tag must be four characters for the later
        // fields to keep their offsets.
        b.put(riff.getBytes()).putInt(136).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(fmtLength)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(byteRate)
                .putShort((short) blockAlign).putShort((short) 16).put("data".getBytes()).putInt(100);
        return b.array();
    }

    private static int play(byte[] wav) {
        // Calls the private static method directly, always with volume 0 and no looping, and
        // returns its int result for comparison with SonicResult ordinals.
        return ReflectionHelpers.callStaticMethod(AudioSystemHelper.class, "playSonicSignal",
                ClassParameter.from(byte[].class, wav), ClassParameter.from(int.class, wav.length),
                ClassParameter.from(float.class, 0f), ClassParameter.from(boolean.class, false));
    }

    @Test
    public void wavHeader_tagsLengthsAndRatesAreChecked() {
        startClient();
        // The consistent header: 8000 Hz mono at 16 bits gives a byte rate of 8000 * 2 = 16000 and
        // a block align of 2.
        assertEquals(SonicResult.SUCCESS.ordinal(), play(wav("RIFF", 16, 1, 8000, 16000, 2)));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Each failing header differs from the good one in one field only: the tag, the fmt
        // length, the byte rate or the block align.
        assertEquals(SonicResult.FAILED.ordinal(), play(wav("RIFX", 16, 1, 8000, 16000, 2)));
        assertEquals(SonicResult.FAILED.ordinal(), play(wav("RIFF", 18, 1, 8000, 16000, 2)));
        assertEquals(SonicResult.FAILED.ordinal(), play(wav("RIFF", 16, 1, 8000, 8000, 2)));
        assertEquals(SonicResult.FAILED.ordinal(), play(wav("RIFF", 16, 1, 8000, 16000, 4)));
        // Truncated: the data tag is missing.
        assertEquals(SonicResult.FAILED.ordinal(), play(Arrays.copyOf(wav("RIFF", 16, 1, 8000, 16000, 2), 38)));
    }

    @Test
    public void volumeRaisedForATrackThatCannotOpenIsRestoredByTheNextSignal() {
        startClient();
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        // 1000 Hz is refused by the track, after the volume was raised.
        assertEquals(SonicResult.FAILED.ordinal(), play(wav("RIFF", 16, 1, 1000, 2000, 2)));
        assertEquals(SonicResult.SUCCESS.ordinal(), play(wav("RIFF", 16, 1, 8000, 16000, 2)));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Once the following signal has played out, the ring volume is back at the starting 1
        // rather than left where the failed attempt raised it.
        assertEquals(1, mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
    }
}
