/*
 * Represents the conference layer of a call, in three parts. The first is readable state such as
 * lock, recording, lecture mode, video layout, subject and five participant lists. The second is
 * Capability getters for most actions. The third is action methods whose outcome arrives through a
 * CallCompletionHandler. State changes go to registered ConferenceListeners, and each list getter
 * has a listener callback of the same element type. Chat, meeting minutes, mobile link and slide
 * viewer are reached through getters, each with its own capability getter.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.CompletionHandlerWithResult;
import com.jaltatia.clientservices.call.MeetingMinutes;
import com.jaltatia.clientservices.common.Capability;

import java.util.Date;
import java.util.List;

/**
 * The conference side of a call: its participants, its state and the moderator operations.
 */
public interface Conference {

    void addListener(ConferenceListener listener);

    void removeListener(ConferenceListener listener);

    /**
     * Pairs with onConferenceWaitingToStart and onConferenceStarted on the listener.
     */
    boolean isConferenceWaitingToStart();

    Chat getInConferenceChat();

    MeetingMinutes getMeetingMinutes();

    ConferenceMobileLink getMobileLink();

    ConferenceSlideViewer getContentSlideViewer();

    String getCollaborationURI();

    boolean isLocked();

    boolean isLectureModeActive();

    boolean isContinuationActive();

    /**
     * Recording state is read here as two booleans, isRecordingActive and isRecordingPaused. The
     * listener instead reports it as one ConferenceRecordingStatus of OFF, ON or PAUSED.
     */
    boolean isRecordingActive();

    boolean isVideoAllowed();

    boolean isEntryExitToneActive();

    String getSubject();

    String getBrandName();

    ConferenceStreamingStatus getStreamingStatus();

    String getStreamingURI();

    ConferenceEncryptionStatus getEncryptionStatus();

    Date getMeetingEndTime();

    boolean isEventConference();

    boolean isVideoSelfSeeActive();

    boolean isVideoParticipantNameDisplayActive();

    boolean isActiveSpeakerVideoAlwaysDisplayed();

    VideoLayout getCurrentVideoLayout();

    /**
     * Returned as an array rather than a List, matching the array passed to
     * onConferenceAvailableVideoLayoutsChanged. setVideoLayout takes one VideoLayout value.
     */
    VideoLayout[] getSupportedVideoLayoutList();

    boolean isHandRaised();

    /**
     * Five participant lists are exposed: participants, active talkers, recent talkers, pending
     * and dropped. The first three hold ActiveParticipant, and each list has a matching
     * ConferenceListener change callback.
     */
    List<ActiveParticipant> getParticipants();

    List<ActiveParticipant> getActiveTalkers();

    List<ActiveParticipant> getRecentTalkers();

    List<PendingParticipant> getPendingParticipants();

    List<DroppedParticipant> getDroppedParticipants();

    boolean isRecordingPaused();

    Capability getLowerHandCapability();

    Capability getRaiseHandCapability();

    Capability getSignInCapability();

    Capability getModerateConferenceCapability();

    Capability getMuteAllParticipantsCapability();

    Capability getUnmuteAllParticipantsCapability();

    Capability getInConferenceChatCapability();

    Capability getMeetingMinutesCapability();

    Capability getMobileLinkCapability();

    Capability getContentSlideViewerCapability();

    Capability getUpdateLockStatusCapability();

    Capability getUpdateContinuationStatusCapability();

    Capability getStartRecordingCapability();

    Capability getStopRecordingCapability();

    Capability getPauseRecordingCapability();

    Capability getResumeRecordingCapability();

    Capability getAssignRecordingNameCapability();

    Capability getActiveTalkerCapability();

    Capability getUpdateVideoAllowedStatusCapability();

    Capability getUpdateEntryExitToneStatusCapability();

    Capability getUpdateLectureModeStatusCapability();

    Capability getUpdateVideoSelfSeeCapability();

    Capability getUpdateDisplayVideoParticipantNameCapability();

    Capability getUpdateVideoLayoutCapability();

    Capability getUpdateMultiplePresentersCapability();

    /**
     * The only capability getter in this interface that takes an argument: the Call to be merged,
     * so the answer can differ from one call to another. It pairs with addParticipantFromCall.
     */
    Capability getAddParticipantFromCallCapability(Call call);

    Capability getAddParticipantViaDialoutCapability();

    Capability getAddTerminalIPAddressViaDialoutCapability();

    Capability getRemoveSelectParticipantCapability();

    Capability getRemoveLastParticipantCapability();

    Capability getAcceptDenyPendingParticipantCapability();

    Capability getEndConferenceCapability();

    Capability getRetrieveParticipantListCapability();

