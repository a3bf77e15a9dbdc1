/*
 * Immutable value that holds a line ID, a bridged flag and an owner address. equals and hashCode
 * both use all three fields, so equal instances hash alike and can serve as keys in hash-based
 * collections.
 */
package com.jaltatia.clientservices.call;

/**
 * Container class that represents the line appearance. This class is currently immutable.
 */
public class LineAppearance {

    private final int mLineID;
    private final boolean mIsBridged;
    private final String mLineOwnerAddress;

    public LineAppearance(int lineID, boolean isBridged, String lineOwnerAddress) {
        this.mLineID = lineID;
        this.mIsBridged = isBridged;
        this.mLineOwnerAddress = lineOwnerAddress;
    }

    public int getLineID() {
        return this.mLineID;
    }

    public boolean isBridged() {
        return this.mIsBridged;
    }

    public String getLineOwnerAddress() {
        return this.mLineOwnerAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing with getClass instead of instanceof means an instance of a subclass never
        // equals a plain LineAppearance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LineAppearance lineObj = (LineAppearance)obj;
        if (lineObj.mLineID != this.mLineID) {
            return false;
        }
        if (lineObj.mIsBridged != this.mIsBridged) {
            return false;
        }
        // The comparison is null-safe: two null owner addresses count as equal, while null and
        // non-null do not.
        if (lineObj.mLineOwnerAddress == null ? this.mLineOwnerAddress != null
                : !lineObj.mLineOwnerAddress.equals(this.mLineOwnerAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mLineID;
        // 1231 and 1237 are the constants Boolean.hashCode uses. For example, ID 5, bridged and a
        // null owner give 31+5=36, then 31*36+1231=2347, then 31*2347+0=72757.
        result = prime * result + (mIsBridged ? 1231 : 1237);
        result = prime * result + ((mLineOwnerAddress == null) ? 0 : mLineOwnerAddress.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The owner address is printed under the label mLineOwner.
        return "LineAppearance{mLineID=" + this.mLineID + ", mIsBridged=" + this.mIsBridged +
               ", mLineOwner=" + this.mLineOwnerAddress + "}";
    }


}
