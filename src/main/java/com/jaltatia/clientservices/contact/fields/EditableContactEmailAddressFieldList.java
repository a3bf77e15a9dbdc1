package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * The email address fields of an editable contact; each field's capability tells whether it may be changed.
 */
public class EditableContactEmailAddressFieldList extends ArrayList<EditableContactEmailAddressField> {
}
