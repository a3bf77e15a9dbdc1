// Stand-in for the engine's encoder proxy behind VideoEncoder: records the format the Java side settles on
// and reports to the engine (handleFormatChange).
package engine;

import com.jaltatia.clientservices.media.codec.VideoEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VideoEncoder.class)
public class ShadowVideoEncoder extends ShadowNativeObject {
    @RealObject
    private VideoEncoder mReal;

    public String mFormat;
    /** {width, height, bit rate, frame rate, profile, level} as reported to the engine. */
    public int[] mSettings;

    @Implementation
    protected void createNativeObject(int nVideoCodecType, String strMime, String strDriver) {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
    }

    @Implementation
    protected void handleFormatChange(String strFormat, int nWidth, int nHeight, int nBitRate, int nFrameRate,
            int nProfile, int nLevel) {
        mFormat = strFormat;
        mSettings = new int[] {nWidth, nHeight, nBitRate, nFrameRate, nProfile, nLevel};
    }
}
