package com.jaltatia.clientservices.downloadservice;

import com.jaltatia.clientservices.client.Log;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Arguments to indicate results from the server.
 */
public class DownloadResultArgsImpl implements DownloadResultArgs {
    
    /**
     * Defaults describe a plain result: empty ETag, content modified, not moved, and no actual
     * location. No public setter changes these fields.
     */
    private String mETag = "";
    private boolean mIsNotModified = false;
    private URL mActualLocationURL = null;
    private boolean mIsMovedPermanently = false;
     
    /**
     * The ETag (an entity tag) value that is currently associated with a response.
     * 
     * @return The ETag value that is currently associated with a response.
     */
    @Override
    public String getETag() {
        return (mETag);
    }
    
    /**
     * Not modified flag contains <code>true</code> if the content has not changed since a previous
     *                    download; <code>false</code> otherwise.
     *
     * @return Not modified flag: <code>true</code> if content has not changed since a previous
     *                    download; <code>false</code> otherwise.
     * @see #getETag()
     * @see DownloadOptionalParameters#getETag()
     * @see DownloadOptionalParameters#setETag(String)
     */
    @Override
    public boolean isNotModified() {
        return (mIsNotModified);
    }

   /**
    * Gets the URL for an actual location of the downloaded document.
    *
    * @return The URL for the actual location of the download document. This can be null.
    * @see #isMovedPermanently()
    */
    @Override
    public URL getActualLocationURL() {
        // May be null, either by default or because setActualLocationURL was given a null, empty
        // or malformed string.
        return (mActualLocationURL);
    }
    
    /**
     * Gets the moved permanently flag.
     *
     * @return The moved permanently flag: <code>true</code> if the content moved permanently since the original
     *                     download; <code>false</code> otherwise.
     */
    @Override
    public boolean isMovedPermanently() {
        return (mIsMovedPermanently);
    }
        
    /**
     * Sets actual location URL contained as a string.
     * A null, empty or malformed string clears the actual location URL.
     * 
     * @param actualLocationURL URL contained as a string
     */
    private void setActualLocationURL(String actualLocationURL) {
        // Null, empty and malformed inputs all end with a null URL, so an earlier location never
        // survives a bad input.
        if (actualLocationURL != null)
        {
            if (!actualLocationURL.isEmpty())
            {
                try {
                    // A string without a protocol, such as "/docs/a.pdf", throws here and lands in
                    // the catch below.
                    mActualLocationURL = new URL(actualLocationURL);
                } catch (final MalformedURLException exception) {
                    mActualLocationURL = null;
                    // The rejected string is only logged. Callers see nothing but a null actual
                    // location.
                    Log.e("DownloadResultArgsImpl::setActualLocationURL() URL is malformed: " + actualLocationURL
                            + " exception: " + exception.toString());
                }
            }
            else
            {
               mActualLocationURL = null;
            }
        }
        else
        {
           mActualLocationURL = null;
        }
    }
}
