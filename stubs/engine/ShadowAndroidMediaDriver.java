// Stand-in for the native audio device module that drives AndroidMediaDriver: the engine initialises and
// starts recording and playout through the driver's own methods, and takes each recorded buffer when the
// driver reports it ready (nativeRecordBufferReady), which this stand-in records.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.media.AndroidMediaDriver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(AndroidMediaDriver.class)
public class ShadowAndroidMediaDriver {
    @RealObject
    private AndroidMediaDriver mReal;

    /** The recorded buffers the engine took, in order. */
    public final List<byte[]> mRecorded = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected int nativeRecordBufferReady(long nativeStorage) {
        ByteBuffer recBuffer = Engine.get(mReal, "_recBuffer");
        int requested = Engine.get(mReal, "_bufferedRecSamples");
        byte[] copy = new byte[requested];
        ByteBuffer view = recBuffer.duplicate();
        view.rewind();
        view.get(copy);
        mRecorded.add(copy);
        return 0;
    }

    /** The engine opens the recorder at its sample rate and starts the record task. */
    public static int startRecording(AndroidMediaDriver driver, int sampleRate) {
        int buffered = ReflectionHelpers.callInstanceMethod(driver, "InitRecording", from(int.class, sampleRate));
        if (buffered < 0) {
            return buffered;
        }
        return ReflectionHelpers.callInstanceMethod(driver, "StartRecording");
    }

    public static void stopRecording(AndroidMediaDriver driver) {
        ReflectionHelpers.callInstanceMethod(driver, "ReleaseRecordingObjects");
    }

    /** The engine opens and starts the player. */
    public static void startPlayout(AndroidMediaDriver driver, int sampleRate) {
        ReflectionHelpers.callInstanceMethod(driver, "InitPlayback", from(int.class, sampleRate));
        ReflectionHelpers.callInstanceMethod(driver, "StartPlayback");
    }

    /** The engine hands the player one buffer of samples to play. */
    public static int play(AndroidMediaDriver driver, byte[] samples) {
        ByteBuffer playBuffer = Engine.get(driver, "_playBuffer");
        playBuffer.rewind();
        playBuffer.put(samples);
        playBuffer.rewind();
        return ReflectionHelpers.callInstanceMethod(driver, "PlayAudio", from(int.class, samples.length));
    }
}
