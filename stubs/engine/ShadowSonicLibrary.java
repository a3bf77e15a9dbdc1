// Stand-in for the native sonic library's playback: it makes the signal from the call's values, one 50 ms
// tone per decimal digit of each field in turn: each byte of the IP address (4 for IPv4, 16 for IPv6), then
// the link id, then the port. Fields alternate between two tone bands (1000 + 100 * d Hz and 3000 + 100 * d Hz
// for digit d), so each field's end is heard. It plays the signal as a 16-bit mono WAV through
// AudioSystemHelper.playSonicSignal with the call's volume and loop flag, returning the helper's result; an
// address that is not an IP address literal (no name is looked up), or a negative link id or port, gives
// GENERATION_FAILED. Stopping calls AudioSystemHelper.stopPlaySonicSignal, as the library does, so a looping
// signal ends after its current pass. It keeps the log level it is given. The library's own encoding is not
// rebuilt.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.sonic.SonicLibrary;
import com.jaltatia.sonic.SonicResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@Implements(SonicLibrary.class)
public class ShadowSonicLibrary {
    private static final int SAMPLE_RATE = 48000;
    /** 50 ms of 16-bit mono samples per digit. */
    private static final int SAMPLES_PER_DIGIT = SAMPLE_RATE / 20;
    /** The lowest tone of each of the two bands that the fields alternate between. */
    private static final int[] BAND_BASE_HZ = {1000, 3000};
    private static final Pattern IPV4 =
            Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /** The library's log level until one is set. */
    private static final int DEFAULT_LOG_LEVEL = 0;

    private static int sLogLevel = DEFAULT_LOG_LEVEL;

    @Implementation
    protected int PlaySonicSignalJNI(String sIPAddress, boolean bPlayInLoop, float nVolumeLevel, int nMobileLinkId,
            int nPort) {
        byte[] address = ipAddress(sIPAddress);
        if (address == null || nMobileLinkId < 0 || nPort < 0) {
            return SonicResult.GENERATION_FAILED.ordinal();
        }
        List<String> fields = new ArrayList<>();
        for (byte b : address) {
            fields.add(Integer.toString(b & 0xff));
        }
        fields.add(Integer.toString(nMobileLinkId));
        fields.add(Integer.toString(nPort));
        byte[] wav = wav(fields);
        return ReflectionHelpers.callStaticMethod(ShadowAudioSystemHelper.helperClass(), "playSonicSignal",
                from(byte[].class, wav), from(int.class, wav.length), from(float.class, nVolumeLevel),
                from(boolean.class, bPlayInLoop));
    }

    /** The address's bytes when it is an IPv4 or IPv6 literal, else null; never a name lookup. */
    private static byte[] ipAddress(String address) {
        if (address == null) {
            return null;
        }
        try {
            if (IPV4.matcher(address).matches()) {
                return InetAddress.getByName(address).getAddress();
            }
            // In brackets, only an IPv6 literal with a colon is parsed without a lookup.
            return address.contains(":") ? InetAddress.getByName("[" + address + "]").getAddress() : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Implementation
    protected void StopPlaySonicSignalJNI() {
        ReflectionHelpers.callStaticMethod(ShadowAudioSystemHelper.helperClass(), "stopPlaySonicSignal");
    }

    @Implementation
    protected void LogInitializeJNI() {
        // The library has one log, which is its kept level alone: each new instance initialises it, and a
        // level set earlier stays.
    }

    @Implementation
    protected void SetLogLevelJNI(int logLevel) {
        sLogLevel = logLevel;
    }

    @Implementation
    protected int GetLogLevelJNI() {
        return sLogLevel;
    }

    /** A 16-bit mono PCM WAV: 44-byte header, then one tone per digit, each field in the other band. */
    private static byte[] wav(List<String> fields) {
        ByteArrayOutputStream tones = new ByteArrayOutputStream();
        for (int field = 0; field < fields.size(); field++) {
            for (char digit : fields.get(field).toCharArray()) {
                tone(tones, BAND_BASE_HZ[field % 2] + 100 * (digit - '0'));
            }
        }
        int dataSize = tones.size();
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        b.put(tones.toByteArray());
        return b.array();
    }

    /** 50 ms of a sine tone, as little-endian 16-bit samples. */
    private static void tone(ByteArrayOutputStream out, int frequency) {
        for (int i = 0; i < SAMPLES_PER_DIGIT; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 8000);
            out.write(sample & 0xff);
            out.write((sample >> 8) & 0xff);
        }
    }

    @Resetter
    public static void reset() {
        sLogLevel = DEFAULT_LOG_LEVEL;
    }
}
