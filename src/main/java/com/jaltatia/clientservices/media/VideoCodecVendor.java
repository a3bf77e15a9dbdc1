package com.jaltatia.clientservices.media;

/**
 * The video codec vendor used for the call.
 */
public enum VideoCodecVendor {
	/**
	 * Declaration order is the integer mapping used by fromInt and intValue: VANGUARD is 0 and
	 * RADVISION is 1. Reordering or inserting constants changes both.
	 */
	VANGUARD,
	RADVISION;

	/** Private cached array -- do not modify!! */
	private static final VideoCodecVendor[] values = values();

	/**
	 * Get the video codec vendor represented by an integer. This method doesn't
	 * perform any bounds checking or validation. If a non-enum int value is
	 * passed in, it will throw an ArrayIndexOutOfBoundsException.
	 * @param i int representation of the video codec vendor.
	 * @return video codec vendor represented by the integer.
	 */
	public static VideoCodecVendor fromInt(int i) {
		return values[i];
	}

	/**
	 * Get the integer value representing the given VideoCodecVendor.
	 * @return integer representation of the VideoCodecVendor enum.
	 */
	public int intValue() {
		return ordinal();
	}
}
