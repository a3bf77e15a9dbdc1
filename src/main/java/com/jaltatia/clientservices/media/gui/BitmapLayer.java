/*
 * Wraps a native layer that draws a bitmap. Java only creates the native object and forwards the
 * bitmap, the placement and the surface callbacks, none of which has a Java body.
 */
package com.jaltatia.clientservices.media.gui;

import android.graphics.Bitmap;

/**
 * Renders a bitmap, for a {@link BitmapPlane} or above the local video.
 */
public class BitmapLayer extends NativeObject implements Positionable, Renderable
{
    public BitmapLayer()
    {
        // Runs in the constructor, so each native call below has a native object to act on.
        createNativeObject();
    }

    private native void createNativeObject();

    public native void setBitmap(Bitmap bitmap);

    @Override
    public native void setPosition(int x, int y);

    @Override
    public native void setBounds(int x, int y, int width, int height);

    @Override
    public native void onSurfaceCreated();

    @Override
    public native void onSurfaceChanged(int width, int height);

    @Override
    public native void onDrawFrame(double time);
}
