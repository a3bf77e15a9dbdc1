/*
 * Fetches the media engine's driver from the client by reflection. It then feeds Robolectric's
 * shadow audio record with generated samples and listens to the shadow audio track, checking what
 * reaches the driver's shadow and what is played. tearDown stops recording on any driver a test
 * fetched, so capture started in one test does not carry into the next.
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.jaltatia.clientservices.TestStart;

import engine.ShadowAndroidMediaDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** The media engine's driver records and plays through the platform for the engine. */
@RunWith(RobolectricTestRunner.class)
public class AudioCaptureTest {
    /**
     * Set by driver(), so that tearDown stops recording only in tests that fetched a driver.
     */
    private AndroidMediaDriver mDriver;

    private AndroidMediaDriver driver() {
        mDriver = ReflectionHelpers.getField(TestStart.client().getMediaEngine(), "mDriver");
        return mDriver;
    }

    @After
    public void tearDown() {
        if (mDriver != null) {
            ShadowAndroidMediaDriver.stopRecording(mDriver);
        }
    }

    @Test
    public void recordedBuffersReachTheEngine() throws InterruptedException {
        // The microphone: 10 ms of samples per read, each byte its index.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                // Absolute puts fill the buffer without moving its position, so each byte equals
                // its index, truncated to a byte.
                for (int i = 0; i < sizeInBytes; i++) {
                    buffer.put(i, (byte) i);
                }
                // Each read takes 10 ms, as a real microphone delivering 10 ms of samples would.
                SystemClockSleep.sleep(10);
                return sizeInBytes;
            }
        });
        AndroidMediaDriver driver = driver();
        ShadowAndroidMediaDriver engine = Shadow.extract(driver);

        // Recording at 16000 Hz must start with result 0. Buffers then reach the driver's shadow
        // from another thread, so the loop polls for up to five seconds.
        assertEquals(0, ShadowAndroidMediaDriver.startRecording(driver, 16000));
        long deadline = System.currentTimeMillis() + 5000;
        while (engine.mRecorded.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        assertFalse(engine.mRecorded.isEmpty());
        byte[] expected = new byte[320];   // 16000 Hz * 2 bytes * 10 ms
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) i;
        }
        assertArrayEquals(expected, engine.mRecorded.get(0));
    }

    @Test
    public void startWithoutARecorderFails() {
        // A proxy that holds no recorder cannot start.
        assertFalse(new AudioRecordProxy().Start());
    }

    @Test
    public void enginesSamplesArePlayedAndSafeMuteSilencesThem() {
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] audioData, AudioFormat format) {
                played.write(audioData, 0, audioData.length);
            }
        });
        AndroidMediaDriver driver = driver();
        // Values run from 1 to 100 and are never zero, so muted output, which is all zero, cannot
        // match the samples by chance.
        byte[] samples = new byte[640];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i % 100 + 1);
        }

        ShadowAndroidMediaDriver.startPlayout(driver, 16000);
        // play must return a non-negative result, and every sample byte must reach the track
        // unchanged.
        assertTrue(ShadowAndroidMediaDriver.play(driver, samples) >= 0);
        assertArrayEquals(samples, played.toByteArray());

        played.reset();
        // With playback muted, the same number of bytes is written, but every one is zero.
        driver.setPlaybackMute(true);
        ShadowAndroidMediaDriver.play(driver, samples);
        assertArrayEquals(new byte[samples.length], played.toByteArray());
    }

    /** Paces the microphone as real time does. */
    private static final class SystemClockSleep {
        static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
