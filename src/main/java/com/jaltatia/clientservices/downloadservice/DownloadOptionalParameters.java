package com.jaltatia.clientservices.downloadservice;

/**
 * Specifies the optional parameters to be send to the server.
 */
public class DownloadOptionalParameters {
    
    /**
     * Defaults to an empty string rather than null, so getETag returns "" until setETag is called.
     * setETag stores whatever it is given, including null.
     */
    private String mETag = "";
        
    /**
     * <p>Gets the ETag (an entity tag) value associated with a previous download.</p>
     * @return The previous download ETag or empty string.
     */
    public String getETag() {
        return mETag;
    }

    /**
     * <p>Sets the ETag (an entity tag) value associated with a previous download.
     * <p>The ETag header is used to send a value associated with a previous download.
     *    This corresponds to the HTTP <code>If-None-Match</code> header value.
     *    HTTP status <code>304</code> is returned when there is a valid match for the
     *    ETag value and the content associated with the original URL has not changed.
     * @param eTag the etag to set
     */
    public void setETag(String eTag) {
        this.mETag = eTag;
    }
}
