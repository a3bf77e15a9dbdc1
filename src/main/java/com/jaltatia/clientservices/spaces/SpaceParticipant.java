package com.jaltatia.clientservices.spaces;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Spaces Participant class
 */
public class SpaceParticipant {
    /**
     * Private Constructor
     */
    private SpaceParticipant(String username, String timeZone,
            String profileId,String pictureUrl, String displayName,
            String lastUpdateTime, String type) {
        // The constructor and both list setters are private, so ordinary Java code cannot create
        // or fill a participant.
        this.username = username;
        this.timeZone = timeZone;
        this.profileId = profileId;
        this.pictureUrl = pictureUrl;
        this.displayName = displayName;
        this.lastUpdateTime = lastUpdateTime;
        this.type = type;
    }
    /**
     * Get participant's username
     *
     * @return username of the {@link SpaceParticipant Participant} as String
     */
    public String getUsername() {
        return username;
    }

    /**
     * Get participant TimeZone
     *
     * @return timeZone of the {@link SpaceParticipant Participant} as String
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Get participant profileId
     *
     * @return profileId of the {@link SpaceParticipant Participant} as String
     */
    public String getProfileId() {
        return profileId;
    }

    /**
     * Get participant pictureUrl
     *
     * @return pictureUrl of the {@link SpaceParticipant Participant} as String
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Get participant displayName
     *
     * @return displayName of the {@link SpaceParticipant Participant} as String
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get lastUpdateTime
     *
     * @return Last update timestamp of the {@link SpaceParticipant Participant} as String
     */
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Get participant type
     *
     * @return type of the {@link SpaceParticipant Participant} as String
     */
    public String getType() {
        return type;
    }

    /**
     * Get all participant mail details
     * @return list of participant mail details
     */
    public List<SpaceParticipantEmail> getMailList() {
        // Callers get a read-only view that tracks the stored list. It throws NullPointerException
        // while setMailList has not run.
        return Collections.unmodifiableList(mailList);
    }

    /**
     * Set list of mail details
     *
     * @param mailList list of mails as {@link List List} of {@link SpaceParticipantEmail SpaceParticipantEmail}.
     */
    private void setMailList(List<SpaceParticipantEmail> mailList) {
        // The caller's list is kept by reference, not copied, so later changes to it show through
        // getMailList.
        this.mailList = mailList;
    }

    /**
     * Get participant permissions
     *
     * @return Permissions list
     */
    public List<String> getPermissionsList() {
        // This is a read-only view, but the backing array can still change underneath it. It
        // throws NullPointerException while setPermissionsList has not run.
        return Collections.unmodifiableList(permissionsList);
    }

    /**
     * Set list of participant permissions
     * @param stringArray list of Permissions of the participant
     */
    private void setPermissionsList(String[] stringArray) {
        // Arrays.asList wraps the array without copying and gives a fixed-size list. A null array
        // throws NullPointerException.
        this.permissionsList = Arrays.asList(stringArray);
    }

    private String username;
    private String timeZone;
    private String profileId;
    private String pictureUrl;
    private String displayName;
    private String lastUpdateTime;
    private String type;
    /**
     * Both lists stay null until their private setters are called.
     */
    private List<SpaceParticipantEmail> mailList;
    private List<String> permissionsList;
}
