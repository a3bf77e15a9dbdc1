// Stand-in for the native side of ContactImpl: the engine's record of one contact (names, phone numbers,
// e-mail addresses), handed to Java as the contact field objects, and replaced when the contact is updated.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactPhoneField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.ContactStringField;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowContactImpl.CONTACT_IMPL)
public class ShadowContactImpl {
    static final String CONTACT_IMPL = "com.jaltatia.clientservices.contact.ContactImpl";

    /** The values the engine keeps for a contact. */
    static final class Card {
        String mFirstName;
        String mLastName;
        String mDisplayName;
        final List<ContactPhoneField> mPhones = new ArrayList<>();
        final List<ContactEmailAddressField> mEmails = new ArrayList<>();

        boolean matches(String text) {
            String needle = text.toLowerCase();
            List<String> values = new ArrayList<>();
            values.add(mFirstName);
            values.add(mLastName);
            values.add(mDisplayName);
            for (ContactPhoneField phone : mPhones) {
                values.add(phone.getPhoneNumber());
            }
            for (ContactEmailAddressField email : mEmails) {
                values.add(email.getAddress());
            }
            for (String value : values) {
                if (value != null && value.toLowerCase().contains(needle)) {
                    return true;
                }
            }
            return false;
        }
    }

    Card mCard = new Card();
    String mUniqueAddress;

    /** Creates a contact the engine holds, with the values of the card. */
    static Object create(Card card) {
        Object contact = ShadowUserImpl.backed(Engine.create(CONTACT_IMPL));
        ShadowContactImpl shadow = Shadow.extract(contact);
        shadow.mCard = card;
        if (!card.mEmails.isEmpty()) {
            shadow.mUniqueAddress = card.mEmails.get(0).getAddress();
        } else if (!card.mPhones.isEmpty()) {
            shadow.mUniqueAddress = card.mPhones.get(0).getPhoneNumber();
        } else {
            shadow.mUniqueAddress = card.mDisplayName;
        }
        return contact;
    }

    static Card cardOf(Object contact) {
        ShadowContactImpl shadow = Shadow.extract(contact);
        return shadow.mCard;
    }

    static ContactStringField stringField(String value) {
        return Engine.create(ContactStringField.class, from(ContactProviderSourceType.class, ContactProviderSourceType.OTHER),
                from(Capability.class, new Capability()), from(String.class, value));
    }

    static ContactPhoneField phoneField(String number, ContactPhoneNumberType type, String label) {
        return Engine.create(ContactPhoneField.class, from(ContactProviderSourceType.class, ContactProviderSourceType.OTHER),
                from(Capability.class, new Capability()), from(String.class, number), from(String.class, label),
                from(String.class, null), from(String.class, null), from(ContactPhoneNumberType.class, type),
                from(boolean.class, false), from(boolean.class, false));
    }

    static ContactEmailAddressField emailField(String address, ContactEmailAddressType type, String label) {
        return Engine.create(ContactEmailAddressField.class, from(ContactProviderSourceType.class, ContactProviderSourceType.OTHER),
                from(Capability.class, new Capability()), from(String.class, address),
                from(ContactEmailAddressType.class, type), from(String.class, label));
    }

    @Implementation
    protected ContactStringField getFromNativeFirstName() {
        return stringField(mCard.mFirstName);
    }

    @Implementation
    protected ContactStringField getFromNativeLastName() {
        return stringField(mCard.mLastName);
    }

    @Implementation
    protected ContactStringField getFromNativeDisplayName() {
        return stringField(mCard.mDisplayName);
    }

    @Implementation
    protected ContactPhoneFieldList getNativePhoneNumbers() {
        ContactPhoneFieldList list = new ContactPhoneFieldList();
        for (ContactPhoneField phone : mCard.mPhones) {
            list.add(phoneField(phone.getPhoneNumber(), phone.getType(), phone.getLabel1()));
        }
        return list;
    }

    @Implementation
    protected ContactEmailAddressFieldList getNativeEmailAddresses() {
        ContactEmailAddressFieldList list = new ContactEmailAddressFieldList();
        for (ContactEmailAddressField email : mCard.mEmails) {
            list.add(emailField(email.getAddress(), email.getType(), email.getLabel()));
        }
        return list;
    }

    @Implementation
    protected String getNativeUniqueAddressForMatching() {
        return mUniqueAddress;
    }
}
