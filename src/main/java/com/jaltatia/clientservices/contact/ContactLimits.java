package com.jaltatia.clientservices.contact;

/**
 * The contact limits of the service, as read by {@link ContactService#getContactLimits()}.
 */
public class ContactLimits {
}
