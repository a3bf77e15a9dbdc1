/*
 * Links a conference on this device with a nearby room system. discover reports candidate room
 * systems through a DataRetrievalWatcher, connect takes a room system address and a participant
 * id, and disconnect ends the link. connect and disconnect report their outcome via a
 * CallCompletionHandler, while getters expose the current connection status, room system address
 * and participant id.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;

/**
 * Link between a conference and a room system discovered near the device.
 */
public interface ConferenceMobileLink {

    void addListener(ConferenceMobileLinkListener listener);

    void removeListener(ConferenceMobileLinkListener listener);

    void discover(DataRetrievalWatcher<ConferenceRoomSystemInformation> watcher);

    ConferenceMobileLinkConnectionStatus getMobileLinkConnectionStatus();

    void connect(String roomSystemAddress, String participantId,
                 CallCompletionHandler connectHandler);

    void disconnect(boolean endForAll, CallCompletionHandler disconnectHandler);

    String getCurrentRoomSystemAddress();

    String getRoomSystemParticipantId();
}
