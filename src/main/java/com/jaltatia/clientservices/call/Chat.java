/*
 * The chat of a conference call. Messages are sent publicly or privately to one Participant, with
 * results reported to a handler. Stored messages can be read by kind, and the participant list is
 * delivered asynchronously.
 */
package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.ParticipantsCompletionHandler;

import java.util.List;

/**
 * The in-conference chat of a call: its messages and participants.
 */
public interface Chat {

    void addListener(ChatListener listener);

    void removeListener(ChatListener listener);

    /**
     * A private message needs a recipient Participant; a public message goes without one.
     */
    void sendPrivateMessage(Participant recipient, String messageString,
                            SendMessageCompletionHandler completionHandler);

    void sendPublicMessage(String messageString, SendMessageCompletionHandler completionHandler);

    List<ChatMessage> getPrivateMessages();

    List<ChatMessage> getPublicMessages();

    List<ChatMessage> getAllMessages();

    /**
     * The participants arrive through the handler rather than as a return value.
     */
    void getChatParticipants(ParticipantsCompletionHandler completionHandler);
}
