/*
 * Receives service-wide events of a ContactService. Provider and loading callbacks name the
 * ContactSourceType involved, failures carry a ContactError, and the loading callbacks also carry
 * a contactLoadingComplete flag. The first two callbacks take no arguments, so what changed is not
 * passed to them.
 */
package com.jaltatia.clientservices.contact;

/**
 * Receives the availability, capability and loading events of a {@link ContactService}.
 */
public interface ContactServiceListener {

    void onContactServiceAvailableProviderListChanged();

    void onContactServiceCapabilitiesChanged();

    void onContactServiceAvailable(ContactService contactService);

    void onContactServiceUnavailable(ContactService contactService);

    void onContactServiceProviderFailed(ContactService contactService, ContactSourceType contactSourceType, ContactError providerError);

    void onContactServiceLoadingComplete(ContactService contactService, ContactSourceType contactSourceType, boolean contactLoadingComplete);

    void onContactServiceLoadingFailed(ContactService contactService, ContactSourceType contactSourceType, boolean contactLoadingComplete, ContactError providerError);

    void onContactGroupsLoadingFailed(ContactService contactService, ContactSourceType contactSourceType, ContactError providerError);
}
