package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * The instant messaging address fields of a contact.
 */
public class ContactIMAddressFieldList extends ArrayList<ContactIMAddressField> {
}
