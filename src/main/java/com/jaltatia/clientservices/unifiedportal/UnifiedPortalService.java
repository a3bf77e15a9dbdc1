package com.jaltatia.clientservices.unifiedportal;

import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;

/**
 * Service which gives access to the resources and meetings offered by the Unified Portal.
 */
public interface UnifiedPortalService {

    /**
     * Adds a listener for the service's availability.
     *
     * @param listener the listener.
     */
    void addListener(UnifiedPortalServiceListener listener);

    /**
     * Removes a listener.
     *
     * @param listener the listener.
     */
    void removeListener(UnifiedPortalServiceListener listener);

    /**
     * @return true if the service is available.
     */
    boolean isServiceAvailable();

    /**
     * Gets the resources offered by the portal.
     *
     * @param unifiedPortalConfiguration the portal configuration.
     * @param completionHandler the completion handler for this operation.
     */
    void getResources(UnifiedPortalConfiguration unifiedPortalConfiguration, GetResourcesCompletionHandler completionHandler);

    /**
     * Gets the resources offered by the portal.
     *
     * @param unifiedPortalConfiguration the portal configuration.
     * @param clientTrackingId the client tracking id.
     * @param completionHandler the completion handler for this operation.
     */
    void getResources(UnifiedPortalConfiguration unifiedPortalConfiguration, String clientTrackingId,
                    GetResourcesCompletionHandler completionHandler);

    /**
     * Requests to join a meeting.
     *
     * @param unifiedPortalConfiguration the portal configuration.
     * @param meetingId the meeting id.
     * @param vrPIN the virtual room PIN.
     * @param isOTPEnabled true if a one-time PIN is enabled.
     * @param participantInfo the participant information.
     * @param clientTrackingId the client tracking id.
     * @param completionHandler the completion handler for this operation.
     */
    void requestToJoinMeeting(UnifiedPortalConfiguration unifiedPortalConfiguration,
                    String meetingId, String vrPIN, boolean isOTPEnabled,
                    String participantInfo, String clientTrackingId,
                    RequestToJoinMeetingCompletionHandler completionHandler);

    /**
     * Gets the portal user token.
     *
     * @param unifiedPortalConfiguration the portal configuration.
     * @param clientTrackingId the client tracking id.
     * @param completionHandler the completion handler for this operation.
     */
    void getPortalUserToken(UnifiedPortalConfiguration unifiedPortalConfiguration,
                    String clientTrackingId,
                    GetPortalUserTokenCompletionHandler completionHandler);

    /**
     * Gets the portal user token.
     *
     * @param unifiedPortalConfiguration the portal configuration.
     * @param completionHandler the completion handler for this operation.
     */
    void getPortalUserToken(UnifiedPortalConfiguration unifiedPortalConfiguration, GetPortalUserTokenCompletionHandler completionHandler);

    /**
     * Sends the client's name and version to the portal.
     *
     * @param unifiedPortalConfiguration the portal configuration.
     * @param clientName the client name.
     * @param clientVersion the client version.
     * @param completionHandler the completion handler for this operation.
     */
    void sendClientInfo(UnifiedPortalConfiguration unifiedPortalConfiguration,
                    String clientName, String clientVersion,
                    SendClientInfoCompletionHandler completionHandler);
}
