// Stand-in for the native sonic library's side of AudioSystemHelper: it receives the end-of-playback
// report (onPlaySonicSignalFinishedJNI) and keeps it for the caller to see.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.sonic.AudioSystemHelper")
public class ShadowAudioSystemHelper {
    private static final List<Boolean> sFinished = new ArrayList<>();

    static Class<?> helperClass() {
        try {
            return Class.forName("com.jaltatia.sonic.AudioSystemHelper");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void onPlaySonicSignalFinishedJNI(boolean bIsEnded) {
        sFinished.add(bIsEnded);
    }

    /** What playback reported to the engine, in order. */
    public static List<Boolean> finished() {
        return sFinished;
    }

    @Resetter
    public static void reset() {
        sFinished.clear();
    }
}
