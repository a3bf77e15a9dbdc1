/*
 * Base type shared by active, pending and dropped conference participants. It covers identity
 * (address, display name, participant id, local-user flag), contact matching and private chat. The
 * three subinterfaces each add an addListener overload taking their own listener type, which
 * extends ParticipantListener.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;

/**
 * A participant of a call or conference: its address, display name and matched contacts.
 */
public interface Participant {

    void addListener(ParticipantListener listener);

    void removeListener(ParticipantListener listener);

    String getAddress();

    String getDisplayName();

    String getParticipantId();

    boolean isLocalUser();

    /**
     * Returns a single best match, while getAllPossibleContactMatches gives every match with its
     * level. Changes to either are signalled by onParticipantMatchedContactsChanged.
     */
    Contact getBestContactMatch();

    MatchedContactsWithMatchLevel getAllPossibleContactMatches();

    void sendPrivateChatMessage(String text, SendMessageCompletionHandler messageCompletionHandler);
}
