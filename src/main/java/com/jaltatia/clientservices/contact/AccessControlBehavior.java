package com.jaltatia.clientservices.contact;

/**
 * How the presence access control treats a contact whose presence is started.
 */
public enum AccessControlBehavior {
}