    Capability getRequestToBecomeModeratorCapability();

    Capability getVideoPinCapability();

    Capability getRetrieveDialInInformationCapability();

    Capability getExtendMeetingCapability();

    /**
     * Adds a participant by address string. Its capability is
     * getAddParticipantViaDialoutCapability, while addTerminal by IP address uses
     * getAddTerminalIPAddressViaDialoutCapability.
     */
    void addParticipant(String participant, CallCompletionHandler completionHandler);

    void addParticipantFromCall(Call call, CallCompletionHandler completionHandler);

    void addTerminal(String terminalIpAddress, CallCompletionHandler completionHandler);

    /**
     * Removal comes in two forms with separate capabilities: removeLastParticipant needs no
     * target, and removeParticipant names the ActiveParticipant to drop.
     */
    void removeLastParticipant(CallCompletionHandler completionHandler);

    void removeParticipant(ActiveParticipant participantToRemove,
                           CallCompletionHandler completionHandler);

    void endConference(CallCompletionHandler completionHandler);

    /**
     * Entry gating forms three query-and-reply pairs. isPasscodeRequiredToEnterConference goes
     * with sendPasscode, and isPermissionRequiredToEnterLockedConference with
     * sendRequestToEnterLockedConference. isExternalAdmissionRequiredToEnterConference has a
     * listener callback but no send method here.
     */
    boolean isPasscodeRequiredToEnterConference();

    boolean isExternalAdmissionRequiredToEnterConference();

    void sendPasscode(String passcode, CallCompletionHandler completionHandler);

    boolean isPermissionRequiredToEnterLockedConference();

    void sendRequestToEnterLockedConference(CallCompletionHandler completionHandler);

    void requestToBecomeModerator(String subject, CallCompletionHandler completionHandler);

    /**
     * Read alongside requestToBecomeModerator, whose outcome comes through its completion handler.
     * getRequestToBecomeModeratorCapability is the matching capability.
     */
    boolean isPinRequiredToBecomeModerator();

    void setLocked(boolean lockConference, CallCompletionHandler completionHandler);

    void setContinuation(boolean enabled, CallCompletionHandler completionHandler);

    void startRecording(CallCompletionHandler completionHandler);

    /**
     * This overload also supplies a recording name and a consent description, which
     * getRecordingName and getRecordingDescription read back. getAssignRecordingNameCapability is
     * the capability named for it.
     */
    void startRecording(String recordingName, String consentDescription,
                        CallCompletionHandler completionHandler);

    void stopRecording(CallCompletionHandler completionHandler);

    void pauseRecording(CallCompletionHandler completionHandler);

    void resumeRecording(CallCompletionHandler completionHandler);

    String getRecordingName();

    String getRecordingDescription();

    void setVideoAllowed(boolean allowed, CallCompletionHandler completionHandler);

    void setEntryExitTone(boolean enabled, CallCompletionHandler completionHandler);

    void setLectureMode(boolean enabled, CallCompletionHandler completionHandler);

    void setVideoSelfSee(boolean enabled, CallCompletionHandler completionHandler);

    void setDisplayVideoParticipantName(boolean enabled, CallCompletionHandler completionHandler);

    void setVideoLayout(VideoLayout newLayout, CallCompletionHandler completionHandler);

    void raiseHand(CallCompletionHandler completionHandler);

    void lowerHand(CallCompletionHandler completionHandler);

    void muteAllParticipants(CallCompletionHandler completionHandler);

    void unmuteAllParticipants(CallCompletionHandler completionHandler);

    boolean areMultiplePresentersAllowed();

    void setMultiplePresentersAllowed(boolean isMultiplePresentersAllowed,
                                      CallCompletionHandler completionHandler);

    /**
     * The only method here that returns a value asynchronously: the dial-in text comes back
     * through CompletionHandlerWithResult<String> rather than a CallCompletionHandler.
     */
    void retrieveDialInInformation(CompletionHandlerWithResult<String> completionHandler);

    /**
     * Four floats describe the pinned view as an azimuth, an elevation and horizontal and vertical
     * fields of view. ActiveParticipant.pinVideo takes just an x and y position instead.
     */
    void pinVideo(float azimuth, float elevation, float horizontalFov, float verticalFov,
                  CallCompletionHandler completionHandler);

    void signIn(String title, CallCompletionHandler completionHandler);

    /**
     * The request is in whole minutes. The resulting end time is read through getMeetingEndTime
     * and announced by onConferenceEndTimeChanged, and getExtendMeetingCapability is the matching
     * capability.
     */
    void extendMeeting(int desiredAdditionalMinutes, CallCompletionHandler completionHandler);
}
