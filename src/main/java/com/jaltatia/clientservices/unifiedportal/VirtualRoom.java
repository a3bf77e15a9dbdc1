/*
 * Carries a virtual room's identity, number, PINs and flags, all set by the constructor and read
 * back through getters. Attributes without their own field go into a private map.
 */
package com.jaltatia.clientservices.unifiedportal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VirtualRoom  {

    /*
    * Class members holding Virtual Room properties
    */
    private String mId;
    private String mName;
    private String mDescription;
    private boolean mIsPublic;
    private boolean mIsDefault;
    private String mNumber;
    private String mAccessPIN;
    private String mModeratorPIN;
    private boolean mIsOneTimePINRequired;
    /**
     * Filled by copying in the constructor, so it stays independent of the map the caller passed.
     */
    private Map<String, String> mExtraProperties = new HashMap<String, String>();

    public String getId() {return mId;};
    public String getName() {return mName;};
    public String getDescription() {return mDescription;};
    public boolean isPublic() {return mIsPublic;};
    public boolean isDefault() {return mIsDefault;};
    public String getNumber() {return mNumber;};
    public String getAccessPIN() {return mAccessPIN;};
    public String getModeratorPIN() {return mModeratorPIN;};
    public boolean isOneTimePINRequired() {return mIsOneTimePINRequired;};
    public Map<String, String> getExtraProperties() {
        // A read-only view over the internal map rather than a snapshot; attempts to modify it
        // throw UnsupportedOperationException.
        return Collections.unmodifiableMap(mExtraProperties);
    }

    /*
    * VirtualRoom Constructor
    */
    public VirtualRoom(String Id, String Name, String Description, boolean IsPublic, boolean IsDefault,
                       String Number, String AccessPIN, String ModeratorPIN, boolean IsOneTimePinRequired,
                       Map<String, String> ExtraProperties) {

        mId = Id;
        mName= Name;
        mDescription = Description ;
        mIsPublic = IsPublic;
        mIsDefault = IsDefault;
        mNumber = Number;
        mAccessPIN = AccessPIN;
        mModeratorPIN = ModeratorPIN;
        mIsOneTimePINRequired = IsOneTimePinRequired;
        // Copying the entries keeps the room apart from the caller's map; passing null throws
        // NullPointerException.
        mExtraProperties.putAll(ExtraProperties);
    }
};
