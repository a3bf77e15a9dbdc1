/*
 * Extends the call conference Participant with messaging details: names and display order,
 * modalities, a source type and phone numbers. A picture is fetched through a completion handler,
 * and hasPicture tells synchronously whether one exists.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.messaging.enums.DisplayOrder;
import com.jaltatia.clientservices.messaging.enums.MessagingParticipantSourceType;
import com.jaltatia.clientservices.messaging.enums.Modality;
import com.jaltatia.clientservices.messaging.enums.ParticipantType;

import java.util.List;
import java.util.Set;

/**
 * A participant of a messaging conversation: a {@link Participant} with names, modalities,
 * picture and phone numbers.
 */
public interface MessagingParticipant extends Participant {

    ParticipantType getType();

    String getFirstName();

    String getLastName();

    DisplayOrder getDisplayOrder();

    Set<Modality> getModalities();

    boolean hasPicture();

    /**
     * Delivers the picture to the handler as raw bytes rather than returning it.
     */
    void retrievePicture(MessagingParticipantRetrievePictureCompletionHandler completionHandler);

    MessagingParticipantSourceType getSourceType();

    List<MessagingParticipantPhoneNumber> getPhoneNumbers();
}
