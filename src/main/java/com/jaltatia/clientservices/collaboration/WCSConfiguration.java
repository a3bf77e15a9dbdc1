/*
 * Holds an enabled flag and a web conference URI behind plain getters and setters; the constructor
 * runs a native initializer, so the fields start as false and null unless native code sets them.
 */
package com.jaltatia.clientservices.collaboration;

public class WCSConfiguration {

    private boolean mEnabled;

    private String mWebConferenceURI;

    public WCSConfiguration() {
        initializeWithNativeConfiguration();
    }

    /**
     * Declared native, so constructing this class throws UnsatisfiedLinkError unless the library
     * providing it is loaded first.
     */
    private native void initializeWithNativeConfiguration();

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getWebConferenceURI() {
        return mWebConferenceURI;
    }

    public void setWebConferenceURI(String webConferenceURI) {
        this.mWebConferenceURI = webConferenceURI;
    }
}
