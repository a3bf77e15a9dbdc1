package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * A list of string fields of an editable contact; each field's capability tells whether it may be changed.
 */
public class EditableContactStringFieldList extends ArrayList<EditableContactStringField> {
}
