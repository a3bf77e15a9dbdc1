package com.jaltatia.clientservices.media;

/**
 * The audio mode defines the state of the audio stream.
 * Not all modes are used on Android
 */
public enum AudioMode {
    /**
     * Normal audio mode, no incoming or outgoing calls
     */
    NORMAL(0),
    /**
     * Ringing audio mode followed by an incoming call.
     */
    RINGING(1),
    /**
     * In-call audio mode followed by an incoming call or outgoing call
     */
    IN_CALL(2),
    /**
     * In- communication audio mode, Raising or playing audio from File
     */
    IN_COMMUNICATION(3);

    /**
     * Each mode carries an explicit integer rather than its ordinal, so reordering the constants
     * does not change the numbers exchanged through intValue and fromInt.
     */
    AudioMode(int value) {
        m_Value = value;
    }
    
    /**
     * Get the AudioMode enumeration that matches the specified integer value.
     * 
     * @param value The integer value
     * @return The AudioMode value, or null if none matches
     */
    public static AudioMode fromInt(int value) {
        // Scans the cached array, so values() is not copied on every lookup.
        for(AudioMode mode : modes) {
            if(mode.intValue() == value){
                return mode;
            }
        }
        // Unknown integers give null, not an exception; callers must check.
        return null;
    }
    
    /**
     * Get the integer value of the AudioMode
     * 
     * @return The integer value
     */
    public int intValue() {
        return m_Value;
    }
    
    //////////////////////////////////////////////////////////////////
    // Members
    private static final AudioMode[] modes = AudioMode.values();
    private int m_Value;
}
