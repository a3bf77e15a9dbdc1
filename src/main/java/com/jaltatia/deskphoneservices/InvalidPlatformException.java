package com.jaltatia.deskphoneservices;

/**
 * Thrown when the DeskPhone Service library is initialized on a device that is not a Desk Phone.
 */
public class InvalidPlatformException extends Exception {

    public InvalidPlatformException(String message) {
        super(message);
    }
}
