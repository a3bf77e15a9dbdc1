package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * The email address fields of a contact.
 */
public class ContactEmailAddressFieldList extends ArrayList<ContactEmailAddressField> {
}
