package com.jaltatia.clientservices.downloadservice;

import java.net.URL;

/**
 * Arguments to indicate results from the server.
 */
public interface DownloadResultArgs {

    /**
     * @return the ETag value that is currently associated with a response.
     */
    String getETag();

    /**
     * @return true if the content has not changed since a previous download.
     */
    boolean isNotModified();

    /**
     * @return the URL for the actual location of the downloaded document. This can be null.
     */
    URL getActualLocationURL();

    /**
     * @return true if the content moved permanently since the original download.
     */
    boolean isMovedPermanently();
}
