package com.jaltatia.clientservices.messaging;

import java.util.List;

/**
 * Receives the result of adding participants to a {@link Conversation}: the participants
 * added.
 */
public interface AddParticipantAddressesCompletionHandler {

    void onSuccess(List<MessagingParticipant> participants);

    void onError(MessagingException exception);
}
