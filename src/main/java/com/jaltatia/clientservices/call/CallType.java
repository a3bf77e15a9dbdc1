package com.jaltatia.clientservices.call;

/**
 * Kind of call: how it is created and signalled.
 */
public enum CallType {
    DEFAULT_REGISTERED_CALLTYPE,
    HTTP_GUEST_WITH_AUTHORIZATION_TOKEN,
    HTTP_MEETME_CALLTYPE
}
