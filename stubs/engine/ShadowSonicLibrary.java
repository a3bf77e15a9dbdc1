// Stand-in for the native sonic library's playback: it makes the signal from the call's values, one 50 ms
// tone of 1000 + 100 * d Hz for each decimal digit d of the IP address, then of the link id, then of the
// port, as a 16-bit mono WAV, and hands it to AudioSystemHelper.playSonicSignal with the call's volume and
// loop flag, returning the helper's result. Stopping calls AudioSystemHelper.stopPlaySonicSignal, as the
// library does, so a looping signal ends after its current pass. The library's own encoding is not rebuilt.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.sonic.SonicLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(SonicLibrary.class)
public class ShadowSonicLibrary {
    private static final int SAMPLE_RATE = 48000;
    /** 50 ms of 16-bit mono samples per digit. */
    private static final int SAMPLES_PER_DIGIT = SAMPLE_RATE / 20;

    @Implementation
    protected int PlaySonicSignalJNI(String sIPAddress, boolean bPlayInLoop, float nVolumeLevel, int nMobileLinkId,
            int nPort) {
        byte[] wav = wav((sIPAddress + nMobileLinkId + nPort).replaceAll("[^0-9]", ""));
        Integer result = ReflectionHelpers.callStaticMethod(ShadowAudioSystemHelper.helperClass(), "playSonicSignal",
                from(byte[].class, wav), from(int.class, wav.length), from(float.class, nVolumeLevel),
                from(boolean.class, bPlayInLoop));
        return result;
    }

    @Implementation
    protected void StopPlaySonicSignalJNI() {
        ReflectionHelpers.callStaticMethod(ShadowAudioSystemHelper.helperClass(), "stopPlaySonicSignal");
    }

    /** A 16-bit mono PCM WAV: 44-byte header, then one tone per digit. */
    private static byte[] wav(String digits) {
        int dataSize = digits.length() * SAMPLES_PER_DIGIT * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        for (char digit : digits.toCharArray()) {
            int frequency = 1000 + 100 * (digit - '0');
            for (int i = 0; i < SAMPLES_PER_DIGIT; i++) {
                b.putShort((short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 8000));
            }
        }
        return b.array();
    }
}
