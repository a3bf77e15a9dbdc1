// Stand-in for the native side of EditableContactImpl: the engine hands out editable field objects filled
// from the contact the editable contact was built from (or empty ones), the ASCII forms of the names, and
// reads the edited values back from those same objects when the contact is added or updated: an ASCII form the
// app set is kept, one it left as made from the name is made again from the edited name. A new contact, or
// one built from a contact the store still holds, can be saved.
package engine;

import com.jaltatia.clientservices.contact.ContactCompletionHandler;
import com.jaltatia.clientservices.contact.ContactSourceType;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactIMAddressField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.EditableContactBoolField;
import com.jaltatia.clientservices.contact.fields.EditableContactDoubleField;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressField;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactIMAddressField;
import com.jaltatia.clientservices.contact.fields.EditableContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneField;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactStringField;
import com.jaltatia.clientservices.contact.fields.EditableContactStringFieldList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Implements(className = ShadowEditableContactImpl.EDITABLE_CONTACT_IMPL)
public class ShadowEditableContactImpl {
    static final String EDITABLE_CONTACT_IMPL = "com.jaltatia.clientservices.contact.EditableContactImpl";
    private static final String ASCII = "ASCII";

    @RealObject
    private Object mEditable;
    /** The contact this editable contact was built from, or null for a new one. */
    Object mSource;
    /** The string fields by name, and the ASCII forms of the names under "ASCII" + name. */
    private final Map<String, EditableContactStringField> mStrings = new HashMap<>();
    /** The ASCII forms handed out that were made from the names, by name. */
    private final Map<String, String> mMadeAscii = new HashMap<>();
    private final Map<String, EditableContactBoolField> mFlags = new HashMap<>();
    private EditableContactDoubleField mRank;
    private final EditableContactPhoneFieldList mPhones = new EditableContactPhoneFieldList();
    private final EditableContactEmailAddressFieldList mEmails = new EditableContactEmailAddressFieldList();
    private final EditableContactIMAddressFieldList mIMAddresses = new EditableContactIMAddressFieldList();
    private final Map<String, EditableContactStringFieldList> mCustom = new HashMap<>();

    static Object create(Object source) {
        Object editable = ShadowUserImpl.backed(Engine.create(EDITABLE_CONTACT_IMPL));
        ShadowEditableContactImpl shadow = Shadow.extract(editable);
        shadow.mSource = source;
        ShadowContactImpl.Card card = source == null ? new ShadowContactImpl.Card() : ShadowContactImpl.cardOf(source);
        for (String name : ShadowContactImpl.Card.STRINGS) {
            shadow.mStrings.put(name, ShadowContactImpl.stringField(EditableContactStringField.class, card.mStrings.get(name)));
            shadow.mStrings.put(ASCII + name, ShadowContactImpl.stringField(EditableContactStringField.class, card.ascii(name)));
            if (!card.mAscii.containsKey(name)) {
                shadow.mMadeAscii.put(name, card.ascii(name));
            }
        }
        for (String name : ShadowContactImpl.Card.FLAGS) {
            shadow.mFlags.put(name, ShadowContactImpl.boolField(EditableContactBoolField.class, card.mFlags.get(name)));
        }
        shadow.mRank = ShadowContactImpl.doubleField(EditableContactDoubleField.class, card.mRank);
        for (ContactPhoneField phone : card.mPhones) {
            shadow.mPhones.add(ShadowContactImpl.phoneField(EditableContactPhoneField.class, phone));
        }
        for (ContactEmailAddressField email : card.mEmails) {
            shadow.mEmails.add(ShadowContactImpl.emailField(EditableContactEmailAddressField.class, email));
        }
        for (ContactIMAddressField im : card.mIMAddresses) {
            shadow.mIMAddresses.add(ShadowContactImpl.imField(EditableContactIMAddressField.class, im));
        }
        for (String name : ShadowContactImpl.Card.CUSTOM) {
            EditableContactStringFieldList list = new EditableContactStringFieldList();
            for (String value : card.mCustom.get(name)) {
                list.add(ShadowContactImpl.stringField(EditableContactStringField.class, value));
            }
            shadow.mCustom.put(name, list);
        }
        return editable;
    }

    /** The values as edited on the Java side (an ASCII form left as handed out is made from the edited name). */
    static ShadowContactImpl.Card editedCard(Object editable) {
        ShadowEditableContactImpl shadow = Shadow.extract(editable);
        ShadowContactImpl.Card card = new ShadowContactImpl.Card();
        for (String name : ShadowContactImpl.Card.STRINGS) {
            card.mStrings.put(name, shadow.mStrings.get(name).getValue());
            String ascii = shadow.mStrings.get(ASCII + name).getValue();
            if (!shadow.mMadeAscii.containsKey(name) || !Objects.equals(ascii, shadow.mMadeAscii.get(name))) {
                card.mAscii.put(name, ascii);
            }
        }
        for (String name : ShadowContactImpl.Card.FLAGS) {
            EditableContactBoolField flag = shadow.mFlags.get(name);
            if (!flag.isEmpty()) {
                card.mFlags.put(name, flag.getValue());
            }
        }
        card.mRank = shadow.mRank.isEmpty() ? null : shadow.mRank.getValue();
        for (EditableContactPhoneField phone : shadow.mPhones) {
            card.mPhones.add(ShadowContactImpl.phoneField(ContactPhoneField.class, phone));
        }
        for (EditableContactEmailAddressField email : shadow.mEmails) {
            card.mEmails.add(ShadowContactImpl.emailField(ContactEmailAddressField.class, email));
        }
        for (EditableContactIMAddressField im : shadow.mIMAddresses) {
            card.mIMAddresses.add(ShadowContactImpl.imField(ContactIMAddressField.class, im));
        }
        for (String name : ShadowContactImpl.Card.CUSTOM) {
            for (EditableContactStringField value : shadow.mCustom.get(name)) {
                card.mCustom.get(name).add(value.getValue());
            }
        }
        return card;
    }

