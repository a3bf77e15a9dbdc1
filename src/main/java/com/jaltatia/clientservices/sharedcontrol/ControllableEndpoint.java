package com.jaltatia.clientservices.sharedcontrol;

/**
 * An endpoint of the user that can be controlled through the {@link SharedControlService}.
 * Instances are created and filled by the native layer.
 */
public class ControllableEndpoint {

    /**
     * Construct a new instance. Used by the native layer only.
     */
    ControllableEndpoint() {
    }
}
