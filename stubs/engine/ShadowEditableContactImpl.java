// Stand-in for the native side of EditableContactImpl: the engine hands out editable field objects filled
// from the contact the editable contact was built from (or empty ones), and reads the edited values back
// from those same objects when the contact is added or updated.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactPhoneField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressField;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneField;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactStringField;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(className = ShadowEditableContactImpl.EDITABLE_CONTACT_IMPL)
public class ShadowEditableContactImpl {
    static final String EDITABLE_CONTACT_IMPL = "com.jaltatia.clientservices.contact.EditableContactImpl";

    /** The contact this editable contact was built from, or null for a new one. */
    Object mSource;
    private EditableContactStringField mFirstName;
    private EditableContactStringField mLastName;
    private EditableContactStringField mDisplayName;
    private final EditableContactPhoneFieldList mPhones = new EditableContactPhoneFieldList();
    private final EditableContactEmailAddressFieldList mEmails = new EditableContactEmailAddressFieldList();

    static Object create(Object source) {
        Object editable = ShadowUserImpl.backed(Engine.create(EDITABLE_CONTACT_IMPL));
        ShadowEditableContactImpl shadow = Shadow.extract(editable);
        shadow.mSource = source;
        ShadowContactImpl.Card card = source == null ? new ShadowContactImpl.Card() : ShadowContactImpl.cardOf(source);
        shadow.mFirstName = stringField(card.mFirstName);
        shadow.mLastName = stringField(card.mLastName);
        shadow.mDisplayName = stringField(card.mDisplayName);
        for (ContactPhoneField phone : card.mPhones) {
            shadow.mPhones.add(Engine.create(EditableContactPhoneField.class, from(ContactProviderSourceType.class,
                    ContactProviderSourceType.OTHER), from(Capability.class, new Capability()),
                    from(String.class, phone.getPhoneNumber()), from(String.class, phone.getLabel1()),
                    from(String.class, null), from(String.class, null), from(ContactPhoneNumberType.class, phone.getType()),
                    from(boolean.class, false), from(boolean.class, false)));
        }
        for (ContactEmailAddressField email : card.mEmails) {
            shadow.mEmails.add(Engine.create(EditableContactEmailAddressField.class, from(ContactProviderSourceType.class,
                    ContactProviderSourceType.OTHER), from(Capability.class, new Capability()),
                    from(String.class, email.getAddress()), from(ContactEmailAddressType.class, email.getType()),
                    from(String.class, email.getLabel())));
        }
        return editable;
    }

    /** The values as edited on the Java side. */
    static ShadowContactImpl.Card editedCard(Object editable) {
        ShadowEditableContactImpl shadow = Shadow.extract(editable);
        ShadowContactImpl.Card card = new ShadowContactImpl.Card();
        card.mFirstName = shadow.mFirstName.getValue();
        card.mLastName = shadow.mLastName.getValue();
        card.mDisplayName = shadow.mDisplayName.getValue();
        for (EditableContactPhoneField phone : shadow.mPhones) {
            card.mPhones.add(ShadowContactImpl.phoneField(phone.getPhoneNumber(), phone.getType(), phone.getLabel1()));
        }
        for (EditableContactEmailAddressField email : shadow.mEmails) {
            card.mEmails.add(ShadowContactImpl.emailField(email.getAddress(), email.getType(), email.getLabel()));
        }
        return card;
    }

    private static EditableContactStringField stringField(String value) {
        return Engine.create(EditableContactStringField.class, from(ContactProviderSourceType.class,
                ContactProviderSourceType.OTHER), from(Capability.class, new Capability()), from(String.class, value));
    }

    @Implementation
    protected EditableContactStringField getFromNativeFirstName() {
        return mFirstName;
    }

    @Implementation
    protected EditableContactStringField getFromNativeLastName() {
        return mLastName;
    }

    @Implementation
    protected EditableContactStringField getFromNativeDisplayName() {
        return mDisplayName;
    }

    @Implementation
    protected EditableContactPhoneFieldList getNativePhoneNumbers() {
        return mPhones;
    }

    @Implementation
    protected EditableContactEmailAddressFieldList getNativeEmailAddresses() {
        return mEmails;
    }

    @Implementation
    protected String getNativeUniqueAddressForMatching() {
        if (mSource == null) {
            return null;
        }
        ShadowContactImpl source = Shadow.extract(mSource);
        return source.mUniqueAddress;
    }
}
