package com.jaltatia.clientservices.call.conference;

import java.util.Date;

/**
 * A class that contains information about conference
 */
class ConferenceDetails
{
    /**
     * Brand name of conference
     */
    String                              mConferenceBrandName;
    
    /**
     * Subject of the conference
     */
    String                              mConferenceSubject;
    
    /**
     * Streaming URI associated with conference
     */
    String                              mConferenceStreamingURI;
    
    /**
     * WebConferencing URI associated with conference
     */
    String                              mWebConferenceURI;
    
    /**
     * Specifies whether conference is waiting to start 
     */
    boolean                             mIsConferenceWaitingToStart;
    
    /**
     * Specifies conference streaming status
     */
    ConferenceStreamingStatus			mStreamingStatus;
    
    /**
     * Specifies whether the conference is locked
     */
    boolean                             mIsLocked;
    
    /**
     * Specifies whether the conference is an event conference
     */
    boolean								mIsEventConference;
    
    /**
     * Specifies whether a moderator passcode is required
     */
    boolean								mIsModeratorPasscodeNeeded;
    
    /**
     * Specifies whether the video is allowed in the conference
     */
    boolean                             mIsVideoAllowed;
    
    /**
     * Specifies whether conference continuation is active
     */
    boolean                             mIsContinuationActive;
    
    /**
     * Index position of active speaker video in a video layout
     */
    int                                 mActiveSpeakerVideoPosition;
    
    /**
     * Specifies whether participant names are displayed in video layouts
     */
    boolean                             mIsVideoParticipantNameDisplayActive;
    
    /**
     * Specifies whether self-see video is active in video layouts
     */
    boolean                             mIsVideoSelfSeeActive;
    
    /**
     * Specifies whether the active speaker video is always displayed
     */
    boolean                             mIsAlwaysDisplayActiveSpeakerVideoActive;
    
    /**
     * Specifies whether the conference supports multiple presenters
     */
    boolean                             mIsMultiplePresentersSupportActive;
    
    /**
     * Indicates whether lecture mode is active
     */
    boolean                             mIsLectureModeActive;
    
    /**
     * Indicates whether entry and exit tones are active
     */
    boolean                             mIsEntryExitToneActive;
    
    /**
     * Indicates whether slides are available for this conference
     */
    boolean                             mSlidesAvailable;
    
    /**
     * Indicates the end of scheduled meeting time if any was specified
     */
    Date                                m_MeetingEndTime;
    
    /**
     * Indicates whether a meeting end time was specified for the conference
     */
    boolean                             mIsMeetingEndTimeSpecified;
    
    /**
     * Current video layout of the user 
     */
    VideoLayout                         mCurrentVideoLayout;
    
    /**
     * Specifies available video layouts for the conference and endpoint
     */
    VideoLayout[]                       mAvailableVideoLayouts;
    
    /**
     * Specifies whether PIN is required to become moderator
     */
    boolean                             mIsPinRequiredToBecomeModerator;

    /**
     * Specifies conference recording status
     */
    ConferenceRecordingStatus			mRecordingStatus;

    /**
     * Specifies conference encryption status
     */
    ConferenceEncryptionStatus			mEncryptionStatus;

    /**
     * Class constructor that initializes some member variables
     */
    ConferenceDetails()
    {
        // Defaults ensure the layout fields are never null. The available-layouts array holds one
        // NONE entry rather than being empty, so readers always get length 1 before any update.
        // Recording starts OFF and encryption starts UNKNOWN. The other fields keep Java defaults:
        // booleans false, and strings, dates and streaming status null. Read m_MeetingEndTime
        // together with mIsMeetingEndTimeSpecified, since it is null until set.
        mCurrentVideoLayout = VideoLayout.NONE;
        mAvailableVideoLayouts = new VideoLayout[1];
        mAvailableVideoLayouts[0] = VideoLayout.NONE;
        // Position 0 is set explicitly even though it matches the int default.
        mActiveSpeakerVideoPosition = 0;
        mRecordingStatus = ConferenceRecordingStatus.OFF;
        mEncryptionStatus = ConferenceEncryptionStatus.UNKNOWN;
    }
}
