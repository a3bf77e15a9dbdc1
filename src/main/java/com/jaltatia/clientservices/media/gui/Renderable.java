package com.jaltatia.clientservices.media.gui;

/**
 * An object that is drawn by a {@link PlaneRenderer}.
 */
public interface Renderable
{
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame(double time);
}
