// Stand-in for the engine's encoder proxy behind VideoEncoder: records the format the Java side settles on
// and reports to the engine (handleFormatChange). Its codec thread is played by encode: the engine queues
// a frame it holds at the encoder's size and color format, fills the encoder's input buffer with it
// (handleInputBuffer), drops it when the encoder takes no input (stopped), and takes the encoded output
// (handleOutputBuffer), which it feeds to the decoder set through setVideoDecoder, if any.
package engine;

import android.media.MediaCodec;

import com.jaltatia.clientservices.media.codec.VideoDecoder;
import com.jaltatia.clientservices.media.codec.VideoEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

@Implements(VideoEncoder.class)
public class ShadowVideoEncoder extends ShadowNativeObject {
    @RealObject
    private VideoEncoder mReal;

    public String mFormat;
    /** {width, height, bit rate, frame rate, profile, level} as reported to the engine. */
    public int[] mSettings;
    private VideoDecoder mDecoder;
    private final Queue<Object[]> mInput = new ArrayDeque<>();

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

    @Implementation
    protected void setVideoDecoder(VideoDecoder videoDecoder) {
        mDecoder = videoDecoder;
    }

    /** The engine encodes a frame: it fills the encoder's input, then takes all the output there is. */
    public static void encode(VideoEncoder encoder, byte[] frame, long timeUs) {
        ShadowVideoEncoder shadow = Shadow.extract(encoder);
        shadow.mInput.add(new Object[] {frame, timeUs, 0});
        codecThread(encoder, shadow.mInput);
    }

    /**
     * One turn of the engine's codec thread: one input buffer, then each output until there is none. What the
     * codec did not take in this turn (stopped, flushed) is dropped, not kept for the next.
     */
    static void codecThread(Object codec, Queue<Object[]> input) {
        ReflectionHelpers.callInstanceMethod(codec, "dequeueInputBuffer");
        input.clear();
        while (ReflectionHelpers.<Boolean>callInstanceMethod(codec, "dequeueOutputBuffer")) {
            continue;
        }
    }

    @Implementation
    protected void handleInputBuffer(int nColorFormat, int nWidth, int nHeight, ByteBuffer buffer,
            MediaCodec.BufferInfo info) {
        fill(mInput, buffer, info);
    }

    /** Puts the next queued {data, time, flags} into a codec input buffer; nothing queued leaves it empty. */
    static void fill(Queue<Object[]> input, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        Object[] next = input.poll();
        if (next != null) {
            byte[] data = (byte[]) next[0];
            buffer.clear();
            buffer.put(data);
            info.set(0, data.length, (Long) next[1], (Integer) next[2]);
        }
    }

    /** The bytes a codec output buffer holds. */
    static byte[] bytes(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        byte[] data = new byte[info.size];
        ByteBuffer view = buffer.duplicate();
        view.clear();
        view.position(info.offset);
        view.get(data);
        return data;
    }

    @Implementation
    protected void handleOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mDecoder != null) {
            ShadowVideoDecoder.decode(mDecoder, bytes(buffer, info), info.presentationTimeUs, info.flags);
        }
    }
}
