/*
 * Bundles seven Capability values in package-private fields with public getters and no setters, so
 * only code in the collaboration package can fill them. A new instance holds null in every field
 * until that happens.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.common.Capability;

/**
 * The capabilities of a collaboration, one per collaboration service type.
 */
public class CollaborationCapabilities
{
    /**
     * There is no field for the slider or for receiving sharing control; Collaboration exposes
     * those only through its own getters.
     */
    Capability mChatCapability;
    Capability mMeetingMinutesCapability;
    Capability mContentSharingCapability;
    Capability mNetworkLibraryCapability;
    Capability mLibrarySharingCapability;
    Capability mWhiteboardCapability;
    Capability mRetrieveParticipantListCapability;

    public Capability getChatCapability()
    {
        return mChatCapability;
    }

    public Capability getMeetingMinutesCapability()
    {
        return mMeetingMinutesCapability;
    }

    public Capability getContentSharingCapability()
    {
        return mContentSharingCapability;
    }

    public Capability getNetworkLibraryCapability()
    {
        return mNetworkLibraryCapability;
    }

    public Capability getLibrarySharingCapability()
    {
        return mLibrarySharingCapability;
    }

    public Capability getWhiteboardCapability()
    {
        return mWhiteboardCapability;
    }

    public Capability getRetrieveParticipantListCapability()
    {
        return mRetrieveParticipantListCapability;
    }
}
