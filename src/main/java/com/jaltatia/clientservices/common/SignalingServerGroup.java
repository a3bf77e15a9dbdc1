/*
 * Holds a signaling server group's registration groups as an array, wrapping a single group or
 * server into a one-element array; toString nests each group's own text through Arrays.toString.
 */
package com.jaltatia.clientservices.common;

import java.util.Arrays;

public class SignalingServerGroup
{
    private final RegistrationGroup[] mRegistrationGroups;
    
    public SignalingServerGroup(RegistrationGroup[] registrationGroups)
    {
        mRegistrationGroups = registrationGroups;
    }

    public SignalingServerGroup(RegistrationGroup registrationGroup)
    {
        mRegistrationGroups = new RegistrationGroup[1];
        mRegistrationGroups[0] = registrationGroup;
    }

    public SignalingServerGroup(SignalingServer server)
    {
        mRegistrationGroups = new RegistrationGroup[1];
        
        // The single-server RegistrationGroup sets its simultaneous registration limit to 1.
        mRegistrationGroups[0] = new RegistrationGroup(server);
    }
    
    public RegistrationGroup[] getRegistrationGroups()
    {
        // Returns the held array itself, so writes to its slots change this group.
        return mRegistrationGroups;
    }
    
    @Override
    public String toString() 
    {
        return "SignalingServerGroup {registration groups=" + Arrays.toString(mRegistrationGroups) + "}";
    }
    
}
