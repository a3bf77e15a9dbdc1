package com.jaltatia.clientservices.media.gui;

/**
 * An object whose resources are released explicitly.
 */
public interface Destroyable
{
    void destroy();
}
