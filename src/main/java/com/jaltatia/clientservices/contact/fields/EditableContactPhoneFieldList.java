package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * The phone number fields of an editable contact; each field's capability tells whether it may be changed.
 */
public class EditableContactPhoneFieldList extends ArrayList<EditableContactPhoneField> {
}
