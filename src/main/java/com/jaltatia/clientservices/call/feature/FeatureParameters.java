package com.jaltatia.clientservices.call.feature;

/**
 * Parameter for the Feature
 */
public class FeatureParameters {
    /**
     * This field has no default, so getFeatureType returns null until setFeatureType is called. In
     * contrast, the owner extension starts as "" and the hunt group number starts at 0.
     */
    private FeatureType mFeature;
    private String mOwnerExtension = "";
    private int mHuntGroupNumber = 0;
    
    /**
     * Set the Feature Type
     * @param type Feature Type
     */
    public void setFeatureType(FeatureType type) {
        mFeature = type;
    }

    /**
     * Get the Feature Type
     * @return Feature Type
     */
    public FeatureType getFeatureType() {
        return mFeature;
    }

    /**
     * Set the Owner Extension
     * @param ownerExtension Owner Extension
     */
    public void setOwnerExtension(String ownerExtension) {
        mOwnerExtension = ownerExtension;
    }

    /**
     * Get the Owner Extension
     * @return Owner Extension
     */
    public String getOwnerExtension() {
        return mOwnerExtension;
    }
    
     /**
     * Sets the hunt group number to invoke the hunt group feature.
     * @param number Hunt group number
     */
    public void setHuntGroupNumber(int number){
        mHuntGroupNumber = number;
    }

    /**
     * Gets the hunt group number to invoke the hunt group feature.
     * @return Hunt group number
     */
    public int getHuntGroupNumber(){
        return mHuntGroupNumber;
    }    
    
}
