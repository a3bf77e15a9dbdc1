// Stand-in for the native sonic library's playback: it hands AudioSystemHelper.playSonicSignal a short
// WAV built from the call's parameters (its length and the call's volume and loop flag) and returns
// the helper's result. The engine's own signal is not rebuilt.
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
    /** 50 ms of 16-bit mono samples. */
    private static final int SAMPLES = SAMPLE_RATE / 20;

    @Implementation
    protected int PlaySonicSignalJNI(String sIPAddress, boolean bPlayInLoop, float nVolumeLevel, int nMobileLinkId,
            int nPort) {
        byte[] wav = wav();
        Integer result = ReflectionHelpers.callStaticMethod(ShadowAudioSystemHelper.helperClass(), "playSonicSignal",
                from(byte[].class, wav), from(int.class, wav.length), from(float.class, nVolumeLevel),
                from(boolean.class, bPlayInLoop));
        return result;
    }

    /** A 16-bit mono PCM WAV: 44-byte header, then a 1 kHz tone. */
    private static byte[] wav() {
        int dataSize = SAMPLES * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        for (int i = 0; i < SAMPLES; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 1000 * i / SAMPLE_RATE) * 8000));
        }
        return b.array();
    }
}
