// Stand-in for the engine's handler of one HTTP request: receives what HttpTask reports to it (the
// body data, the response, an error, the clean-up after the session is gone) and keeps it.
package engine;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Implements(className = "com.jaltatia.clientservices.network.http.NativeHttpTaskHandler")
public class ShadowNativeHttpTaskHandler {
    private final ByteArrayOutputStream mData = new ByteArrayOutputStream();
    private final CountDownLatch mFinished = new CountDownLatch(1);
    private volatile Object mResponse;
    private volatile Throwable mError;

    @Implementation
    protected void onDataReceived(byte[] data, int readCount) {
        synchronized (mData) {
            mData.write(data, 0, readCount);
        }
    }

    @Implementation
    protected void onResponse(@ClassName("com.jaltatia.clientservices.network.http.Response") Object response) {
        mResponse = response;
        mFinished.countDown();
    }

    @Implementation
    protected void onError(Throwable error) {
        mError = error;
        mFinished.countDown();
    }

    @Implementation
    protected void cleanUp() {
        mFinished.countDown();
    }

    /** Waits until the request has ended with a response, an error or a clean-up. */
    public boolean awaitFinished(long seconds) throws InterruptedException {
        return mFinished.await(seconds, TimeUnit.SECONDS);
    }

    public byte[] getData() {
        synchronized (mData) {
            return mData.toByteArray();
        }
    }

    /** The Response object that HttpTask reported, or null. */
    public Object getResponse() {
        return mResponse;
    }

    public Throwable getError() {
        return mError;
    }
}
