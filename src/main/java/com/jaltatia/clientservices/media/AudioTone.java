package com.jaltatia.clientservices.media;

/**
 * Audio tones available
 */
public enum AudioTone {
	/**
	 * Undefined
	 */
	UNDEFINED,
	/**
	 * Internal call ring
	 */
    INCOMING_CALL_INTERNAL,
    /**
     * External call ring
     */
    INCOMING_CALL_EXTERNAL,
    /**
     * Intercom call ring
     */
    INCOMING_CALL_INTERCOM,
    /**
     * Priority call ring
     */
    INCOMING_CALL_PRIORITY,
    /**
     * Auto answer call ring
     */
    INCOMING_CALL_AUTO_ANSWER,
    /**
     * Auto-callback ring
     */
    INCOMING_AUTO_CALL_BACK,
    /**
     * Reorder ring
     */
    REORDER,
    /**
     * Intercept ring
     */
    INTERCEPT,
    /**
     * Busy ring
     */
    BUSY,
    /**
     * Dial tone
     */
    DIAL, 
    /**
     * Public dial tone
     */
    PUBLIC_DIAL,
    /**
     * Ring back ring
     */
    RING_BACK, 
    /**
     * Coverage ring
     */
    COVERAGE,
    /**
     * Call pickup alert
     */
    CALL_PICKUP_ALERT,
    /**
     * Call pickup end alert
     */
    CALL_PICKUP_END_ALERT,   
    /**
     * DTMF zero
     */
    DTMF_ZERO,
    /**
     * DTMF one
     */
    DTMF_ONE,
    /**
     * DTMF two
     */
    DTMF_TWO,
    /**
     * DTMF three
     */
    DTMF_THREE,
    /**
     * DTMF four
     */
    DTMF_FOUR,
    /**
     * DTMF five
     */
    DTMF_FIVE,
    /**
     * DTMF six
     */
    DTMF_SIX,
    /**
     * DTMF seven
     */
    DTMF_SEVEN,
    /**
     * DTMF eight
     */
    DTMF_EIGHT,
    /**
     * DTMF nine
     */
    DTMF_NINE,
    /**
     * DTMF star
     */
    DTMF_STAR,
    /**
     * DTMF pound
     */
    DTMF_POUND,
    /**
     * DTMF a
     */
    DTMF_A,
    /**
     * DTMF b
     */
    DTMF_B,
    /**
     * DTMF c
     */
    DTMF_C,
    /**
     * DTMF d
     */
    DTMF_D,
    /**
     * DTMF pause
     */
    DTMF_PAUSE,
    /**
     * Button click effect
     */
    BUTTON_CLICK_EFFECT,
    /**
     * Error beep
     */
    ERROR_BEEP;
    
    
    ///////////////////////////////////////////////////
    // Members
    private static final AudioTone[] values = AudioTone.values();
    
    
    ///////////////////////////////////////////////////
    // Public methods
    /**
     * Converts integer to correspondent AudioTone object
     * @param v integer
     * @return AudioTone object
     */
	public static AudioTone fromInt(int v) {
        // The integer is the ordinal. For example, 0 is UNDEFINED, 16 is DTMF_ZERO and 25 is
        // DTMF_NINE. New tones must be appended, or every following number shifts. Out-of-range
        // values throw ArrayIndexOutOfBoundsException.
        return values[v];
    }

	/**
	 * Get tone configuration as integer.
	 * @return Integer value
	 */
    public int intValue() {
        // Inverse of fromInt: fromInt(t.intValue()) returns t.
        return ordinal();
    }
};
