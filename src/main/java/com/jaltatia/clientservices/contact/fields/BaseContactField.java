package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * What every contact field tells: its capability and the provider it came from.
 */
public interface BaseContactField {

    Capability getCapability();

    ContactProviderSourceType getContactProviderSourceType();
}
