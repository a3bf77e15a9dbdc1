// Stand-in for the native side of ContactImpl: the engine's record of one contact (every field an editable
// contact takes: names, the other string fields, flags, rank, phone numbers, e-mail and IM addresses, custom
// lists), handed to Java as the contact field objects with the ASCII forms of the names (those the app set, else
// made from the names), and replaced when
// the contact is updated. A contact the store holds may be updated, deleted and grouped; its presence follows
// what its addresses publish on the presence server (see ShadowPresenceListSubscriptionImpl) once started. The
// store has no pictures: a picture retrieval finds none.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.contact.AccessControlBehavior;
import com.jaltatia.clientservices.contact.ContactCompletionHandler;
import com.jaltatia.clientservices.contact.ContactError;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;
import com.jaltatia.clientservices.contact.ContactSourceType;
import com.jaltatia.clientservices.contact.fields.ContactBoolField;
import com.jaltatia.clientservices.contact.fields.ContactDoubleField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactField;
import com.jaltatia.clientservices.contact.fields.ContactIMAddressField;
import com.jaltatia.clientservices.contact.fields.ContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.ContactStringField;
import com.jaltatia.clientservices.contact.fields.ContactStringFieldList;
import com.jaltatia.clientservices.presence.Presence;
import com.jaltatia.clientservices.presence.PresenceCompletionHandler;
import com.jaltatia.clientservices.presence.PresenceException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = ShadowContactImpl.CONTACT_IMPL)
public class ShadowContactImpl {
    static final String CONTACT_IMPL = "com.jaltatia.clientservices.contact.ContactImpl";

    /** The contacts whose presence the engine follows. */
    private static final List<Object> sPresenceStarted = new ArrayList<>();

    /** The values the engine keeps for a contact. */
    static final class Card {
        /** The string fields, by the name their getters carry. */
        static final List<String> STRINGS = List.of("FirstName", "LastName", "DisplayName", "Alias", "Location",
                "StreetAddress", "City", "State", "Country", "PostalCode", "Company", "Department", "Title", "Manager",
                "Language", "Notes");
        /** The string fields that are details beyond a contact's names and addresses. */
        static final List<String> EXTENDED = STRINGS.subList(4, 14);
        static final List<String> FLAGS = List.of("Buddy", "VIP", "Favorite");
        static final List<String> CUSTOM = List.of("Custom1", "Custom2", "Custom3");

        final Map<String, String> mStrings = new HashMap<>();
        /** The ASCII forms the app set, by name; a name without one has its ASCII form made from the name. */
        final Map<String, String> mAscii = new HashMap<>();
        /** The flags that were given a value; one that is absent is empty. */
        final Map<String, Boolean> mFlags = new HashMap<>();
        /** Null while empty. */
        Double mRank;
        final List<ContactPhoneField> mPhones = new ArrayList<>();
        final List<ContactEmailAddressField> mEmails = new ArrayList<>();
        final List<ContactIMAddressField> mIMAddresses = new ArrayList<>();
        final Map<String, List<String>> mCustom = new HashMap<>();

        Card() {
            for (String name : CUSTOM) {
                mCustom.put(name, new ArrayList<>());
            }
        }

        /** The ASCII form of a name: the one set, else its letters without their accents, other characters left out. */
        String ascii(String name) {
            String value = mStrings.get(name);
            return mAscii.containsKey(name) ? mAscii.get(name) : value == null ? null
                    : Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }

        /** The addresses the contact is reached at: phone numbers, e-mail and IM addresses. */
        List<String> addresses() {
            List<String> addresses = new ArrayList<>();
            for (ContactPhoneField phone : mPhones) {
                addresses.add(phone.getPhoneNumber());
            }
            for (ContactEmailAddressField email : mEmails) {
                addresses.add(email.getAddress());
            }
            for (ContactIMAddressField im : mIMAddresses) {
                addresses.add(im.getIMAddress());
            }
            return addresses;
        }

        boolean hasAddress(String address) {
            for (String own : addresses()) {
                if (own != null && own.equalsIgnoreCase(address)) {
                    return true;
                }
            }
            return false;
        }

