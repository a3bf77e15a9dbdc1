package com.jaltatia.clientservices.contact;

/**
 * A terminal found by {@link ContactService#searchTerminals}.
 */
public class Terminal {
}
