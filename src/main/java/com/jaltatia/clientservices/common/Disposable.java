package com.jaltatia.clientservices.common;

/**
 * An object whose native resources are released by {@link #dispose()}.
 */
public interface Disposable {
    /**
     * Releases the native resources held by this object.
     */
    void dispose();
}
