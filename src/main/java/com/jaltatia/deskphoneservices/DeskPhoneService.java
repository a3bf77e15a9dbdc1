package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.RegistrationError;

/**
 * The services of a Desk Phone, obtained from {@link DeskPhoneServiceLibrary#initialize}.
 */
public interface DeskPhoneService {

    HandsetManager getHandsetManager();

    /**
     * @return the audio interface through which the Desk Phone selects its audio devices
     */
    AudioInterface getAudioInterface();

    /**
     * Pauses the processing of configuration events; they are queued until resumed.
     */
    void pauseConfigurationEvents() throws IllegalStateException;

    void resumeConfigurationEvents() throws IllegalStateException;

    /**
     * Tells the service to use another <code>Client</code>.
     */
    void updateCommunicationsClient(Client client);

    void onRemoteReboot();

    void onReloadConfiguration();

    /**
     * Reports a service state change to the Platform.
     */
    void sendServiceStateChange(DeskPhoneServiceType serviceType, ServiceStatus status, RegistrationError registrationError, boolean retry);

    void sendServiceStateChange(DeskPhoneServiceType serviceType, ServiceStatus status, String data, boolean retry);
}
