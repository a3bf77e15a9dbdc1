/*
 * Hands an HTTP task's callbacks (errors, body chunks, progress, final response, cleanup) to
 * native code. HttpTask stores each wake-lock handle it acquires after sending here, and resets it
 * to 0 while reading the body.
 */
package com.jaltatia.clientservices.network.http;

/**
 * Native Http task handler class.
 */
class NativeHttpTaskHandler implements IHttpTaskHandler {
    private long requestWrapperPtr;
    /**
     * Zero means no wake lock is currently passed on.
     */
    private long wakeLockHandle;

    public NativeHttpTaskHandler(long ptr) {
        this.requestWrapperPtr = ptr;
        this.wakeLockHandle = 0;
    }

    public void setWakeLockHandle(long wakeLockPtr) {
        this.wakeLockHandle = wakeLockPtr;
    }


    public native void onError(Throwable error);

    public native void onDataReceived(byte[] data, int readCount);

    public native void onResponse(Response response);

    public native void onProgress(long totalLength, long readLength);

    public native void cleanUp();
}
