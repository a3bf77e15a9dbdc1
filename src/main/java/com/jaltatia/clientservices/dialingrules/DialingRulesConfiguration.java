package com.jaltatia.clientservices.dialingrules;

/**
 * Contains the native configuration for native library.
 * 
 */

public class DialingRulesConfiguration
{

   /**
    * Enable apply of DialingRules.
    */
   private boolean mEnabled;

   /**
    * Outside line access code.
    */
   private String mOutsideLineAccessCode;
   /**
    * Country code
    */
   private String mCountryCode;

   /**
    * Area code
    */
   private String mAreaCode;

   /**
    * True if numbers dialed with area code should be dialed as local
    * (without area code).
    */
   private boolean mRemoveAreaCodeForLocalCalls;

   /**
    * PBX Prefix
    */
   private String mPBXPrefix;

   /**
    * Long Distance Access Code
    */
   private String mLongDistanceAccessCode;

   /**
    * International Access Code
    */
   private String mInternationalAccessCode;

   /**
    * Lengths of internal extension numbers.
    */
   private int[] mInternalExtensionLengths;

   /**
    * Lengths of national numbers for calls outside the domain.
    */
   private int[] mNationalNumberLengths;

   /**
    * True if short numbers must be applied with ARS.
    */
   private boolean mIsApplyARSToShortNumbers;

   /**
    * True if E.164 numbers must be passed directly without applying rules.
    */
   private boolean mIsE164PassthroughEnabled;

   /**
    * True if "#" key is to be used as call trigger.
    */
   private boolean mPoundKeyUsedAsCallTrigger;

   /**
    * Fields begin at their Java defaults (false and null), and the native call runs before the
    * constructor returns. Whatever that call sets is what a caller first sees.
    */
   public DialingRulesConfiguration()
   {
      // The native library holding this method must already be loaded in the process. Otherwise
      // this throws UnsatisfiedLinkError and no instance is created.
      initializeWithNativeConfiguration();
   }

   /**
    * Returns whether dialing rules are enabled.
    *
    * @return the enable state, true for enabled.
    */
   public boolean isEnabled()
   {
      // The setters in this class only store values in this object. None of them checks its
      // argument or calls native code.
      return mEnabled;
   }

   /**
    * Enable/disable dialing rules.
    * @param aEnabled set to true for enabled.
    */
   public void setEnabled(boolean aEnabled)
   {
      mEnabled = aEnabled;
   }

   /**
    * Returns the outside line access code.
    *
    * @return the outside line access code
    */
   public String getOutsideLineAccessCode()
   {
      return mOutsideLineAccessCode;
   }

   /**
    * Sets the outside line access code to be used to prefix outside calls.
    * <p>
    * @param aOutsideLineAccessCode access code for outside line.
    */
   public void setOutsideLineAccessCode(String aOutsideLineAccessCode)
   {
      mOutsideLineAccessCode = aOutsideLineAccessCode;
   }

   /**
    * Gets the country code.
    *
    * @return the country code
    */
   public String getCountryCode()
   {
      return mCountryCode;
   }

   /**
    * Sets the country code.
    *
    * @param aCountryCode the country code.
    */
   public void setCountryCode(String aCountryCode)
   {
      mCountryCode = aCountryCode;
   }

   /**
    * Gets the Area Code.
    *
    * @return the Area Code
    */
   public String getAreaCode()
   {
      return mAreaCode;
   }

   /**
    * Sets the area code.
    *
    * @param aAreaCode the Area Code.
    */
   public void setAreaCode(String aAreaCode)
   {
      mAreaCode = aAreaCode;
   }

   /**
    * Should the Area Code be removed for local calls.
    *
    * @return true if the Area Code is removed for local calls
    */
   public boolean isRemoveAreaCodeForLocalCalls()
   {
      return mRemoveAreaCodeForLocalCalls;
   }

   /**
    * Sets whether the Area Code is removed for local calls.
    *
    * @param aRemoveAreaCodeForLocalCalls true to remove the Area Code for local calls.
    */
   public void setRemoveAreaCodeForLocalCalls(boolean aRemoveAreaCodeForLocalCalls)
   {
      mRemoveAreaCodeForLocalCalls = aRemoveAreaCodeForLocalCalls;
   }

   /**
    * Gets the PBX indentifier prefix.
    *
    * @return the PBX indentifier prefix
    */
   public String getPBXPrefix()
   {
      return mPBXPrefix;
   }

