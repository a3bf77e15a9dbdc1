package com.jaltatia.clientservices.call;

/**
 * How an incoming call alerts the user.
 */
public enum AlertType {
    UNSPECIFIED
}
