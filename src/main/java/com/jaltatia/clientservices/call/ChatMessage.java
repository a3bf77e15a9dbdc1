package com.jaltatia.clientservices.call;

/**
 * One message of an in-conference {@link Chat}.
 */
public class ChatMessage {
}
