package com.jaltatia.clientservices.dialingrules;

import java.util.Set;

/**
 * Dialing rules applied to phone numbers before they are dialed.
 * 
 */

public interface DialingRules
{

   /**
    * @return the country code
    */
   String getCountryCode();

   /**
    * @param aCountryCode the country code.
    */
   void setCountryCode(String aCountryCode);

   /**
    * @return the area codes
    */
   Set<String> getAreaCodes();

   /**
    * @param aAreaCodes the area codes.
    */
   void setAreaCodes(Set<String> aAreaCodes);

   /**
    * @return true if local call dialing can omit the area code
    */
   boolean getRemoveAreaCodeForLocalCalls();

   /**
    * @param aRemoveAreaCodeForLocalCalls true if local call dialing can omit the area code
    */
   void setRemoveAreaCodeForLocalCalls(boolean aRemoveAreaCodeForLocalCalls);

   /**
    * @return the international access code.
    */
   String getInternationalAccessCode();

   /**
    * @param aInternationalAccessCode international access code.
    */
   void setInternationalAccessCode(String aInternationalAccessCode);

   /**
    * @return the long distance access code.
    */
   String getLongDistanceAccessCode();

   /**
    * @param aLongDistanceAccessCode long distance access code.
    */
   void setLongDistanceAccessCode(String aLongDistanceAccessCode);

   /**
    * @return the outside line access code.
    */
   String getOutsideLineAccessCode();

   /**
    * @param aOutsideLineAccessCode access code for outside line.
    */
   void setOutsideLineAccessCode(String aOutsideLineAccessCode);

   /**
    * @return the National (including area code) number lengths.
    */
   Set<Integer> getNationalNumberLengths();

   /**
    * @param aNationalNumberLengths the National (including area code) number lengths.
    */
   void setNationalNumberLengths(Set<Integer> aNationalNumberLengths);

   /**
    * @return the extension number lengths.
    */
   Set<Integer> getExtensionLengths();

   /**
    * @param aExtensionLengths the extension number lengths.
    */
   void setExtensionLengths(Set<Integer> aExtensionLengths);

   /**
    * @return the prefix for local call numbers
    */
   String getExtensionLocalNumberPrefix();

   /**
    * @param aExtensionLocalNumberPrefix the prefix for local call numbers.
    */
   void setExtensionLocalNumberPrefix(String aExtensionLocalNumberPrefix);

   /**
    * Applies the dialing rules to the phone number.
    *
    * @param aNumber the phone number to take action on.
    * @return the phone number with the dialing rules applied.
    */
   String apply(String aNumber);

   /**
    * Applies the dialing rules to the phone number contained in a SIP or TEL URL.
    *
    * @param aUrl the SIP or TEL URL to take action on.
    * @return the phone number contained within the URL with the dialing rules applied.
    */
   String filterNumber(String aUrl);
}
