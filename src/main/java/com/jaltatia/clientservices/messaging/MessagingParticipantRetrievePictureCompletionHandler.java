package com.jaltatia.clientservices.messaging;

/**
 * Receives the result of {@link MessagingParticipant#retrievePicture}: the picture data.
 */
public interface MessagingParticipantRetrievePictureCompletionHandler {

    void onSuccess(byte[] picture);

    void onError(MessagingException exception);
}
