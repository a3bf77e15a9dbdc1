// Stand-in for the engine's decoder proxy behind VideoDecoder. Its codec thread is played by decode: the
// engine queues encoded data, fills the decoder's input buffer with it (handleInputBuffer), drops it when the
// decoder takes no input (stopped), and takes each output, recording the format changes
// (handleOutputFormatChanged) and the decoded frames (handleOutputBuffer) it receives.
package engine;

import android.media.MediaCodec;

import com.jaltatia.clientservices.media.codec.VideoDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@Implements(VideoDecoder.class)
public class ShadowVideoDecoder extends ShadowNativeObject {
    @RealObject
    private VideoDecoder mReal;

    /** {color format, width, height, left, top, right, bottom} of the last format change. */
    public int[] mFormat;
    public final List<byte[]> mFrames = new ArrayList<>();
    private final Queue<Object[]> mInput = new ArrayDeque<>();

    @Implementation
    protected void createNativeObject(int nVideoCodecType, String strFormat, String strDriver) {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
    }

    /** The engine decodes data: it fills the decoder's input, then takes all the output there is. */
    public static void decode(VideoDecoder decoder, byte[] data, long timeUs, int flags) {
        ShadowVideoDecoder shadow = Shadow.extract(decoder);
        shadow.mInput.add(new Object[] {data, timeUs, flags});
        ShadowVideoEncoder.codecThread(decoder, shadow.mInput);
    }

    @Implementation
    protected void handleInputBuffer(ByteBuffer inputBuffer, MediaCodec.BufferInfo inputBufferInfo) {
        ShadowVideoEncoder.fill(mInput, inputBuffer, inputBufferInfo);
    }

    @Implementation
    protected void handleOutputBuffer(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo, int nColorFormat,
            int nWidth, int nHeight, int nLeft, int nTop, int nRight, int nBottom) {
        mFrames.add(ShadowVideoEncoder.bytes(outputBuffer, bufferInfo));
    }

    @Implementation
    protected void handleOutputFormatChanged(int nColorFormat, int nWidth, int nHeight, int nLeft, int nTop,
            int nRight, int nBottom) {
        mFormat = new int[] {nColorFormat, nWidth, nHeight, nLeft, nTop, nRight, nBottom};
    }
}
