package com.jaltatia.sonic;

import android.content.Context;

/**
 * Holds the application context that the sonic playback needs for the audio service.
 * The client library hands it in when it starts.
 */
public class SonicApp {
	private static Context context = null;

	public static void setContext(Context newContext) {
		context = newContext;
	}

	public static Context getContext() {
		return context;
	}
}
