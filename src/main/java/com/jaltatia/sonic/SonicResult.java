package com.jaltatia.sonic;

/**
 * Result codes returned by the sonic library.
 */
public enum SonicResult {
	/** operation succeeded */
    SUCCESS,	
	/** some error occurred*/
	FAILED,	
	/** Activating of microphone is failed */
	MUTED,	
	/** Headset is connected */
	HEADSET_CONNECTED,	
    GENERATION_FAILED;

	/**
	 * Codes are array indexes, so reordering constants changes the meaning of every native result.
	 */
	private static final SonicResult[] values = values();
	public static SonicResult fromInt(int v) {
		return values[v];
	}
}
