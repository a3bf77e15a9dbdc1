package com.jaltatia.clientservices.presence;

/**
 * The policy of a {@link PresenceAccessControlList}.
 */
public enum PresenceACLPolicy {
}
