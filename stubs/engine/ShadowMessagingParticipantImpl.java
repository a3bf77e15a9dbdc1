// Stand-in for the native side of MessagingParticipantImpl: the engine creates a participant for an address
// (the local user's own, or one added to a conversation), or for a contact, whose names, phone numbers and
// picture the participant then reports. The picture is answered through the participant's own handleSuccess.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.fields.ContactStringField;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.MessagingParticipantPhoneNumber;
import com.jaltatia.clientservices.messaging.MessagingParticipantRetrievePictureCompletionHandler;
import com.jaltatia.clientservices.messaging.enums.DisplayOrder;
import com.jaltatia.clientservices.messaging.enums.MessagingParticipantSourceType;
import com.jaltatia.clientservices.messaging.enums.Modality;
import com.jaltatia.clientservices.messaging.enums.ParticipantType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

@Implements(className = ShadowMessagingServiceImpl.IMPL + "MessagingParticipantImpl")
public class ShadowMessagingParticipantImpl {
    @RealObject
    private Object mMessagingParticipant;
    private Contact mContact;

    /** Creates the participant for an address, the local user's own or another's; a contact's brings its names. */
    static MessagingParticipant create(String address, boolean local, Contact contact) {
        Object participant = Engine.create("com.jaltatia.clientservices.call.conference.ParticipantImpl");
        Engine.set(participant, "mAddress", address);
        Engine.set(participant, "mParticipantId", String.valueOf(ShadowClient.newHandle()));
        Engine.set(participant, "mIsLocalUser", local);
        MessagingParticipant created = (MessagingParticipant) ShadowUserImpl.backed(Engine.create(
                ShadowMessagingServiceImpl.IMPL + "MessagingParticipantImpl", from(Participant.class, (Participant) participant)));
        ((ShadowMessagingParticipantImpl) Shadow.extract(created)).mContact = contact;
        return created;
    }

    private static String value(ContactStringField field) {
        return field == null ? null : field.getValue();
    }

    @Implementation
    protected String nativeGetFirstName() {
        return mContact == null ? null : value(mContact.getNativeFirstName());
    }

    @Implementation
    protected String nativeGetLastName() {
        return mContact == null ? null : value(mContact.getNativeLastName());
    }

    /** One number for each of the contact's phone numbers (the type carries no more). */
    @Implementation
    protected List<MessagingParticipantPhoneNumber> nativeGetPhoneNumbers() {
        List<MessagingParticipantPhoneNumber> numbers = new ArrayList<>();
        int count = mContact == null || mContact.getPhoneNumbers() == null ? 0 : mContact.getPhoneNumbers().size();
        for (int i = 0; i < count; i++) {
            numbers.add(Engine.create(MessagingParticipantPhoneNumber.class));
        }
        return numbers;
    }

    @Implementation
    protected boolean nativeHasPicture() {
        return mContact != null && mContact.hasPicture();
    }

    @Implementation
    protected void nativeRetrievePicture(MessagingParticipantRetrievePictureCompletionHandler completionHandler) {
        ClassParameter<?> handler = from(MessagingParticipantRetrievePictureCompletionHandler.class, completionHandler);
        if (nativeHasPicture()) {
            Engine.callback(mMessagingParticipant, "handleSuccess", handler, from(byte[].class, mContact.getPictureData()));
        } else {
            Engine.callback(mMessagingParticipant, "handleError", handler,
                    from(MessagingError.class, new MessagingError(MessagingError.ErrorCode.INVALID_STATE)));
        }
    }

    // The enums below name no value yet (each type holds only what the code uses), so there is none to report.

    @Implementation
    protected ParticipantType nativeGetType() {
        return null;
    }

    @Implementation
    protected DisplayOrder nativeGetDisplayOrder() {
        return null;
    }

    @Implementation
    protected MessagingParticipantSourceType nativeGetSourceType() {
        return null;
    }

    @Implementation
    protected Set<Modality> nativeGetModalities() {
        return EnumSet.noneOf(Modality.class);
    }
}
