package com.jaltatia.clientservices.downloadservice;

import java.io.File;
import java.net.URL;

/**
 * Class which implements the download service.
 */
public class DownloadServiceImpl implements DownloadService { 
    
    /**
     * This static counter is shared by every instance. Each request takes the current value as its
     * ID and then increments it, so IDs grow across all services rather than per service.
     */
    private static long nextUniqueID = 0;

    /**
     * Takes the current value of the shared counter as a request ID and increments it, under the
     * class lock.
     */
    private static synchronized long takeNextUniqueID() {
        return nextUniqueID++;
    }
    
    /**
     * The pointer to the native C++ download service to which this object is bound.
     */
    private long mNativeStorage = 0;
 
    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, 
            DownloadCompletionHandler<byte[]> completionHandler) {
        
        // The URL is converted only when it is non-null, so the check below can test null and
        // empty without dereferencing null.
        final String sourceURLString = (sourceURL == null) ? null : sourceURL.toString();
        // Avoid any attempts to parse invalid query string during retrieval
        if ((sourceURL == null) || sourceURLString.isEmpty()) {
            // An invalid URL fails synchronously, before this method returns, and no native
            // request is made. The handler must be non-null here, unlike in the callbacks below,
            // which skip a null handler.
            completionHandler.onError(DownloadServiceError.FAILED);
            // Callers get null instead of a watcher on this path and must check for it before
            // calling cancel().
            return null;
        }
 
        // Encode spaces before handing the URL to the native layer.
        final String nativeSourceUrlString = sourceURLString.replaceAll(" ", "%20");        
        final long requestId = takeNextUniqueID();
        final DownloadWatcher watcher = new DownloadWatcherImpl(mNativeStorage, nativeSourceUrlString, requestId);

        // The ID is taken once, under the class lock, so the watcher and native code share it.
        nativeRetrieveDataFromUrl(downloadServiceConfiguration, nativeSourceUrlString, requestId, completionHandler);          
        // The watcher holds the encoded URL string, the same one passed to native code, so cancel
        // can match the request.
        return (watcher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, 
            DownloadOptionalParameters optionalParameters, 
            DownloadWithParametersCompletionHandler<byte[]> completionHandler) {
        
        final String sourceURLString = (sourceURL == null) ? null : sourceURL.toString();
        // Avoid any attempts to parse invalid query string during retrieval
        if ((sourceURL == null) || sourceURLString.isEmpty()) {
            // Same early failure as the first overload: handler required, no native request, null
            // returned.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }
 
        // Encode spaces before handing the URL to the native layer.
        final String nativeSourceUrlString = sourceURLString.replaceAll(" ", "%20");        
        // As in the first overload, the watcher and the call below share one ID.
        final long requestId = takeNextUniqueID();
        final DownloadWatcher watcher = new DownloadWatcherImpl(mNativeStorage, nativeSourceUrlString, requestId);

        // optionalParameters is handed over as given, with no null check on the Java side.
        nativeRetrieveDataFromUrlWithParameters(downloadServiceConfiguration, nativeSourceUrlString, 
                optionalParameters, requestId, completionHandler);         
        return (watcher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, 
            DownloadCompletionHandler<String> completionHandler) {
        
        final String sourceURLString = (sourceURL == null) ? null : sourceURL.toString();
        // Avoid any attempts to parse invalid query string during retrieval
        if ((sourceURL == null) || sourceURLString.isEmpty()) {
            // Same early failure as above: handler required, no native request, null returned.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }
 
        // Encode spaces before handing the URL to the native layer.
        final String nativeSourceUrlString = sourceURLString.replaceAll(" ", "%20");        
        // The watcher and the call below share one ID, so both refer to one request.
        final long requestId = takeNextUniqueID();
        final DownloadWatcher watcher = new DownloadWatcherImpl(mNativeStorage, nativeSourceUrlString, requestId);

        nativeRetrieveTextFromUrl(downloadServiceConfiguration, nativeSourceUrlString, requestId, completionHandler);    
        return (watcher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, 
            DownloadOptionalParameters optionalParameters, DownloadWithParametersCompletionHandler<String> completionHandler) {

        final String sourceURLString = (sourceURL == null) ? null : sourceURL.toString();
        // Avoid any attempts to parse invalid query string during retrieval
        if ((sourceURL == null) || sourceURLString.isEmpty()) {
            // Same early failure as above: handler required, no native request, null returned.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }
 
        // Encode spaces before handing the URL to the native layer.
        final String nativeSourceUrlString = sourceURLString.replaceAll(" ", "%20");        
        // The watcher and the call below share one ID, so both refer to one request.
        final long requestId = takeNextUniqueID();
        final DownloadWatcher watcher = new DownloadWatcherImpl(mNativeStorage, nativeSourceUrlString, requestId);

        nativeRetrieveTextFromUrlWithParameters(downloadServiceConfiguration, nativeSourceUrlString, 
                optionalParameters, requestId, completionHandler);        
        return (watcher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadWatcher downloadFile(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, String destinationDirectory, 
            DownloadCompletionHandler<File> completionHandler) {
        
        final String sourceURLString = (sourceURL == null) ? null : sourceURL.toString();
        // Avoid any attempts to parse invalid query string during retrieval
        if ((sourceURL == null) || sourceURLString.isEmpty()) {
            // Same early failure as above. destinationDirectory is not checked on the Java side.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }
 
        // Encode spaces before handing the URL to the native layer.
        final String nativeSourceUrlString = sourceURLString.replaceAll(" ", "%20");
        // The watcher and the call below share one ID, so both refer to one request.
        final long requestId = takeNextUniqueID();
        final DownloadWatcher watcher = new DownloadWatcherImpl(mNativeStorage, nativeSourceUrlString, requestId);

        nativeDownloadFile(downloadServiceConfiguration, nativeSourceUrlString, destinationDirectory, requestId, completionHandler);
        return (watcher);
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadWatcher downloadFile(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, String destinationDirectory, 
            DownloadOptionalParameters optionalParameters, 
            DownloadWithParametersCompletionHandler<File> completionHandler) {
        
        final String sourceURLString = (sourceURL == null) ? null : sourceURL.toString();
        // Avoid any attempts to parse invalid query string during retrieval
        if ((sourceURL == null) || sourceURLString.isEmpty()) {
            // Same early failure as above: handler required, no native request, null returned.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }
 
        // Encode spaces before handing the URL to the native layer.
        final String nativeSourceUrlString = sourceURLString.replaceAll(" ", "%20");
        // The watcher and the call below share one ID, so both refer to one request.
        final long requestId = takeNextUniqueID();
        final DownloadWatcher watcher = new DownloadWatcherImpl(mNativeStorage, nativeSourceUrlString, requestId);

        nativeDownloadFileWithParameters(downloadServiceConfiguration, nativeSourceUrlString, destinationDirectory, 
                optionalParameters, requestId, completionHandler);
        return (watcher);
    }

    /**
     * Handles the successful completion of
     * {@link #retrieveDataFromUrl(DownloadServiceConfiguration, URL, DownloadCompletionHandler)}.
     * 
     * @param data the data that was successfully retrieved.
     * @param completionHandler The completion handler for this asynchronous operation.
     */
    private void onRetrieveDataFromURLSuccessful(final byte[] data, final DownloadCompletionHandler<byte[]> completionHandler) {
        // A null handler is skipped, so the result is dropped without error.
        if (completionHandler != null) {
            completionHandler.onSuccess(data);
        }        
    }

    /**
     * Handles the successful completion of
     * {@link #retrieveDataFromUrl(DownloadServiceConfiguration, URL, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param data the data that was successfully retrieved.
     * @param resultArgs arguments to indicate results from server.
     * @param completionHandler The completion handler for this asynchronous operation.
     */
    private void onRetrieveDataFromURLWithParamsSuccessful(final byte[] data, final DownloadResultArgsImpl resultArgs,
            final DownloadWithParametersCompletionHandler<byte[]> completionHandler) {
        if (completionHandler != null) {
            // resultArgs reaches the handler unchanged, carrying the ETag, not-modified and
            // moved-permanently state.
            completionHandler.onSuccess(data, resultArgs);
        }
    }
    
    /**
     * Handles failure of {@link #retrieveDataFromUrl(DownloadServiceConfiguration, URL, DownloadCompletionHandler)}
     * and {@link #retrieveDataFromUrl(DownloadServiceConfiguration, URL, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param error the error that caused the download and retrieval of data to fail.
     * @param completionHandler The completion handler for this asynchronous operation.
     * 
     */
    private void onRetrieveDataFromURLFailed(final DownloadServiceError error, final DownloadCompletionHandler<byte[]> completionHandler) {
        if (completionHandler != null) {
            // The error is forwarded unchanged. A null handler drops it.
            completionHandler.onError(error);
        }         
    }

    /**
     * Handles failure of {@link #retrieveDataFromUrl(DownloadServiceConfiguration, URL, DownloadCompletionHandler)}
     * and {@link #retrieveDataFromUrl(DownloadServiceConfiguration, URL, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param error the error that caused the download and retrieval of data to fail.
     * @param completionHandler The completion handler for this asynchronous operation.
     * 
     */
    private void onRetrieveDataFromURLWithParamsFailed(final DownloadServiceError error, 
            final DownloadWithParametersCompletionHandler<byte[]> completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(error);
        }         
    }

    /**
     * Handles successful completion of {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadCompletionHandler)} 
     * and {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param sTextData the data which was successfully retrieved.
     * @param completionHandler The completion handler for this asynchronous operation.
     */
    private void onRetrieveTextFromURLSuccessful(final String sTextData, final DownloadCompletionHandler<String> completionHandler) {
        // A null handler is skipped and the text is dropped.
        if (completionHandler != null) {
            completionHandler.onSuccess(sTextData);
        }        
    }

    /**
     * Handles successful completion of {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadCompletionHandler)} 
     * and {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param sTextData the data which was successfully retrieved.
     * @param resultArgs arguments to indicate results from server.
     * @param completionHandler The completion handler for this asynchronous operation.
     */
    private void onRetrieveTextFromURLWithParamsSuccessful(final String sTextData, final DownloadResultArgsImpl resultArgs,
            final DownloadWithParametersCompletionHandler<String> completionHandler) {

        if (completionHandler != null) {
            // resultArgs reaches the handler unchanged alongside the text.
            completionHandler.onSuccess(sTextData, resultArgs);
        }        
    }
    
    /**
     * Handles failure of {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadCompletionHandler)} 
     * and {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param error the error that caused retrieving data from Url to fail.
     * @param completionHandler The completion handler for this asynchronous operation.
     * 
     */
    private void onRetrieveTextFromURLFailed(final DownloadServiceError error, final DownloadCompletionHandler<String> completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(error);
        }         
    }
 
    /**
     * Handles failure of {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadCompletionHandler)} 
     * and {@link #retrieveTextFromUrl(DownloadServiceConfiguration, URL, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param error the error that caused retrieving data from Url to fail.
     * @param completionHandler The completion handler for this asynchronous operation.
     * 
     */
    private void onRetrieveTextFromURLWithParamsFailed(final DownloadServiceError error, 
            final DownloadWithParametersCompletionHandler<String> completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(error);
        }         
    }

    /**
     * Handles successful completion of {@link #downloadFile(DownloadServiceConfiguration, URL, String, DownloadCompletionHandler)}.
     * 
     * @param sFilePath the downloaded file path.
     * @param completionHandler The completion handler for this asynchronous operation.
     */
    private void onDownloadFileFromURLSuccessful(final String sFilePath, final DownloadCompletionHandler<File> completionHandler) {
        if (completionHandler != null) {
            // new File(null) throws NullPointerException, so this variant needs a non-null path.
            // The with-parameters variant below tolerates null.
            completionHandler.onSuccess(new File(sFilePath));
        }        
    }
    
    /**
     * Handles successful completion of {@link #downloadFile(DownloadServiceConfiguration, URL, String, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param sFilePath the downloaded file path.
     * @param resultArgs arguments to indicate results from server.
     * @param completionHandler The completion handler for this asynchronous operation.
     */
    private void onDownloadFileFromURLWithParamsSuccessful(final String sFilePath, final DownloadResultArgsImpl resultArgs,
            final DownloadWithParametersCompletionHandler<File> completionHandler) {
        if (completionHandler != null) {
            File file = null;
            // A null path becomes a null File instead of throwing, so handlers of this variant
            // must accept a null file next to resultArgs.
            if (sFilePath != null)
            {
                file = new File(sFilePath);
            }
            completionHandler.onSuccess(file, resultArgs);
        }        
    }
    
    /**
     * Handles failure of {@link #downloadFile(DownloadServiceConfiguration, URL, String, DownloadCompletionHandler)}
     * and {@link #downloadFile(DownloadServiceConfiguration, URL, String, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param error the error that caused the download operation to fail.
     * @param completionHandler The completion handler for this asynchronous operation.
     * 
     */
    private void onDownloadFileFromURLFailed(final DownloadServiceError error, final DownloadCompletionHandler<File> completionHandler) {
        if (completionHandler != null) {
            // The error is forwarded unchanged. A null handler drops it.
            completionHandler.onError(error);
        }         
    }

    /**
     * Handles failure of {@link #downloadFile(DownloadServiceConfiguration, URL, String, DownloadCompletionHandler)}
     * and {@link #downloadFile(DownloadServiceConfiguration, URL, String, DownloadOptionalParameters, DownloadWithParametersCompletionHandler)}.
     * 
     * @param error the error that caused the download operation to fail.
     * @param completionHandler The completion handler for this asynchronous operation.
     * 
     */
    private void onDownloadFileFromURLWithParamsFailed(final DownloadServiceError error, 
            final DownloadWithParametersCompletionHandler<File> completionHandler) {
        if (completionHandler != null) {
            // The error is forwarded unchanged. A null handler drops it.
            completionHandler.onError(error);
        }         
    }

    /**
     * Releases the native resources held by this object.
     */
    private native void dispose();
    
    /*Helper method to download a file from source URL*/
    private native void nativeDownloadFile(DownloadServiceConfiguration downloadServiceConfiguration, String sourceUrlString, String destinationDirectory, 
            long requestId, DownloadCompletionHandler<File> completionHandler);
    
    /*Helper method to download a file from source URL with parameters*/
    private native void nativeDownloadFileWithParameters(DownloadServiceConfiguration downloadServiceConfiguration, String sourceUrlString, String destinationDirectory, 
            DownloadOptionalParameters optionalParameters, 
            long requestId, DownloadWithParametersCompletionHandler<File> completionHandler);
    
    /*Helper method to retrieve data from source URL*/
    private native void nativeRetrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, String sourceUrlString, long requestId, 
            DownloadCompletionHandler<byte[]> completionHandler); 

    /*Helper method to retrieve data from source URL with parameters*/
    private native void nativeRetrieveDataFromUrlWithParameters(DownloadServiceConfiguration downloadServiceConfiguration, String sourceUrlString, 
            DownloadOptionalParameters optionalParameters, 
            long requestId, DownloadWithParametersCompletionHandler<byte[]> completionHandler); 
 
    /*Helper method to retrieve text data from source URL*/
    private native void nativeRetrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, String sourceUrlString, long requestId, 
            DownloadCompletionHandler<String> completionHandler); 
    
    /*Helper method to retrieve text data from source URL with parameters*/
    private native void nativeRetrieveTextFromUrlWithParameters(DownloadServiceConfiguration downloadServiceConfiguration, String sourceUrlString, 
            DownloadOptionalParameters optionalParameters, 
            long requestId, DownloadWithParametersCompletionHandler<String> completionHandler); 
}
