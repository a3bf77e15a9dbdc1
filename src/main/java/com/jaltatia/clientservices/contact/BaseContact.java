/*
 * Declares the read side of a contact that both Contact and EditableContact extend. Most values
 * come back as typed field objects such as ContactStringField, ContactBoolField or
 * ContactDoubleField, not as bare strings or booleans. The picture bytes, the matching address,
 * the sources and the checks for what may be added use plain Java types. The two subinterfaces add
 * their own list and editing getters on top of these.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.ContactBoolField;
import com.jaltatia.clientservices.contact.fields.ContactDoubleField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.ContactStringField;

import java.util.Map;
import java.util.Set;

/**
 * The fields and checks shared by a {@link Contact} and an {@link EditableContact}.
 */
public interface BaseContact {

    /**
     * The handler's onSuccess carries no data, so the picture is not handed over through it;
     * getPictureData and hasPicture are the plain accessors for picture state.
     */
    void retrievePicture(ContactCompletionHandler handler);
    ContactStringField getASCIILastName();
    ContactStringField getASCIIFirstName();
    ContactStringField getASCIIDisplayName();
    ContactStringField getASCIIAlias();
    ContactStringField getNativeLastName();
    ContactStringField getNativeFirstName();
    ContactStringField getNativeDisplayName();
    ContactStringField getNativeAlias();
    ContactStringField getLocation();
    ContactStringField getStreetAddress();
    ContactStringField getCity();
    ContactStringField getState();
    ContactStringField getCountry();
    ContactStringField getPostalCode();
    ContactStringField getCompany();
    ContactStringField getManager();
    ContactStringField getTitle();
    ContactStringField getDepartment();
    ContactStringField getLanguage();
    String getUniqueAddressForMatching();
    ContactBoolField isBuddy();
    ContactBoolField isVIP();
    ContactBoolField isFavorite();
    byte[] getPictureData();
    boolean hasPicture();
    void removePictureFromCache();
    ContactStringField getNotes();
    ContactDoubleField getRank();
    Map<String, ContactField> getExtraFields();
    ContactBoolField isVideoCapable();
    boolean isExtendedContactDetailsAvailable();
    boolean canAddPhoneNumber(ContactPhoneNumberType phoneNumberType);
    boolean canAddEmailAddress(ContactEmailAddressType emailAddressType);
    /**
     * Overload with no argument, beside the one above that asks about a specific
     * ContactEmailAddressType.
     */
    boolean canAddEmailAddress();
    boolean canAddIMAddress();
    Set<ContactSourceType> getContactSources();
}
