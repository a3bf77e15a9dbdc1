package com.jaltatia.clientservices.unifiedportal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UnifiedPortalMeetingInfo {

    /**
     * The strings and the media type are stored as given, with no check and null allowed.
     */
    public UnifiedPortalMeetingInfo(String sPortalToken,  String sServiceGatewayURL, String sUCCPURL, MeetingMediaType mediaType,
                    boolean bIsWebCollaborationServiceEnabled, Map<String, String> additionalProperties) {
        mPortalToken = sPortalToken;
        mServiceGatewayURL = sServiceGatewayURL;
        mUCCPURL = sUCCPURL;
        mMediaType = mediaType;
        mWebCollaborationServiceEnabled = bIsWebCollaborationServiceEnabled;
        // The extra properties are copied into this object's own map, so later changes by the
        // caller do not reach it. A null map throws NullPointerException.
        mExtraProperties.putAll(additionalProperties);
    }

    public String getPortalToken() {
        return mPortalToken;
    };

    public String getServiceGatewayURL() {
        return mServiceGatewayURL;
    };

    public String getUCCPURL() {
        return mUCCPURL;
    };

    public MeetingMediaType getMediaType() {
        return mMediaType;
    };

    public boolean isWebCollaborationServiceEnabled() {
        return mWebCollaborationServiceEnabled;
    };

    /**
     * This is a read-only view of the copied map, so callers cannot add or change properties.
     */
    public Map<String, String> getExtraProperties() {
        return Collections.unmodifiableMap(mExtraProperties);
    }

    /**
     * Portal user token used to access resources offered by the Portal service.
     */
    private String mPortalToken;

    /**
     * Service Gateway URL that should be used for the Portal Service Gateway Services
     */
    private String mServiceGatewayURL;

    /**
     * UCCP URL that should be used for the Portal Service Gateway Services
     */
    private String mUCCPURL;

    /**
     *  Media Type for the meeting type being requested to join
     */
    private MeetingMediaType mMediaType;

    /**
     * Web Collaboration Service enable (or not) flag for the meeting type being requested to join
     */
    private boolean mWebCollaborationServiceEnabled;

    /**
     * Set additional properties returned as part of requesting to join the meeting, and not captured by the above methods
     */
    private Map<String, String> mExtraProperties = new HashMap<String, String>();
};
