package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * A list of string fields of a contact.
 */
public class ContactStringFieldList extends ArrayList<ContactStringField> {
}
