/*
 * Describes a participant currently in a conference: media status, timestamps, roles and hand
 * state, plus moderator operations aimed at that participant. Most operations have a Capability
 * getter named after them, for example mute with getMuteAudioCapability and pinVideo with
 * getVideoPinCapability. Each operation reports its outcome through a CallCompletionHandler.
 * Changes to the state read here arrive through the ActiveParticipantListener callbacks with
 * matching names.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.common.Capability;

import java.util.Date;

/**
 * A participant present in a conference: its media status, roles and the moderator operations
 * on it.
 */
public interface ActiveParticipant extends Participant {

    /**
     * Overloads the inherited Participant.addListener. ActiveParticipantListener extends
     * ParticipantListener, so Java overload resolution picks this more specific method whenever
     * the argument's static type is ActiveParticipantListener.
     */
    void addListener(ActiveParticipantListener listener);

    void removeListener(ActiveParticipantListener listener);

    ParticipantConnectionStatus getConnectionStatus();

    /**
     * Returns one of NO_MEDIA, SEND_ONLY, SEND_RECEIVE or RECEIVE_ONLY. It is read separately from
     * isVideoBlockedByServer, so a caller that needs both facts must query both.
     */
    ParticipantMediaStatus getVideoStatus();

    boolean isVideoBlockedByServer();

    Date getEntryTime();

    Date getLastSpokenTime();

    Date getHandRaisedTime();

    Date getHandLoweredTime();

    boolean isHandRaised();

    ParticipantMediaStatus getAudioStatus();

    boolean isAudioMutedByServer();

    boolean isApplicationSharingActive();

    boolean isActiveAudioParticipant();

    boolean isActiveVideoParticipant();

    boolean isModerator();

    boolean isPresenter();

    boolean isLecturer();

    boolean isRestrictedParticipant();

    boolean wasPreviouslyNotVisibleInParticipantList();

    /**
     * Pairs with getCameraRemoteControlCapability and controlRemoteCamera. Changes to it are
     * signalled by onParticipantCameraRemoteControlSupportChanged.
     */
    boolean IsCameraRemoteControllable();

    Capability getBlockVideoCapability();

    Capability getUnblockVideoCapability();

    Capability getMuteAudioCapability();

    Capability getUnmuteAudioCapability();

    Capability getLowerHandCapability();

    Capability getAssignAsModeratorCapability();

    Capability getAssignAsPresenterCapability();

    Capability getAssignAsLecturerCapability();

    Capability getUnassignAsPresenterCapability();

    Capability getUnassignAsLecturerCapability();

    Capability getVideoPinCapability();

    Capability getInConferencePrivateChatCapability();

    Capability getCameraRemoteControlCapability();

    Capability getLowerHandAndUnmuteAudioCapability();

    void blockVideo(CallCompletionHandler completionHandler);

    void unblockVideo(CallCompletionHandler completionHandler);

    void mute(CallCompletionHandler completionHandler);

    void unmute(CallCompletionHandler completionHandler);

    /**
     * Two capability getters relate to this one method: getLowerHandCapability, and
     * getLowerHandAndUnmuteAudioCapability, which is named for the form that also sets unmuteAudio
     * to true.
     */
    void lowerHand(boolean unmuteAudio, CallCompletionHandler completionHandler);

    void assignAsModerator(CallCompletionHandler completionHandler);

    void assignAsPresenter(CallCompletionHandler completionHandler);

    void assignAsLecturer(CallCompletionHandler completionHandler);

    void unassignAsPresenter(CallCompletionHandler completionHandler);

    void unassignAsLecturer(CallCompletionHandler completionHandler);

    void unassignAsModerator(CallCompletionHandler completionHandler);

    void controlRemoteCamera(CameraControl cameraMove, CallCompletionHandler completionHandler);

    /**
     * Takes a two-coordinate position, unlike Conference.pinVideo, which takes an azimuth, an
     * elevation and two fields of view.
     */
    void pinVideo(float xPosition, float yPosition, CallCompletionHandler completionHandler);
}
