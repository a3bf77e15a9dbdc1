package com.jaltatia.clientservices.media.gui;

/**
 * An object that can be placed on the rendering surface.
 */
public interface Positionable
{
    void setPosition(int x, int y);

    void setBounds(int x, int y, int width, int height);
}
