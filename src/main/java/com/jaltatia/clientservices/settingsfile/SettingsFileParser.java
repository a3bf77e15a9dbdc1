package com.jaltatia.clientservices.settingsfile;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SettingsFileParser parses "name = value;" settings files.
 */
public abstract class SettingsFileParser {

    /**
     * Runs in the base constructor, before any subclass constructor body.
     */
    public SettingsFileParser() {
        nativeInit();
    }

    static {
    	// Loaded in the listed order when the class is first initialized, before any native method
    	// can run. A library that fails to load throws UnsatisfiedLinkError here.
    	System.loadLibrary("c++_shared");
    	System.loadLibrary("rvVideoCodec");
    	System.loadLibrary("avayaclientmedia");
        System.loadLibrary("Sonic");        
        System.loadLibrary("avayaclientservices");    
    }

    @Override
    protected void finalize() throws Throwable {
        // The native object is freed only when this instance is finalized, and before the
        // superclass finalizer runs.
        nativeDelete();
        super.finalize();
    }

    /**
     * Parses settings stream. The stream will be closed when this method
     * completes as well as if an exception occurs.
     * 
     * @param stream
     *            The stream containing settings text. May not be null.
     * 
     * @throws IOException
     *             In case of problems with the stream.
     */
    public void parseStream(InputStream stream) throws IOException {
        // The bytes stay referenced while parsing is suspended. They are released only once
        // nativeParse or nativeContinue reports completion.
        mFileBytes = StreamUtils.readFullyAndClose(stream);
        // False means parsing paused, typically after onAdditionalFileRequested(); continueParse()
        // must follow to resume it.
        if (nativeParse(mFileBytes, mFileBytes.length)) {
            // If parsing completed the file bytes are no longer needed.
            mFileBytes = null;
        }
    }

    /**
     * Continues an already started file parsing. Will typically be called after
     * the file that was asked for with onAdditionalFileRequested() has been
     * provided.
     */
    public void continueParse() {
        // May be called several times. Each false result keeps mFileBytes until parsing completes.
        if (nativeContinue()) {
            // If parsing completed the file bytes are no longer needed.
            mFileBytes = null;
        }
    }

    /**
     * Called to request an additional file such as a language file. Typically
     * this is called during parsing of the main settings file. After the
     * file has been received continueParse() must be called to resume the
     * parsing process.
     * 
     * @param fileName
     *            The name of the file to get.
     */
    protected abstract void onAdditionalFileRequested(String fileName);

    /**
     * Called to request a variable to be set.
     * 
     * @param name
     *            The name of the variable.
     * @param value
     *            The value of the variable.
     */
    protected abstract void setVariable(String name, String value);

    /**
     * Called to request the value of a variable.
     * 
     * @param name
     *            The name of the variable.
     * @return The value of the variable (empty string if not set).
     */
    protected abstract String getVariable(String name);

    /** Holds pointer to native object. */
    private long mNativeStorage;

    /**
     * Non-null only while a parse has started but not yet completed.
     */
    private byte[] mFileBytes;

    private native void nativeInit();

    private native boolean nativeParse(byte[] fileBytes, int fileBytesLength);

    private native boolean nativeContinue();

    private native void nativeDelete();
}
