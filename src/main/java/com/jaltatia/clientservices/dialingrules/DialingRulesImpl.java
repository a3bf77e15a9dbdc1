package com.jaltatia.clientservices.dialingrules;

import java.util.Set;

/**
 * Class that provides methods to apply dialing rules on the provided
 * phone numbers.
 * 
 */

class DialingRulesImpl implements DialingRules
{

   /**
    * Fields start as null or false. apply passes them unchanged, so any rule never set reaches the
    * native side as null.
    */
   String mCountryCode;
   Set<String> mAreaCodes;
   /**
    * The array fields are copies of the sets, built by the setters for the native call. Each set
    * and its array must change together, so update them only through the setters.
    */
   String[] mAreaCodesArray;
   boolean mRemoveAreaCodeForLocalCalls;
   String mInternationalAccessCode;
   String mLongDistanceAccessCode;
   String mOutsideLineAccessCode;
   Set<Integer> mNationalNumberLengths;
   int[] mNationalNumberLengthsArray;
   Set<Integer> mExtensionLengths;
   int[] mExtensionLengthsArray;
   String mExtensionLocalNumberPrefix;

   // Load the native libraries backing the native methods.
   static
   {
      // Runs once, when the class is initialized, with the shared C++ runtime loaded ahead of the
      // libraries built on it. If any load fails, class initialization fails and the class cannot
      // be used.
      System.loadLibrary("c++_shared");
      System.loadLibrary("rvVideoCodec");
      System.loadLibrary("avayaclientmedia");
      System.loadLibrary("Sonic");
      System.loadLibrary("avayaclientservices");
   }

   /**
    * Gets the country code.
    * <p>
    * @return the country code
    */
   @Override
   public String getCountryCode()
   {
      return mCountryCode;
   }

   /**
    * Sets the country code.
    * <p>
    * For example: 1 in North America.
    * <p>
    * @param aCountryCode the country code.
    */

   @Override
   public void setCountryCode(String aCountryCode)
   {
      mCountryCode = aCountryCode;
   }

   /**
    * Gets the area codes.
    * <p>
    * @return the area codes
    */
   @Override
   public Set<String> getAreaCodes()
   {
      return mAreaCodes;
   }

   /**
    * Sets the area codes.
    * <p>
    * @param aAreaCodes the area codes.
    */

   @Override
   public void setAreaCodes(Set<String> aAreaCodes)
   {
      mAreaCodes = aAreaCodes;
      // Array order follows the set's iteration order. Changes made to the set after this call
      // show in getAreaCodes but not in the array that apply sends.
      mAreaCodesArray = mAreaCodes.toArray(new String[mAreaCodes.size()]);
   }

   /**
    * Gets true if numbers dialed with area code should be dialed as local (without area code).
    * <p>
    * @return true if local call dialing can omit the area code
    */
   @Override
   public boolean getRemoveAreaCodeForLocalCalls()
   {
      return mRemoveAreaCodeForLocalCalls;
   }

   /**
    * Sets true if numbers dialed with area code should be dialed as local (without area code).
    * <p>
    * @param aRemoveAreaCodeForLocalCalls true if local call dialing can omit the area code
    */
   @Override
   public void setRemoveAreaCodeForLocalCalls(boolean aRemoveAreaCodeForLocalCalls)
   {
      mRemoveAreaCodeForLocalCalls = aRemoveAreaCodeForLocalCalls;
   }

   /**
    * Returns the international access code.
    * <p>
    * @return the international access code.
    */
   @Override
   public String getInternationalAccessCode()
   {
      return mInternationalAccessCode;
   }

   /**
    * Sets the international access code.
    * <p>
    * For example: "011" in North America.
    * <p>
    * @param aInternationalAccessCode international access code.
    */
   @Override
   public void setInternationalAccessCode(String aInternationalAccessCode)
   {
      mInternationalAccessCode = aInternationalAccessCode;
   }

   /**
    * Returns the long distance access code.
    * <p>
    * @return the long distance access code.
    */
   @Override
   public String getLongDistanceAccessCode()
   {
      return mLongDistanceAccessCode;
   }

   /**
    * Sets the long distance access code.
    * <p>
    * For example: "1" in North America.
    * <p>
    * @param aLongDistanceAccessCode long distance access code.
    */
   @Override
   public void setLongDistanceAccessCode(String aLongDistanceAccessCode)
   {
      mLongDistanceAccessCode = aLongDistanceAccessCode;
   }

