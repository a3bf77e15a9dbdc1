package com.jaltatia.clientservices.messaging;

import java.util.List;

/**
 * Receives the participants who are composing a message in a {@link Conversation}. Registered with
 * {@link Conversation#addComposingParticipantsListener(ComposingParticipantsListener)}.
 */
public interface ComposingParticipantsListener {

    void onConversationComposingParticipantsChanged(Conversation conversation,
            List<MessagingParticipant> participants);
}