   /**
    * Sets the PBX indentifier prefix.
    *
    * @param aPBXPrefix  the PBX indentifier prefix.
    */
   public void setPBXPrefix(String aPBXPrefix)
   {
      mPBXPrefix = aPBXPrefix;
   }

   /**
    * Gets the Long Distance Access Code
    *
    * @return the Long Distance Access Code
    */
   public String getLongDistanceAccessCode()
   {
      return mLongDistanceAccessCode;
   }

   /**
    * Sets the Long Distance Access Code.
    *
    * @param aLongDistanceAccessCode the Long Distance Access Code.
    */
   public void setLongDistanceAccessCode(String aLongDistanceAccessCode)
   {
      mLongDistanceAccessCode = aLongDistanceAccessCode;
   }

   /**
    * Gets the International Access Code
    *
    * @return the International Access Code
    */
   public String getInternationalAccessCode()
   {
      return mInternationalAccessCode;
   }

   /**
    * Sets the International Access Code.
    *
    * @param aInternationalAccessCode the International Access Code.
    */
   public void setInternationalAccessCode(String aInternationalAccessCode)
   {
      mInternationalAccessCode = aInternationalAccessCode;
   }

   /**
    * Gets the internal extension lengths.
    *
    * @return the internal extension lengths
    */
   public int[] getInternalExtensionLengths()
   {
      // Returns the stored array itself, so a caller that changes its elements changes this
      // configuration.
      return mInternalExtensionLengths;
   }

   /**
    * Sets the internal extension lengths.
    *
    * @param aInternalExtensionLengths the internal extension lengths.
    */
   public void setInternalExtensionLengths(int[] aInternalExtensionLengths)
   {
      // The array is kept as given, not copied, so later changes to it by the caller are seen
      // here. Null is accepted and stored.
      mInternalExtensionLengths = aInternalExtensionLengths;
   }

   /**
    * Gets the National (including area code) number length
    * ranges for outside calls.
    *
    * @return the National (including area code) number length ranges
    */
   public int[] getNationalNumberLengths()
   {
      // Returns the stored array itself, so a caller that changes its elements changes this
      // configuration.
      return mNationalNumberLengths;
   }

   /**
    * Sets the National (including area code) number length
    * ranges for outside calls.
    *
    * @param aNationalNumberLengths the National (including area code) number length ranges.
    */
   public void setNationalNumberLengths(int[] aNationalNumberLengths)
   {
      // Kept as given, not copied, in the same way as the internal extension lengths. Null is
      // accepted.
      mNationalNumberLengths = aNationalNumberLengths;
   }

   /**
    * Gets the Apply ARS to short numbers flag.
    *
    * @return the Apply ARS to short numbers flag
    */
   public boolean isApplyARSToShortNumbers()
   {
      return mIsApplyARSToShortNumbers;
   }

   /**
    * Sets the Apply ARS to short numbers flag.
    *
    * @param aIsApplyARSToShortNumbers the Apply ARS to short numbers flag.
    */
   public void setApplyARSToShortNumbers(boolean aIsApplyARSToShortNumbers)
   {
      mIsApplyARSToShortNumbers = aIsApplyARSToShortNumbers;
   }

   /**
    * Gets the E.164 number pass through without applying rules.
    *
    * @return the E.164 number pass through enable state.
    */
   public boolean isE164PassthroughEnabled()
   {
      return mIsE164PassthroughEnabled;
   }

   /**
    * Sets the E.164 number pass through without applying rules.
    *
    * @param aIsE164PassthroughEnabled the E.164 number pass through enable state.
    */
   public void setE164PassthroughEnabled(boolean aIsE164PassthroughEnabled)
   {
      mIsE164PassthroughEnabled = aIsE164PassthroughEnabled;
   }

   /**
    * Checks whether pound key is used as call trigger.
    *
    * @return True if pound key is used as call trigger.
    */
   public boolean isPoundKeyUsedAsCallTrigger()
   {
      return mPoundKeyUsedAsCallTrigger;
   }

   /**
    * Sets whether pound key should be used as call trigger.
    *
    * @param aPoundKeyUsedAsCallTrigger True if pound key should be used as call trigger.
    */
   public void setPoundKeyUsedAsCallTrigger(boolean aPoundKeyUsedAsCallTrigger)
   {
      mPoundKeyUsedAsCallTrigger = aPoundKeyUsedAsCallTrigger;
   }

   /**
    * JNI resolves this from the class name, the method name and the signature. Renaming, moving or
    * re-signing it breaks the link, which shows as UnsatisfiedLinkError on the first call.
    */
   private native void initializeWithNativeConfiguration();

}
