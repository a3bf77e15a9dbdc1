/*
 * Presents one collaboration session. Listeners receive its events, and start and end report
 * through a CollaborationCompletionHandler. Each component is a getter paired with a Capability
 * getter: content sharing, chat, meeting minutes, network library with the library manager,
 * library sharing, whiteboard and slider. getCapabilities bundles the capabilities in a
 * CollaborationCapabilities object, which has no slider or receiving sharing control entry, so
 * those two are read only from their own getters here.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.MeetingMinutes;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharing;
import com.jaltatia.clientservices.collaboration.librarysharing.LibraryManager;
import com.jaltatia.clientservices.collaboration.librarysharing.LibrarySharing;
import com.jaltatia.clientservices.collaboration.slider.Slider;
import com.jaltatia.clientservices.common.Capability;

/**
 * A collaboration session: its state, privileges, capabilities and components (content sharing,
 * chat, whiteboard, meeting minutes, library sharing, slider).
 */
public interface Collaboration
{
    void addListener(CollaborationListener listener);
    void removeListener(CollaborationListener listener);
    void start(CollaborationCompletionHandler completionHandler);
    void end(CollaborationCompletionHandler completionHandler);
    int getCallId();
    int getCollaborationId();
    boolean hasPresenterPrivilege();
    boolean hasModeratorPrivilege();
    boolean isEjected();
    boolean isCollaborationInitialized();
    boolean isReceivingSharingPaused();
    CollaborationRenderType getCollaborationRenderType();
    Capability getContentSharingCapability();
    ContentSharing getContentSharing();
    Capability getChatCapability();
    Chat getChat();
    Capability getMeetingMinutesCapability();
    MeetingMinutes getMeetingMinutes();
    Capability getNetworkLibraryCapability();
    LibraryManager getLibraryManager();
    Capability getLibrarySharingCapability();
    LibrarySharing getLibrarySharing();
    Capability getWhiteboardCapability();
    Whiteboard getWhiteboard();
    Capability getSliderCapability();
    Slider getSlider();
    Capability getRetrieveParticipantListCapability();
    CollaborationCapabilities getCapabilities();
    /**
     * Participants arrive through the handler; CollaborationListener also declares
     * onCollaborationGetParticipantsResult with the same list type.
     */
    void getParticipants(ParticipantsCompletionHandler completionHandler);
    void readCollaborationDetails(CollaborationReadDetailsCompletionHandler completionHandler);
    Capability getReceivingSharingControlCapability();
    /**
     * Pause and resume share one handler type and pair with getReceivingSharingControlCapability
     * and isReceivingSharingPaused.
     */
    void pauseReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler);
    void resumeReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler);
}