   /**
    * Returns the outside line access code.
    * <p>
    * @return the outside line access code.
    */
   @Override
   public String getOutsideLineAccessCode()
   {
      return mOutsideLineAccessCode;
   }

   /**
    * Sets the outside line access code.
    * <p>
    * @param aOutsideLineAccessCode access code for outside line.
    */
   @Override
   public void setOutsideLineAccessCode(String aOutsideLineAccessCode)
   {
      mOutsideLineAccessCode = aOutsideLineAccessCode;
   }

   /**
    * Returns the National (including area code) number lengths
    * for outside line calls.
    * <p>
    * @return the National (including area code) number lengths.
    */
   @Override
   public Set<Integer> getNationalNumberLengths()
   {
      return mNationalNumberLengths;
   }

   /**
    * Sets the National (including area code) number lengths for outside calls.
    * <p>
    * @param aNationalNumberLengths the National (including area code) number lengths.
    */
   @Override
   public void setNationalNumberLengths(Set<Integer> aNationalNumberLengths)
   {
      // A null set, or a null element when it is unboxed, throws NullPointerException before
      // either field changes, because both fields are assigned after the loop.
      int i = 0;
      int[] arr = new int[aNationalNumberLengths.size()];
      for (Integer num : aNationalNumberLengths)
         arr[i++] = num;

      // For example, a set holding 7 and 10 becomes an int array of length 2 in the set's
      // iteration order.
      mNationalNumberLengthsArray = arr;
      mNationalNumberLengths = aNationalNumberLengths;
   }

   /**
    * Returns the extension number lengths.
    * <p>
    * @return the extension number lengths.
    */
   @Override
   public Set<Integer> getExtensionLengths()
   {
      return mExtensionLengths;
   }

   /**
    * Sets the extension number lengths.
    * <p>
    * @param aExtensionLengths the extension number lengths.
    */
   @Override
   public void setExtensionLengths(Set<Integer> aExtensionLengths)
   {
      // A null set or a null element throws before either field changes, in the same way as for
      // national number lengths.
      int i = 0;
      int[] arr = new int[aExtensionLengths.size()];
      for (Integer num : aExtensionLengths)
         arr[i++] = num;

      mExtensionLengthsArray = arr;
      mExtensionLengths = aExtensionLengths;
   }

   /**
    * Returns the prefix for local call numbers
    * <p>
    * @return the prefix for local call numbers
    */
   @Override
   public String getExtensionLocalNumberPrefix()
   {
      return mExtensionLocalNumberPrefix;
   }

   /**
    * Sets the prefix for local call numbers.
    * <p>
    * @param aExtensionLocalNumberPrefix the prefix for local call numbers.
    */
   @Override
   public void setExtensionLocalNumberPrefix(String aExtensionLocalNumberPrefix)
   {
      mExtensionLocalNumberPrefix = aExtensionLocalNumberPrefix;
   }

   /**
    * Applies the corresponding dialing rules to the phone number.
    * <p>
    * @param aNumber the phone number to take action on.
    *
    * @return the phone number with the dialing rules applied.
    */
   @Override
   public String apply(String aNumber)
   {
      // Sends the array copies, not the sets, so only values given through the setters take
      // effect.
      return nativeApply(aNumber, mCountryCode, mAreaCodesArray, mRemoveAreaCodeForLocalCalls,
         mInternationalAccessCode, mLongDistanceAccessCode, mOutsideLineAccessCode,
         mNationalNumberLengthsArray, mExtensionLengthsArray, mExtensionLocalNumberPrefix);
   }

   /*
    * Applies the corresponding dialing rules to the phone number contained in the URL
    *
    * @param aUrl the SIP or TEL URL to take action on.
    *
    * @return the phone number contained within the URL with the dialing rules applied.
    */
   @Override
   public native String filterNumber(String aUrl);

   /**
    * The parameter list must match the native implementation exactly, because JNI binds by name
    * and signature. A mismatch shows as UnsatisfiedLinkError when the method is called.
    */
   private native String nativeApply(String aNumber, String aCountryCode, String[] aAreaCodesArray, boolean aRemoveAreaCodeForLocalCalls, String aInternationalAccessCode, String aLongDistanceAccessCode, String aOutsideLineAccessCode, int[] aNationalNumberLengthsArray, int[] aExtensionLengthsArray, String aExtensionLocalNumberPrefix);

}
