/*
 * Presents one participant two ways: messaging data such as type, names, display order,
 * modalities, picture, source type and phone numbers comes from a native object, while listeners,
 * address, display name, contact matches and private chat go straight to the wrapped Participant.
 * Every native-backed accessor first checks that the native handle is nonzero and throws
 * IllegalStateException otherwise, while the delegating methods ignore that handle entirely. The
 * static block runs nativeInit once, on class load, before any instance exists. dispose releases
 * the native side, and finalize calls dispose as a fallback for instances never disposed
 * explicitly.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.call.conference.ParticipantListener;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.MessagingParticipantPhoneNumber;
import com.jaltatia.clientservices.messaging.MessagingParticipantRetrievePictureCompletionHandler;
import com.jaltatia.clientservices.messaging.enums.DisplayOrder;
import com.jaltatia.clientservices.messaging.enums.MessagingParticipantSourceType;
import com.jaltatia.clientservices.messaging.enums.Modality;
import com.jaltatia.clientservices.messaging.enums.ParticipantType;

import java.util.List;
import java.util.Set;

class MessagingParticipantImpl implements MessagingParticipant, Disposable {
    /**
     * Handle of the native messaging-participant object; zero means there is none, and every
     * native-backed method below refuses to run while it is zero.
     */
    protected long mNativeStorage = 0;

    /**
     * Target of every delegating method; none of them null-check it, so a null participant makes
     * those calls throw NullPointerException.
     */
    Participant mParticipant;
    static {
        // Runs exactly once, when the class is first loaded, so the native side is initialized
        // before any constructor or native method can run.
        nativeInit();
    }

    /**
     * Stores the participant only; mNativeStorage stays at its initial 0 here, so native-backed
     * calls throw until the handle becomes nonzero.
     */
    MessagingParticipantImpl(Participant participant) {
        mParticipant = participant;
    }

    /**
     * Any nonzero value counts as live, including a negative one.
     */
    private boolean hasNativeMessagingParticipant() {
        if (mNativeStorage != 0) {
            return true;
        }

        return false;
    }

    /**
     * Shared by every guard in the class, so the same text appears whichever accessor fails.
     */
    private static final String INVALID_STATE_OF_PARTICIPANT =
        "Invalid state of java MessagingParticipantImpl. Native object is destroyed.";
    @Override
    public ParticipantType getType() {
        // Same guard pattern as the accessors below: check the handle, then call the native
        // getter, so no native call is ever made with a zero handle.
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeGetType();
    }

    @Override
    public String getFirstName() {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeGetFirstName();
    }

    @Override
    public String getLastName() {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeGetLastName();
    }

    @Override
    public DisplayOrder getDisplayOrder() {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeGetDisplayOrder();
    }

    @Override
    public Set<Modality> getModalities() {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeGetModalities();
    }

    @Override
    public boolean hasPicture() {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeHasPicture();
    }

    /**
     * The guard throws synchronously on the caller's thread; the handler is never told about a
     * missing native object.
     */
    @Override
    public void retrievePicture(MessagingParticipantRetrievePictureCompletionHandler completionHandler) {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        // The picture is not returned here but delivered later to completionHandler, through
        // onSuccess or onError.
        nativeRetrievePicture(completionHandler);
    }

    @Override
    public MessagingParticipantSourceType getSourceType() {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeGetSourceType();
    }

    @Override
    public List<MessagingParticipantPhoneNumber> getPhoneNumbers() {
        if(!hasNativeMessagingParticipant())
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);

        return nativeGetPhoneNumbers();
    }

    /**
     * A null handler silently drops the picture bytes instead of throwing.
     */
    private void handleSuccess(MessagingParticipantRetrievePictureCompletionHandler completionHandler, byte[] picture) {
        if (completionHandler != null) {
            completionHandler.onSuccess(picture);
        }
    }

    /**
     * Wraps the native MessagingError in a MessagingException before handing it over; with a null
     * handler, the error is dropped.
     */
    private void handleError(MessagingParticipantRetrievePictureCompletionHandler completionHandler, MessagingError error) {
        if (completionHandler != null) {
            completionHandler.onError(new MessagingException(error));
        }
    }

    @Override
    public void dispose() {
        // With a zero handle, dispose does nothing, so calling it on an instance with no native
        // object is harmless.
        if(hasNativeMessagingParticipant())
            nativeDelete();
    }

    @Override
    protected void finalize() throws Throwable {
        // dispose runs before super.finalize, so native memory can still be released if the owner
        // never called dispose.
        dispose();
        super.finalize();
    }

    /* ### Delegation to mParticipant - START ### */
    @Override
    public void addListener(ParticipantListener listener) {
        // Delegated calls like this one do not check mNativeStorage, so they keep working after
        // dispose.
        mParticipant.addListener(listener);
    }

    @Override
    public void removeListener(ParticipantListener listener) {
        mParticipant.removeListener(listener);
    }

    @Override
    public String getAddress() {
        return mParticipant.getAddress();
    }

    @Override
    public String getDisplayName() {
        return mParticipant.getDisplayName();
    }

    @Override
    public String getParticipantId() {
        return mParticipant.getParticipantId();
    }

    @Override
    public boolean isLocalUser() {
        return mParticipant.isLocalUser();
    }

    @Override
    public Contact getBestContactMatch() {
        return mParticipant.getBestContactMatch();
    }

    @Override
    public MatchedContactsWithMatchLevel getAllPossibleContactMatches() {
        return mParticipant.getAllPossibleContactMatches();
    }

    @Override
    public void sendPrivateChatMessage(String text,
                                       final SendMessageCompletionHandler completionHandler) {
        // The handler is passed through unchanged, so completion reporting is entirely up to the
        // wrapped participant.
        mParticipant.sendPrivateChatMessage(text, completionHandler);
    }
    /* ### Delegation to mParticipant - END ### */

    /*######################################NATIVE LINKERS####################################################################################*/
    /** Initializes the JNI library */
    private static native void nativeInit();

    /** Releases allocated native resources */
    private native void nativeDelete();

    /** Gets the type of this messaging participant */
    private native ParticipantType nativeGetType();

    /** Gets first name. */
    private native String nativeGetFirstName();

    /** Gets last name. */
    private native String nativeGetLastName();

    /** Gets the order in which first and last name are displayed. */
    private native DisplayOrder nativeGetDisplayOrder();

    /** Gets supported modalities of this participant. */
    private native Set<Modality> nativeGetModalities();

    /**
     * Answers from native data only; it does not fetch the picture itself.
     */
    private native boolean nativeHasPicture();

    /**
     * Starts the asynchronous picture fetch whose outcome reaches the handler passed in.
     */
    private native void nativeRetrievePicture(MessagingParticipantRetrievePictureCompletionHandler completionHandler);

    /** Gets the source type of this messaging participant */
    private native MessagingParticipantSourceType nativeGetSourceType();

    /** Gets list of phone numbers associated with this messaging participant */
    private native List<MessagingParticipantPhoneNumber> nativeGetPhoneNumbers();
}
