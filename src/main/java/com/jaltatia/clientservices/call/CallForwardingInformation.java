package com.jaltatia.clientservices.call;

/**
 * Forwarding details of a call, as read by {@link Call#getForwardingInformation()}.
 */
public class CallForwardingInformation {
}
