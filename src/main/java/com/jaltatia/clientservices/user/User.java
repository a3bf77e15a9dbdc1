package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.feature.CallFeatureService;
import com.jaltatia.clientservices.calllog.CallLogService;
import com.jaltatia.clientservices.collaboration.CollaborationService;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.contact.ContactService;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.presence.PresenceService;
import com.jaltatia.clientservices.sharedcontrol.SharedControlService;
import com.jaltatia.clientservices.spaces.SpacesService;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalService;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingService;

/**
 * A user of the Client Library, created by the Client, through which the services are reached.
 */
public interface User
{
    /**
     * Adds a listener for the registration events of this user.
     *
     * @param listener the listener to add.
     */
    void addRegistrationListener(UserRegistrationListener listener);

    /**
     * Removes a registration listener.
     *
     * @param listener the listener to remove.
     */
    void removeRegistrationListener(UserRegistrationListener listener);

    /**
     * Adds a listener for the administrative events of this user.
     *
     * @param listener the listener to add.
     */
    void addAdminEventListener(UserAdminEventListener listener);

    /**
     * Removes an administrative event listener.
     *
     * @param listener the listener to remove.
     */
    void removeAdminEventListener(UserAdminEventListener listener);

    /**
     * @return the call service of this user.
     */
    CallService getCallService();

    /**
     * @return the call feature service of this user.
     */
    CallFeatureService getCallFeatureService();

    /**
     * @return the voice messaging service of this user.
     */
    VoiceMessagingService getVoiceMessagingService();

    /**
     * @return the presence service of this user.
     */
    PresenceService getPresenceService();

    /**
     * @return the shared control service of this user.
     */
    SharedControlService getSharedControlService();

    /**
     * @return the contact service of this user.
     */
    ContactService getContactService();

    /**
     * @return the spaces service of this user.
     */
    SpacesService getSpaceService();

    /**
     * @return the collaboration service of this user.
     */
    CollaborationService getCollaborationService();

    /**
     * @return the call log service of this user.
     */
    CallLogService getCallLogService();

    /**
     * @return the messaging service of this user.
     */
    MessagingService getMessagingService();

    /**
     * @return the unified portal service of this user.
     */
    UnifiedPortalService getUnifiedPortalService();

    /**
     * @return the identifier of this user.
     */
    String getUserId();

    /**
     * For internal use.
     *
     * @return the signaling server group of this user.
     */
    SignalingServerGroup getSignalingServerGroup();

    /**
     * @return the status of the call feature service.
     */
    ServiceStatus getCallFeatureServiceStatus();

    /**
     * @return the status of the call log service.
     */
    ServiceStatus getCallLogServiceStatus();

    /**
     * @return the status of the call service.
     */
    ServiceStatus getCallServiceStatus();

    /**
     * @return the status of the collaboration service.
     */
    ServiceStatus getCollaborationServiceStatus();

    /**
     * @return the status of the contact service.
     */
    ServiceStatus getContactServiceStatus();

    /**
     * @return the status of the messaging service.
     */
    ServiceStatus getMessagingServiceStatus();

    /**
     * @return the status of the presence service.
     */
    ServiceStatus getPresenceServiceStatus();

    /**
     * @return the status of the shared control service.
     */
    ServiceStatus getSharedControlServiceStatus();

    /**
     * @return the status of the spaces service.
     */
    ServiceStatus getSpaceServiceStatus();

    /**
     * @return the status of the unified portal service.
     */
    ServiceStatus getUnifiedPortalServiceStatus();

    /**
     * @return the status of the voice messaging service.
     */
    ServiceStatus getVoiceMessagingServiceStatus();

    /**
     * Starts this user: registers it with its servers.
     */
    void start();

    /**
     * Stops this user: unregisters it from its servers.
     */
    void stop();
}
