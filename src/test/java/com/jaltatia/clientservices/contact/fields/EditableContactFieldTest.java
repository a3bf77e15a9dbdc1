/*
 * Checks that editable phone and email fields built with a capability whose denial reason is
 * NOT_SUPPORTED keep their constructed values through setters, and how each field kind treats a
 * null type.
 */
package com.jaltatia.clientservices.contact.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

import org.junit.Test;

public class EditableContactFieldTest {

    @Test
    public void aPhoneFieldKeepsItsValuesWhenItsCapabilityDeniesChanges() {
        // Every setter call below is ignored: number, label, type and default flag all keep their
        // constructed values.
        EditableContactPhoneField locked = new EditableContactPhoneField(ContactProviderSourceType.OTHER,
                new Capability(CapabilityDenialReason.NOT_SUPPORTED), "+15550100", "Desk", null, null,
                ContactPhoneNumberType.WORK, false, true);
        locked.setPhoneNumber("+15550199");
        locked.setLabel1("Home");
        locked.setType(ContactPhoneNumberType.HOME);
        locked.setDefault(false);
        assertEquals("+15550100", locked.getPhoneNumber());
        assertEquals("Desk", locked.getLabel1());
        assertEquals(ContactPhoneNumberType.WORK, locked.getType());
        assertEquals(true, locked.isDefault());

        // A default-constructed phone field accepts changes. It stores a null type as null,
        // although its initial type is OTHER.
        EditableContactPhoneField open = new EditableContactPhoneField();
        open.setPhoneNumber("+15550199");
        open.setType(null);
        assertEquals("+15550199", open.getPhoneNumber());
        assertNull(open.getType());
    }

    @Test
    public void anEmailFieldWithoutATypeFallsBackToOther() {
        EditableContactEmailAddressField email = new EditableContactEmailAddressField(ContactProviderSourceType.OTHER,
                new Capability(CapabilityDenialReason.NOT_SUPPORTED), "ada@example.test", ContactEmailAddressType.WORK, null);
        // Unlike the phone field, the email field turns a null type into OTHER, even when its
        // capability denies other changes.
        email.setType(null);
        assertEquals(ContactEmailAddressType.OTHER, email.getType());
        assertEquals(ContactPhoneNumberType.OTHER, new EditableContactPhoneField().getType());
    }
}
