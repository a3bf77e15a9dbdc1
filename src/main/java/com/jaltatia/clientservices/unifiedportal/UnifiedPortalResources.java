/*
 * Holds portal service resource values fixed at construction: the constructor takes each value
 * once and the getters hand them back. The extra properties are exposed only as a read-only view
 * of a privately owned map.
 */
package com.jaltatia.clientservices.unifiedportal;

import com.jaltatia.clientservices.common.Capability;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to hold the various Java Object properties for the service resources.
 */
public class UnifiedPortalResources {

    /*
     * Class members holding specific portal service resources
     */
    private String mAADSURL;
    /**
     * Min and max ports are stored as given; nothing here checks that min is not above max.
     */
    private int mBFCPUDPMinPort;
    private int mBFCPUDPMaxPort;
    private String mAppCastURL;
    private int mAppCastCheckInterval;
    private Map<String, String> mExtraProperties = new HashMap<String, String>();
    private Capability mRequestToJoiMeetingCapability;

    public Capability getRequestToJoinMeetingCapability() {return mRequestToJoiMeetingCapability;};

    public String getAADSURL() { return mAADSURL; }
    public int getBFCPUDPMinPort() { return mBFCPUDPMinPort; }
    public int getBFCPUDPMaxPort() { return mBFCPUDPMaxPort; }
    public String getAppCastURL() { return mAppCastURL; }
    public int getAppCastCheckInterval() { return mAppCastCheckInterval; }
    public Map<String, String> getExtraProperties() {
        // Returns a read-only view of the internal map, not a copy, so callers cannot change it
        // through this reference.
        return Collections.unmodifiableMap(mExtraProperties);
    }
    /**
     * Constructor for UnifiedPortalResources
     */
    public UnifiedPortalResources(String sAADSURL, int nBFCPUDPMinPort, int nBFCPUDPMaxPort, String sAppCastURL,
                                  int nAppCastCHeckInterval, Map<String, String> additionalProperties, Capability requestToJoiMeetingCapability) {

        mAADSURL = sAADSURL;
        mBFCPUDPMinPort = nBFCPUDPMinPort;
        mBFCPUDPMaxPort = nBFCPUDPMaxPort;
        mAppCastURL = sAppCastURL;
        mAppCastCheckInterval = nAppCastCHeckInterval;
        // Copies the entries, so later changes to the caller's map are not seen here; a null map
        // throws NullPointerException.
        mExtraProperties.putAll(additionalProperties);
        mRequestToJoiMeetingCapability = requestToJoiMeetingCapability;
    }
};
