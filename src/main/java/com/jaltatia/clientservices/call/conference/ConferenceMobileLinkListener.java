package com.jaltatia.clientservices.call.conference;

/**
 * Receives the events of a {@link ConferenceMobileLink}. The application implements it and
 * registers it with {@link ConferenceMobileLink#addListener(ConferenceMobileLinkListener)}.
 */
public interface ConferenceMobileLinkListener {

    void onConferenceMobileLinkConnected(ConferenceMobileLink mobileLink,
                                         ConferenceMobileLinkConnectionDetails conferenceMobileLinkConnectionDetails);

    void OnConferenceMobileLinkDisconnected(ConferenceMobileLink mobileLink, boolean endedRemotely);
}
