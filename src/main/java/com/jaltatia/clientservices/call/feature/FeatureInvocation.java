package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * Feature to invoke.
 */
public class FeatureInvocation {
    private final FeatureType mFeature;
    private final String mOwnerExtension;

    /**
     * This package-private default has an UNDEFINED feature and an empty owner extension.
     */
    FeatureInvocation() {
        this(FeatureType.UNDEFINED);
    }

    /**
     * Constructor
     *
     * @param feature Feature to invoke
     */
    public FeatureInvocation(FeatureType feature) {
        // An empty owner extension stands for the primary extension, as getOwnerExtension
        // documents.
        this(feature, "");
    }

    /**
     * Constructor
     * @param feature Feature to invoke
     * @param ownerExtension Owner extension of the feature to invoke
     */
    public FeatureInvocation(FeatureType feature, String ownerExtension) {
        mFeature = feature;
        mOwnerExtension = ownerExtension;
    }

    /**
     * Get the Feature.
     *
     * @return Feature
     */
    public FeatureType getFeature() {
        return mFeature;
    }

    /**
     * Gets the Owner Extension of the Feature to invoke
     *
     * @return "" if no Owner Extension necessary in case of invocation of primary extension
     *            Else the Owner Extension
     */
    public String getOwnerExtension()
    {
        return mOwnerExtension;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(128);
        buf.append("FeatureInvocation {");
        buf.append(mFeature);
        // An empty or null owner extension is left out of the text.
        if (!TextUtils.isEmpty(mOwnerExtension)) {
            buf.append(" ownerExtension=\"").append(mOwnerExtension).append('"');
        }
        buf.append('}');
        return buf.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        FeatureInvocation that = (FeatureInvocation) obj;

        if (mFeature != that.mFeature) return false;
        // This string comparison tolerates null: two null owner extensions count as equal.
        return !(mOwnerExtension != null ? !mOwnerExtension.equals(that.mOwnerExtension) : that
                .mOwnerExtension != null);
    }

    public int hashCode()
    {
        // mFeature is dereferenced here, so a null feature makes hashCode throw.
        int result = mFeature.hashCode();

        result = 31 * result + (mOwnerExtension != null ? mOwnerExtension.hashCode() : 0);

        return result;
    }
}
