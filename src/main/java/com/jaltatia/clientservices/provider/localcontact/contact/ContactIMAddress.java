package com.jaltatia.clientservices.provider.localcontact.contact;

/**
 * An instant messaging address of a {@link ContactItem}.
 */
class ContactIMAddress {
    private final String mIMAddress;
    /**
     * The name of the instant messaging protocol.
     */
    private final String mProtocol;

    ContactIMAddress(String iMAddress, String protocol) {
        mIMAddress = iMAddress;
        mProtocol = protocol;
    }
}
