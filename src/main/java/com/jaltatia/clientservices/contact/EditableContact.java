/*
 * Redeclares the BaseContact getters with editable field types and adds editable versions of the
 * list and custom getters that Contact has. It is the type that ContactService.addContact and
 * updateContact take.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.EditableContactBoolField;
import com.jaltatia.clientservices.contact.fields.EditableContactDoubleField;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactStringField;
import com.jaltatia.clientservices.contact.fields.EditableContactStringFieldList;

/**
 * A contact whose fields can be changed, then added or saved through the {@link ContactService}.
 */
public interface EditableContact extends BaseContact {

    /**
     * Each override narrows its BaseContact return type, which Java allows only when the new type
     * is a subtype. So EditableContactStringField must be a ContactStringField, and the bool and
     * double fields likewise, which lets code holding a BaseContact still get a valid field.
     */
    EditableContactStringField getASCIILastName();
    EditableContactStringField getASCIIFirstName();
    EditableContactStringField getASCIIDisplayName();
    EditableContactStringField getASCIIAlias();
    EditableContactStringField getNativeLastName();
    EditableContactStringField getNativeFirstName();
    EditableContactStringField getNativeDisplayName();
    EditableContactStringField getNativeAlias();
    EditableContactStringField getLocation();
    EditableContactStringField getStreetAddress();
    EditableContactStringField getCity();
    EditableContactStringField getState();
    EditableContactStringField getCountry();
    EditableContactStringField getPostalCode();
    EditableContactStringField getCompany();
    EditableContactStringField getManager();
    EditableContactStringField getTitle();
    EditableContactStringField getDepartment();
    EditableContactStringField getLanguage();
    /**
     * Not declared in BaseContact; these mirror the list getters of Contact with editable list
     * types.
     */
    EditableContactEmailAddressFieldList getEmailAddresses();
    EditableContactPhoneFieldList getPhoneNumbers();
    EditableContactIMAddressFieldList getIMAddresses();
    EditableContactBoolField isBuddy();
    EditableContactBoolField isVIP();
    EditableContactBoolField isFavorite();
    EditableContactStringField getNotes();
    EditableContactDoubleField getRank();
    EditableContactStringFieldList getCustom1();
    EditableContactStringFieldList getCustom2();
    EditableContactStringFieldList getCustom3();
    EditableContactBoolField isVideoCapable();
    /**
     * The one member with no counterpart in BaseContact or Contact; getters not redeclared here,
     * such as getPictureData, getExtraFields and the can-add checks, keep their BaseContact types.
     */
    boolean isContactSavable();
}
