package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * The instant messaging address fields of an editable contact; each field's capability tells whether it may be changed.
 */
public class EditableContactIMAddressFieldList extends ArrayList<EditableContactIMAddressField> {
}
