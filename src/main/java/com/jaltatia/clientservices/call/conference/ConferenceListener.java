/*
 * Callbacks through which a Conference pushes changes to the application. They cover lifecycle
 * (waiting to start, started, service available or unavailable), one callback per boolean or enum
 * setting carrying its new value, a capabilities-changed signal, admission prompts and the five
 * participant collections. Every method takes the Conference as its first argument, so one
 * listener object can be registered with several conferences and still tell them apart.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.ConferenceConnectionError;
import com.jaltatia.clientservices.common.DataCollectionChangeType;

import java.util.Date;
import java.util.List;

/**
 * Receives the events of a {@link Conference}. The application implements it and registers it
 * with {@link Conference#addListener(ConferenceListener)}.
 */
public interface ConferenceListener {

    void onConferenceWaitingToStart(Conference conference);

    void onConferenceStarted(Conference conference);

    /**
     * Carries no detail of which capability changed. A handler that caches Capability results
     * therefore has to read again every getter it depends on.
     */
    void onConferenceCapabilitiesChanged(Conference conference);

    void onConferenceLockStatusChanged(Conference conference, boolean conferenceLocked);

    void onConferenceContinuationStatusChanged(Conference conference,
                                               boolean conferenceContinuationStatus);

    /**
     * ConferenceRecordingStatus has exactly OFF, ON and PAUSED, so a switch over it has three
     * cases.
     */
    void onConferenceRecordingStatusChanged(Conference conference,
                                            ConferenceRecordingStatus recordingStatus);

    void onConferenceEncryptionStatusChanged(Conference conference,
                                             ConferenceEncryptionStatus encryptionStatus);

    void onConferenceStreamingStatusChanged(Conference conference,
                                            ConferenceStreamingStatus streamingStatus);

    /**
     * The Date matches Conference.getMeetingEndTime, which extendMeeting can change.
     */
    void onConferenceEndTimeChanged(Conference conference, Date endTime);

    void onConferenceVideoStatusChanged(Conference conference, boolean videoAllowed);

    void onConferenceLectureModeStatusChanged(Conference conference, boolean lectureModeActive);

    void onConferenceEntryExitToneStatusChanged(Conference conference, boolean entryExitToneActive);

    void onConferenceSubjectChanged(Conference conference, String subject);

    void onConferenceBrandNameChanged(Conference conference, String brandName);

    void onConferenceVideoSelfSeeChanged(Conference conference, boolean selfSeeOn);

    void onConferenceDisplayVideoParticipantNameChanged(Conference conference,
                                                        boolean displayVideoParticipantNamesOn);

    void onConferenceAlwaysDisplayActiveSpeakerVideoChanged(Conference conference,
                                                            boolean alwaysDisplayActiveSpeakerVideoOn);

    void onConferenceVideoLayoutChanged(Conference conference, VideoLayout videoLayout);

    /**
     * The array has the same type as Conference.getSupportedVideoLayoutList.
     */
    void onConferenceAvailableVideoLayoutsChanged(Conference conference,
                                                  VideoLayout[] availableVideoLayouts);

    void onConferenceHandRaised(Conference conference);

    void onConferenceHandLowered(Conference conference);

    /**
     * Pairs with Conference.isPasscodeRequiredToEnterConference and sendPasscode. The boolean
     * arrives as a second argument that the handler reads directly.
     */
    void onConferencePasscodeRequired(Conference conference, boolean isModeratorLineRequired);

    /**
     * The new value matches Conference.isExternalAdmissionRequiredToEnterConference.
     */
    void onConferenceExternalAdmissionStatusChanged(Conference conference, boolean isRequired);

    /**
     * Pairs with Conference.isPermissionRequiredToEnterLockedConference and
     * sendRequestToEnterLockedConference.
     */
    void onConferencePermissionToEnterLockedConferenceRequired(Conference conference);

    void onConferenceServiceAvailable(Conference conference);

    /**
     * Counterpart of onConferenceServiceAvailable. Unlike that callback, it adds a
     * ConferenceConnectionError stating why the service was lost.
     */
    void onConferenceServiceUnavailable(Conference conference, ConferenceConnectionError errorCode);

    /**
     * The flag matches Conference.isEventConference.
     */
    void onEventConferenceStatusChanged(Conference conference, boolean isEventConference);

    /**
     * Each collection callback carries a DataCollectionChangeType and a list of the items
     * concerned. The full current list is read from the Conference getter of the same element
     * type, here getParticipants.
     */
    void onConferenceParticipantsChanged(Conference conference, DataCollectionChangeType changeType,
                                         List<ActiveParticipant> changedItems);

    /**
     * The same change-type-plus-items shape repeats for pending, dropped, active-talker and
     * recent-talker collections. These pair with getPendingParticipants, getDroppedParticipants,
     * getActiveTalkers and getRecentTalkers.
     */
    void onConferencePendingParticipantsChanged(Conference conference,
                                                DataCollectionChangeType changeType,
                                                List<PendingParticipant> changedItems);

    void onConferenceDroppedParticipantsChanged(Conference conference,
                                                DataCollectionChangeType changeType,
                                                List<DroppedParticipant> changedItems);

    void onConferenceActiveTalkersChanged(Conference conference,
                                          DataCollectionChangeType changeType,
                                          List<ActiveParticipant> changedItems);

    void onConferenceRecentTalkersChanged(Conference conference,
                                          DataCollectionChangeType changeType,
                                          List<ActiveParticipant> changedItems);
}
