package com.jaltatia.clientservices.call.conference;

/**
 * Details of an established conference mobile link, as passed to
 * {@link ConferenceMobileLinkListener#onConferenceMobileLinkConnected}.
 */
public class ConferenceMobileLinkConnectionDetails {
}
