package com.jaltatia.clientservices.common;

import java.util.Arrays;

/**
 * Class representing a RegistrationGroup which is part of a SignalingServerGroup.
 * A RegistrationGroup object contains the signaling servers and the limit/maximum
 * number of signaling servers that can be registered simultaneously for core-telephony
 * from that array of signaling servers.
 */
public class RegistrationGroup
{
    private final SignalingServer[] mSignalingServers;
    private final int mSimultaneousRegistrationLimit;
    
    /**
     * Constructs a new RegistrationGroup object representing an array of SignalingServers
     * and the limit to the number of servers that can be simultaneously registered
     * at the same time.
     * @param signalingServers the signaling servers associated with this registration group
     * @param simultaneousRegistrationLimit the limit to the number of signaling servers that can be 
     * simultaneously registered from the signaling servers associated with this registration group
     */
    public RegistrationGroup(SignalingServer[] signalingServers, int simultaneousRegistrationLimit)
    {
        // The array is stored as given, not copied, and getSignalingServers returns the same
        // array, so changes made through either side are shared. The limit is not checked against
        // the array length.
        mSignalingServers = signalingServers;
        mSimultaneousRegistrationLimit = simultaneousRegistrationLimit;
    }
    
    /**
     * Constructs a new RegistrationGroup object representing an array of SignalingServers.
     * @param signalingServers the signaling servers associated with this registration group
     */
    public RegistrationGroup(SignalingServer[] signalingServers)
    {
        mSignalingServers = signalingServers;
        // Every server in the group may register at once. A null array throws NullPointerException
        // here.
        mSimultaneousRegistrationLimit = signalingServers.length;
    }
    
    /**
     * Constructs a new RegistrationGroup object representing the given SignalingServer.
     * @param signalingServer the signaling server to associate with this registration group
     */
    public RegistrationGroup(SignalingServer signalingServer)
    {
        mSignalingServers = new SignalingServer[1];
        mSignalingServers[0] = signalingServer;
        // A single server always gets a limit of 1.
        mSimultaneousRegistrationLimit = 1;
    }
    
    /**
     * Gets the number of signaling servers that can be registered simultaneously for core-telephony
     * from the array of signaling servers associated with this registration group.
     * @return the registration limit
     */
    public int getSimultaneousRegistrationLimit()
    {
        return mSimultaneousRegistrationLimit;
    }
    
    /**
     * Gets the signaling servers associated with this registration group.
     * @return the array of signaling servers
     */
    public SignalingServer[] getSignalingServers()
    {
        return mSignalingServers;
    }
    
    @Override
    public String toString() 
    {
        return "RegistrationGroup {servers=" + Arrays.toString(mSignalingServers) + 
            ", limit=" + mSimultaneousRegistrationLimit + "}";
    }
}
