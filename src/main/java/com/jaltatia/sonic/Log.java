package com.jaltatia.sonic;

/**
 * Logging for the Java side of the sonic library, under the same tag as the native traces.
 */
class Log {
	private static final String TAG = "SONIC";

	static void LOGE(String msg) {
		android.util.Log.e(TAG, msg);
	}

	static void LOGI(String msg) {
		android.util.Log.i(TAG, msg);
	}
}
