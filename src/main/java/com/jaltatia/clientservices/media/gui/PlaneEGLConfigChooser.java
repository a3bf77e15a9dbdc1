package com.jaltatia.clientservices.media.gui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Utility class for choosing the EGL config.
 * This class first looks for a config with 8 bit R, G and B channels and no alpha channel, then for one with
 * 8 bit R, G, B and alpha channels, then for a 5/6/5 bit R, G, B config without alpha for OpenGL ES 2,
 * and finally for a 5/6/5 bit R, G, B config without alpha for OpenGL ES 1.
 * If no suitable config can be found returns null.
 * The context client version is 2 if any OpenGL ES 2 compatible config exists, otherwise 1.
 * The accessor getEGLContextClientVersion() is provided to return the correct context version to use when initializing the GLSurfaceView.
 */
public class PlaneEGLConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	// These are needed for GLSurfaceView but are defined in EGL14 so are needed on lower api levels
	private static final int EGL_OPENGL_ES_BIT = 0x0001;
	private static final int EGL_OPENGL_ES2_BIT = 0x0004;
	/**
	 * Set once by the static probe below. It defaults to 1 if the probe finds no OpenGL ES 2
	 * config.
	 */
	private static int EGLContextClientVersion = 1;
	
    static
    {
        int[] version = new int[2];
        final int[] num_config = new int[1];
        // eglChooseConfig treats sizes as minimums, so any ES2 config with at least 4 bits per
        // colour and any alpha counts.
        final int[] attrib_list = getAttribList(4, 4, 4, 0, EGL_OPENGL_ES2_BIT);
        EGL10 egl = (EGL10)EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, version);
        // Passing a null array and size 0 only writes the number of matching configs into
        // num_config.
        egl.eglChooseConfig(display, attrib_list, null, 0, num_config);
        if(num_config[0] > 0)
        {
            EGLContextClientVersion = 2;
        }
        else
        {
            EGLContextClientVersion = 1;
        }
    }
    
	private static int[] getAttribList(int redBits, int greenBits, int blueBits, int alphaBits, int type)
	{
		return new int[] 
			{
				EGL10.EGL_RED_SIZE, 		redBits,
		        EGL10.EGL_GREEN_SIZE, 		greenBits,
		        EGL10.EGL_BLUE_SIZE, 		blueBits,
		        EGL10.EGL_ALPHA_SIZE, 		alphaBits,
		        EGL10.EGL_RENDERABLE_TYPE, 	type,
		        EGL10.EGL_NONE
			};
	}

	/**
	 * Returns the client context version to use for the EGL config
	 * @return either 2 if a supported  EGL config was found or 1 if not
	 */
    public int getEGLContextClientVersion()
    {
        return EGLContextClientVersion;
    }
	
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		EGLConfig result;
		
		// Preferences in order; the first exact match wins: 8/8/8 without alpha, 8/8/8/8, then
		// 5/6/5 for ES2, then 5/6/5 for ES1.
		result = chooseConfig(egl, display, 8 , 8, 8, 0, EGL_OPENGL_ES2_BIT);
		if(result == null)
		{
			result = chooseConfig(egl, display, 8 , 8, 8, 8, EGL_OPENGL_ES2_BIT);
			if(result == null)
			{
				result = chooseConfig(egl, display, 5 , 6, 5, 0, EGL_OPENGL_ES2_BIT);
				if(result == null)
				{
					result = chooseConfig(egl, display, 5 , 6, 5, 0, EGL_OPENGL_ES_BIT);
				}
			}
		}

		return result;
	}
	
	/**
	 * Returns the first EGL config available on the platform that exactly matches the requested color sizes
	 * @param display is the EGL display identifier
	 * @param redBits defines the number of bits for the red color component
	 * @param greenBits defines the number of bits for the green color component
	 * @param blueBits defines the number of bits for the blue color component
	 * @param alphaBits defines the number of bits for the alpha color component
	 * @param type defines the renderable type requested for the result config
	 * @return the EGLConfig for the requested attributes, or null if none matches
	 */
	private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, int redBits, int greenBits, int blueBits, int alphaBits, int type)
	{
		int attrib_list[] = getAttribList(redBits, greenBits, blueBits, alphaBits, type);
		int num_config[] = new int[1];
		// First call only counts the matches; the second fills an array of exactly that size. With
		// 0 matches the array is empty and null is returned.
		egl.eglChooseConfig(display, attrib_list, null, 0, num_config);
		EGLConfig[] configs = new EGLConfig[num_config[0]];
		egl.eglChooseConfig(display, attrib_list, configs, configs.length, num_config);
		int[] value = new int[1];
		for(EGLConfig config : configs)
		{
			// Returned configs may have more bits than requested, so each size must match exactly.
			// A config whose attribute query fails is skipped.
			if(!egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, value) || value[0] != redBits) continue;
			if(!egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, value) || value[0] != greenBits) continue;
			if(!egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, value) || value[0] != blueBits) continue;
			if(!egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, value) || value[0] != alphaBits) continue;
			return config;
		}
		return null;
	}
};
