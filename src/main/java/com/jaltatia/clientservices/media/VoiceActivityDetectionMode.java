package com.jaltatia.clientservices.media;

/**
 * VoIP VoiceActivityDetectionMode
 */
public enum VoiceActivityDetectionMode
{
   /** Voice Activity Detection Off */
   OFF,

   /** Default Voice Activity Detection */
   DEFAULT,

   /** Normal Voice Activity Detection */
   NORMAL,

   /** Low Bitrate Voice Activity Detection */
   LOW_BITRATE,

   /** Aggressive Voice Activity Detection */
   AGGRESSIVE,

   /** Very Aggressive Voice Activity Detection */
   VERY_AGGRESSIVE;

   /**
    * Get the VoiceActivityDetectionMode associated with the specified int.
    * @param v
    *           int used to pick VoiceActivityDetectionMode
    * @return The VoiceActivityDetectionMode at the given ordinal
    */
   public static VoiceActivityDetectionMode fromInt(int v)
   {
      // The index is the declaration position, so 2 gives NORMAL. Values outside 0 to 5 throw
      // ArrayIndexOutOfBoundsException, and reordering the constants changes the mapping.
      return values[v];
   }

   /**
    *
    * @return The VoiceActivityDetectionMode as an int
    */
   public int intValue()
   {
      // This is the inverse of fromInt.
      return ordinal();
   }

   /** Cache enum values() */
   private static final VoiceActivityDetectionMode[] values = values();
}
