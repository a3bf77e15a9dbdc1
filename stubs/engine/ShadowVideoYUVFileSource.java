// Stand-in for the engine's YUV file video source behind VideoYUVFileSource: run reads the file's I420 frames
// of the given size one after another at the given frame rate, from the start again at the file's end, and
// hands each to the engine (kept here), until signal() ends it. A file that cannot be read gives no frames.
package engine;

import com.jaltatia.clientservices.media.gui.VideoYUVFileSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Implements(VideoYUVFileSource.class)
public class ShadowVideoYUVFileSource extends ShadowNativeObject {
    @RealObject
    private VideoYUVFileSource mReal;

    private String mFileName;
    private int mFrameSize;
    private int mFrameRate;
    private final CountDownLatch mSignalled = new CountDownLatch(1);
    /** The frames read, in order. */
    public final List<byte[]> mFrames = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void createNativeObject(String filename, int width, int height, int framerate) {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
        mFileName = filename;
        mFrameSize = width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2);
        mFrameRate = framerate;
    }

    @Implementation
    protected void run() {
        if (mFrameRate <= 0 || mFrameSize <= 0) {
            return;
        }
        try (RandomAccessFile file = new RandomAccessFile(mFileName, "r")) {
            if (file.length() < mFrameSize) {
                return;
            }
            long periodNanos = TimeUnit.SECONDS.toNanos(1) / mFrameRate;
            while (!mSignalled.await(periodNanos, TimeUnit.NANOSECONDS)) {
                if (file.length() - file.getFilePointer() < mFrameSize) {
                    file.seek(0);
                }
                byte[] frame = new byte[mFrameSize];
                file.readFully(frame);
                mFrames.add(frame);
            }
        } catch (IOException e) {
            // The file could not be read: the source gives no more frames.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    protected void signal() {
        mSignalled.countDown();
    }
}
