package com.jaltatia.clientservices.unifiedportal;

/**
 * Completion handler for {@link UnifiedPortalService#requestToJoinMeeting}.
 */
public interface RequestToJoinMeetingCompletionHandler {

    /**
     * Called when the request to join the meeting succeeded.
     *
     * @param unifiedPortalMeetingInfo the information for joining the meeting.
     */
    void onSuccess(UnifiedPortalMeetingInfo unifiedPortalMeetingInfo);

    /**
     * Called when the operation failed.
     *
     * @param unifiedPortalError the error.
     */
    void onError(UnifiedPortalError unifiedPortalError);
}