    /** A new contact can be added; one built from a contact can be saved while the store holds that contact. */
    private boolean savable() {
        return mSource == null || ((ShadowContactImpl) Shadow.extract(mSource)).mStored;
    }

    @Implementation
    protected EditableContactStringField getFromNativeFirstName() {
        return mStrings.get("FirstName");
    }

    @Implementation
    protected EditableContactStringField getFromNativeLastName() {
        return mStrings.get("LastName");
    }

    @Implementation
    protected EditableContactStringField getFromNativeDisplayName() {
        return mStrings.get("DisplayName");
    }

    @Implementation
    protected EditableContactStringField getFromNativeAlias() {
        return mStrings.get("Alias");
    }

    @Implementation
    protected EditableContactStringField getNativeASCIIFirstName() {
        return mStrings.get(ASCII + "FirstName");
    }

    @Implementation
    protected EditableContactStringField getNativeASCIILastName() {
        return mStrings.get(ASCII + "LastName");
    }

    @Implementation
    protected EditableContactStringField getNativeASCIIDisplayName() {
        return mStrings.get(ASCII + "DisplayName");
    }

    @Implementation
    protected EditableContactStringField getNativeASCIIAlias() {
        return mStrings.get(ASCII + "Alias");
    }

    @Implementation
    protected EditableContactStringField getNativeLocation() {
        return mStrings.get("Location");
    }

    @Implementation
    protected EditableContactStringField getNativeStreetAddress() {
        return mStrings.get("StreetAddress");
    }

    @Implementation
    protected EditableContactStringField getNativeCity() {
        return mStrings.get("City");
    }

    @Implementation
    protected EditableContactStringField getNativeState() {
        return mStrings.get("State");
    }

    @Implementation
    protected EditableContactStringField getNativeCountry() {
        return mStrings.get("Country");
    }

    @Implementation
    protected EditableContactStringField getNativePostalCode() {
        return mStrings.get("PostalCode");
    }

    @Implementation
    protected EditableContactStringField getNativeCompany() {
        return mStrings.get("Company");
    }

    @Implementation
    protected EditableContactStringField getNativeDepartment() {
        return mStrings.get("Department");
    }

    @Implementation
    protected EditableContactStringField getNativeTitle() {
        return mStrings.get("Title");
    }

    @Implementation
    protected EditableContactStringField getNativeManager() {
        return mStrings.get("Manager");
    }

    @Implementation
    protected EditableContactStringField getNativeLanguage() {
        return mStrings.get("Language");
    }

    @Implementation
    protected EditableContactStringField getNativeNotes() {
        return mStrings.get("Notes");
    }

    @Implementation
    protected EditableContactBoolField isNativeBuddy() {
        return mFlags.get("Buddy");
    }

    @Implementation
    protected EditableContactBoolField isNativeVIP() {
        return mFlags.get("VIP");
    }

    @Implementation
    protected EditableContactBoolField isNativeFavorite() {
        return mFlags.get("Favorite");
    }

    @Implementation
    protected EditableContactDoubleField getNativeRank() {
        return mRank;
    }

    @Implementation
    protected EditableContactStringFieldList getNativeCustom1() {
        return mCustom.get("Custom1");
    }

    @Implementation
    protected EditableContactStringFieldList getNativeCustom2() {
        return mCustom.get("Custom2");
    }

    @Implementation
    protected EditableContactStringFieldList getNativeCustom3() {
        return mCustom.get("Custom3");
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
    protected EditableContactIMAddressFieldList getNativeIMAddresses() {
        return mIMAddresses;
    }

    @Implementation
    protected String getNativeUniqueAddressForMatching() {
        if (mSource == null) {
            return null;
        }
        ShadowContactImpl source = Shadow.extract(mSource);
        return source.mUniqueAddress;
    }

    @Implementation
    protected Set<ContactSourceType> getNativeContactSources() {
        return EnumSet.noneOf(ContactSourceType.class);
    }

    @Implementation
    protected boolean nativeIsContactSavable() {
        return savable();
    }

    @Implementation
    protected boolean nativeIsExtendedContactDetailsAvailable() {
        return editedCard(mEditable).hasExtendedDetails();
    }

    @Implementation
    protected EditableContactBoolField nativeIsVideoCapable() {
        return ShadowContactImpl.boolField(EditableContactBoolField.class, !mPhones.isEmpty());
    }

    @Implementation
    protected boolean nativeCanAddPhoneNumber(ContactPhoneNumberType contactPhoneNumberType) {
        return ShadowContactImpl.canAdd(savable(), contactPhoneNumberType);
    }

    @Implementation
    protected boolean nativeCanAddEmailAddressFromType(ContactEmailAddressType contactEmailAddressType) {
        return ShadowContactImpl.canAdd(savable(), contactEmailAddressType);
    }

    @Implementation
    protected boolean nativeCanAddEmailAddress() {
        return savable();
    }

    @Implementation
    protected boolean nativeCanAddIMAddress() {
        return savable();
    }

    @Implementation
    protected void nativeRetrievePicture(ContactCompletionHandler completionHandler) {
        ShadowContactImpl.noPicture(completionHandler);
    }

    @Implementation
    protected byte[] getNativePictureData() {
        return null;
    }

    @Implementation
    protected boolean hasNativePicture() {
        return false;
    }

    @Implementation
    protected void removePictureFromCache() {
    }
}
