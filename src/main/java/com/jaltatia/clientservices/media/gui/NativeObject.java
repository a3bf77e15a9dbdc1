package com.jaltatia.clientservices.media.gui;

/**
 * Base of the Java objects that are backed by a native engine object.
 */
public abstract class NativeObject
{
    /** Native storage, set by the engine. */
    private long mNativeStorage = 0;

    /**
     * Releases the native object.
     */
    public native void destroy();
}
