package com.jaltatia.clientservices.downloadservice;

/**
 * Implements object for managing current asynchronous 
 * download file or data retrieving request.
 * Provides the ability to cancel an asynchronous download 
 * file or data retrieving request, which may be in-progress and not yet have completed,
 * in case it is no longer needed.
 */
public class DownloadWatcherImpl implements DownloadWatcher {
       
    /**
     * The pointer to the native C++ download service to which this object is bound.
     */
    private long mNativeStorage = 0;
    
    /**
     * The request ID associated with the request for data.
     */
    private long mRequestId;
    
    /**
     * The request URL of data for watch retrieval.
     */
    private String mUrl;
        
    /**
     * Creates an object for managing retrieved data or file.
     * 
     * @param downloadServiceNative native download service to which this object is bound
     * @param url URL string for a request associated data
     * @param requestId request ID associated with a request for data
     */
    protected DownloadWatcherImpl(long downloadServiceNative, String url, long requestId) {
        // These three values identify the request to native code and are passed back unchanged on
        // cancel.
        this.mRequestId = requestId;
        this.mNativeStorage = downloadServiceNative;
        this.mUrl = url;
    }
    
    private boolean hasNativeDownloadWatcher() {
        // Zero means no native service was bound. DownloadServiceImpl's own mNativeStorage starts
        // at 0, so watchers built from it cancel nothing.
        return (mNativeStorage != 0);        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel() {
        if (hasNativeDownloadWatcher()) {
            // The request is targeted by URL and ID together. The URL is the space-encoded string
            // the request was started with. Nothing on the Java side tracks completion, so a later
            // or repeated cancel still reaches native code.
            nativeCancel(mNativeStorage, mUrl, mRequestId);
        }        
    }
    
    /**
     * Cancels an asynchronous file downloading or data retrieving for a request URL and request ID.
     * 
     * @param downloadServiceNative native download service to which this object is bound
     * @param url URL string for a request associated data
     * @param requestId request ID associated with a request for data
     */    
    private native void nativeCancel(long downloadServiceNative, String url, long requestId);
}