        boolean hasExtendedDetails() {
            for (String name : EXTENDED) {
                if (mStrings.get(name) != null && !mStrings.get(name).isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        boolean matches(String text) {
            String needle = text.toLowerCase();
            List<String> values = addresses();
            values.add(mStrings.get("FirstName"));
            values.add(mStrings.get("LastName"));
            values.add(mStrings.get("DisplayName"));
            for (String value : values) {
                if (value != null && value.toLowerCase().contains(needle)) {
                    return true;
                }
            }
            return false;
        }
    }

    @RealObject
    private Object mContact;
    Card mCard = new Card();
    String mUniqueAddress;
    /** Whether the contact service's store holds this contact (a deleted or the self contact it does not). */
    boolean mStored;

    /** Creates a contact the engine holds, with the values of the card. */
    static Object create(Card card) {
        Object contact = ShadowUserImpl.backed(Engine.create(CONTACT_IMPL));
        ShadowContactImpl shadow = Shadow.extract(contact);
        shadow.mCard = card;
        if (!card.mEmails.isEmpty()) {
            shadow.mUniqueAddress = card.mEmails.get(0).getAddress();
        } else if (!card.mPhones.isEmpty()) {
            shadow.mUniqueAddress = card.mPhones.get(0).getPhoneNumber();
        } else if (!card.mIMAddresses.isEmpty()) {
            shadow.mUniqueAddress = card.mIMAddresses.get(0).getIMAddress();
        } else {
            shadow.mUniqueAddress = card.mStrings.get("DisplayName");
        }
        return contact;
    }

    static Card cardOf(Object contact) {
        ShadowContactImpl shadow = Shadow.extract(contact);
        return shadow.mCard;
    }

    @Resetter
    public static void reset() {
        sPresenceStarted.clear();
    }

    /** A field object as the engine makes it: from its provider, editable, with the given values. */
    static <T> T field(Class<T> type, ClassParameter<?>... values) {
        ClassParameter<?>[] args = new ClassParameter<?>[values.length + 2];
        args[0] = from(ContactProviderSourceType.class, ContactProviderSourceType.OTHER);
        args[1] = from(Capability.class, new Capability());
        System.arraycopy(values, 0, args, 2, values.length);
        return Engine.create(type, args);
    }

    static <T extends ContactStringField> T stringField(Class<T> type, String value) {
        return field(type, from(String.class, value));
    }

    static ContactStringField stringField(String value) {
        return stringField(ContactStringField.class, value);
    }

    /** A flag field; a null value is an empty one. */
    static <T extends ContactBoolField> T boolField(Class<T> type, Boolean value) {
        return value == null ? Engine.create(type) : field(type, from(boolean.class, value));
    }

    /** A rank field; a null value is an empty one. */
    static <T extends ContactDoubleField> T doubleField(Class<T> type, Double value) {
        return value == null ? Engine.create(type) : field(type, from(double.class, value));
    }

    static <T extends ContactPhoneField> T phoneField(Class<T> type, ContactPhoneField phone) {
        return field(type, from(String.class, phone.getPhoneNumber()), from(String.class, phone.getLabel1()),
                from(String.class, phone.getLabel2()), from(String.class, phone.getCategory()),
                from(ContactPhoneNumberType.class, phone.getType()), from(boolean.class, phone.isSpeedDialEnabled()),
                from(boolean.class, phone.isDefault()));
    }

    static <T extends ContactEmailAddressField> T emailField(Class<T> type, ContactEmailAddressField email) {
        return field(type, from(String.class, email.getAddress()), from(ContactEmailAddressType.class, email.getType()),
                from(String.class, email.getLabel()));
    }

    static <T extends ContactIMAddressField> T imField(Class<T> type, ContactIMAddressField im) {
        return field(type, from(String.class, im.getIMAddress()), from(String.class, im.getType()),
                from(String.class, im.getSubType()));
    }

    /** Whether an address of the type can be added: the store takes every type it supports, to a contact it saves. */
    static boolean canAdd(boolean savable, Object type) {
        return savable && type != null && (!(type instanceof ContactPhoneNumberType)
                || ShadowContactServiceImpl.SUPPORTED_PHONE_NUMBER_TYPES.contains(type));
    }

    /** The store holds no pictures, so a retrieval finds none. */
    static void noPicture(ContactCompletionHandler handler) {
        if (handler != null) {
            Engine.post(() -> handler.onError(ContactError.NOT_FOUND));
        }
    }

    /** A presentity published its presence: the contacts it is an address of whose presence is started hear it. */
    static void presencePublished(String address) {
        Presence presence = ShadowPresenceListSubscriptionImpl.composed(address);
        for (Object contact : new ArrayList<>(sPresenceStarted)) {
            if (cardOf(contact).hasAddress(address)) {
                Engine.callback(contact, "onPresenceUpdated", from(Presence.class, presence));
            }
        }
    }

    private ContactStringField string(String name) {
        return stringField(mCard.mStrings.get(name));
    }

    private ContactStringField ascii(String name) {
        return stringField(mCard.ascii(name));
    }

    private ContactStringFieldList custom(String name) {
        ContactStringFieldList list = new ContactStringFieldList();
        for (String value : mCard.mCustom.get(name)) {
            list.add(stringField(value));
        }
        return list;
    }

    @Implementation
    protected ContactStringField getFromNativeFirstName() {
        return string("FirstName");
    }

    @Implementation
    protected ContactStringField getFromNativeLastName() {
        return string("LastName");
    }

    @Implementation
    protected ContactStringField getFromNativeDisplayName() {
        return string("DisplayName");
    }

    @Implementation
    protected ContactStringField getFromNativeAlias() {
        return string("Alias");
    }

    @Implementation
    protected ContactStringField getNativeASCIIFirstName() {
        return ascii("FirstName");
    }

    @Implementation
    protected ContactStringField getNativeASCIILastName() {
        return ascii("LastName");
    }

    @Implementation
    protected ContactStringField getNativeASCIIDisplayName() {
        return ascii("DisplayName");
    }

    @Implementation
    protected ContactStringField getNativeASCIIAlias() {
        return ascii("Alias");
    }

    @Implementation
    protected ContactStringField getNativeLocation() {
        return string("Location");
    }

    @Implementation
    protected ContactStringField getNativeStreetAddress() {
        return string("StreetAddress");
    }

    @Implementation
    protected ContactStringField getNativeCity() {
        return string("City");
    }

    @Implementation
    protected ContactStringField getNativeState() {
        return string("State");
    }

    @Implementation
    protected ContactStringField getNativeCountry() {
        return string("Country");
    }

    @Implementation
    protected ContactStringField getNativePostalCode() {
        return string("PostalCode");
    }

    @Implementation
    protected ContactStringField getNativeCompany() {
        return string("Company");
    }

    @Implementation
    protected ContactStringField getNativeDepartment() {
        return string("Department");
    }

    @Implementation
    protected ContactStringField getNativeTitle() {
        return string("Title");
    }

    @Implementation
    protected ContactStringField getNativeManager() {
        return string("Manager");
    }

    @Implementation
    protected ContactStringField getNativeLanguage() {
        return string("Language");
    }

    @Implementation
    protected ContactStringField getNativeNotes() {
        return string("Notes");
    }

    /** The value of the directory's IM attribute: the contact's first IM address. */
    @Implementation
    protected ContactStringField getNativeIMAttributeValue() {
        return stringField(mCard.mIMAddresses.isEmpty() ? null : mCard.mIMAddresses.get(0).getIMAddress());
    }

    @Implementation
    protected ContactBoolField isNativeBuddy() {
        return boolField(ContactBoolField.class, mCard.mFlags.get("Buddy"));
    }

    @Implementation
    protected ContactBoolField isNativeVIP() {
        return boolField(ContactBoolField.class, mCard.mFlags.get("VIP"));
    }

    @Implementation
    protected ContactBoolField isNativeFavorite() {
        return boolField(ContactBoolField.class, mCard.mFlags.get("Favorite"));
    }

    @Implementation
    protected ContactDoubleField getNativeRank() {
        return doubleField(ContactDoubleField.class, mCard.mRank);
    }

    @Implementation
    protected ContactStringFieldList getNativeCustom1() {
        return custom("Custom1");
    }

    @Implementation
    protected ContactStringFieldList getNativeCustom2() {
        return custom("Custom2");
    }

    @Implementation
    protected ContactStringFieldList getNativeCustom3() {
        return custom("Custom3");
    }

    @Implementation
    protected ContactPhoneFieldList getNativePhoneNumbers() {
        ContactPhoneFieldList list = new ContactPhoneFieldList();
        for (ContactPhoneField phone : mCard.mPhones) {
            list.add(phoneField(ContactPhoneField.class, phone));
        }
        return list;
    }

    @Implementation
    protected ContactEmailAddressFieldList getNativeEmailAddresses() {
        ContactEmailAddressFieldList list = new ContactEmailAddressFieldList();
        for (ContactEmailAddressField email : mCard.mEmails) {
            list.add(emailField(ContactEmailAddressField.class, email));
        }
        return list;
    }

    @Implementation
    protected ContactIMAddressFieldList getNativeIMAddresses() {
        ContactIMAddressFieldList list = new ContactIMAddressFieldList();
        for (ContactIMAddressField im : mCard.mIMAddresses) {
            list.add(imField(ContactIMAddressField.class, im));
        }
        return list;
    }

    /** The store keeps no fields beyond those of the card. */
    @Implementation
    protected Map<String, ContactField> getNativeExtraFields() {
        return new HashMap<>();
    }

    /** The store's contacts come from none of the provider sources (ContactSourceType names none here). */
    @Implementation
    protected Set<ContactSourceType> getNativeContactSources() {
        return EnumSet.noneOf(ContactSourceType.class);
    }

    @Implementation
    protected String getNativeUniqueAddressForMatching() {
        return mUniqueAddress;
    }

    @Implementation
    protected boolean nativeIsExtendedContactDetailsAvailable() {
        return mCard.hasExtendedDetails();
    }

    /** A contact with a phone number can be called, with video too. */
    @Implementation
    protected ContactBoolField nativeIsVideoCapable() {
        return boolField(ContactBoolField.class, !mCard.mPhones.isEmpty());
    }

    @Implementation
    protected boolean nativeCanAddPhoneNumber(ContactPhoneNumberType phoneNumberType) {
        return canAdd(mStored, phoneNumberType);
    }

    @Implementation
    protected boolean nativeCanAddEmailAddressFromType(ContactEmailAddressType emailAddressType) {
        return canAdd(mStored, emailAddressType);
    }

    @Implementation
    protected boolean nativeCanAddEmailAddress() {
        return mStored;
    }

    @Implementation
    protected boolean nativeCanAddIMAddress() {
        return mStored;
    }

    @Implementation
    protected void retrievePicture(ContactCompletionHandler handler) {
        noPicture(handler);
    }

    @Implementation
    protected byte[] getNativePictureData() {
        return null;
    }

    @Implementation
    protected boolean hasNativePicture() {
        return false;
    }

    /** Nothing is cached: the store holds no pictures. */
    @Implementation
    protected void removePictureFromCache() {
    }

    @Implementation
    protected void startPresence(AccessControlBehavior acb, PresenceCompletionHandler handler) {
        if (mCard.addresses().isEmpty()) {
            presenceAnswered(handler, false);
            return;
        }
        if (!sPresenceStarted.contains(mContact)) {
            sPresenceStarted.add(mContact);
        }
        presenceAnswered(handler, true);
        for (String address : mCard.addresses()) {
            Presence presence = ShadowPresenceListSubscriptionImpl.composed(address);
            if (presence != null) {
                Engine.callback(mContact, "onPresenceUpdated", from(Presence.class, presence));
            }
        }
    }

    @Implementation
    protected void stopPresence(PresenceCompletionHandler handler) {
        presenceAnswered(handler, sPresenceStarted.remove(mContact));
    }

    /** The presence one of its addresses last published, while followed; else nothing known (unspecified). */
    @Implementation
    protected Presence getPresence() {
        if (sPresenceStarted.contains(mContact)) {
            for (String address : mCard.addresses()) {
                Presence presence = ShadowPresenceListSubscriptionImpl.composed(address);
                if (presence != null) {
                    return presence;
                }
            }
        }
        return new Presence();
    }

    private static void presenceAnswered(PresenceCompletionHandler handler, boolean succeeded) {
        if (handler == null) {
            return;
        }
        Engine.post(() -> {
            if (succeeded) {
                handler.onSuccess();
            } else {
                handler.onError(new PresenceException(null, new Presence()));
            }
        });
    }

    /** Allowed while the store holds the contact; a deleted contact or the self contact cannot be changed. */
    private Capability capability() {
        return mStored ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability getUpdateContactCapability() {
        return capability();
    }

    @Implementation
    protected Capability getDeleteContactCapability() {
        return capability();
    }

    @Implementation
    protected Capability getAddToGroupCapability() {
        return capability();
    }
}
