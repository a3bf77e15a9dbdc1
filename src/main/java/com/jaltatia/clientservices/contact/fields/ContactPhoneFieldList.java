package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * The phone number fields of a contact.
 */
public class ContactPhoneFieldList extends ArrayList<ContactPhoneField> {
}
