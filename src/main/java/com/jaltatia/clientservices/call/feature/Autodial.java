package com.jaltatia.clientservices.call.feature;

/**
 * This class represents an ACA Autodial.
 */
public class Autodial
{
    /**
     * Location and the editable flag are fixed at construction. Label and extension can change
     * through setters.
     */
    private final int mButtonLocation;
    private String mDestinationLabel;
    private String mDestinationExtension;
    private final boolean mIsDestinationExtensionEditable;
    
    /**
     * The Autodial constructor.
     * @param nButtonLocation the location of the button.
     * @param sDestinationLabel the label for the autodial.
     * @param sDestinationExtension the autodial.
     * @param bIsDestinationExtensionEditable true, if the autodial number is editable; false, otherwise.
     */
    public Autodial(int nButtonLocation, String sDestinationLabel, String sDestinationExtension, boolean bIsDestinationExtensionEditable)
    {
        mButtonLocation = nButtonLocation;
        mDestinationLabel = sDestinationLabel;
        mDestinationExtension = sDestinationExtension;
        mIsDestinationExtensionEditable = bIsDestinationExtensionEditable;
    }

    /**
     * Gets the location of the button.
     * @return The location of the button.
     */
    public int getButtonLocation()
    {
        return mButtonLocation;
    }

    /**
     * Gets the label for the autodial.
     * @return The label for the autodial.
     */
    public String getDestinationLabel()
    {
        return mDestinationLabel;
    }

    /**
     * Sets the label for the autodial.
     * @param sDestinationLabel The label for the autodial.
     */
    public void setDestinationLabel(String sDestinationLabel)
    {
        mDestinationLabel = sDestinationLabel;
    }

    /**
     * Gets the autodial number.
     * @return The autodial number.
     */
    public String getDestinationExtension()
    {
        return mDestinationExtension;
    }

    /**
     * Sets the autodial number.
     * @param sDestinationExtension The autodial number.
     */
    public void setDestinationExtension(String sDestinationExtension)
    {
        mDestinationExtension = sDestinationExtension;
    }

    /**
     * Determines whether the autodial is a fixed number or editable.
     * @return true if the field is editable; false otherwise.
     */
    public boolean isDestinationExtensionEditable()
    {
        return mIsDestinationExtensionEditable;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (getClass() != obj.getClass())
        {
            return false;
        }

        // All four fields take part in equals and hashCode. Calling a setter on an Autodial held
        // in a hash set or map changes its hash, so it can no longer be found there.
        Autodial other = (Autodial) obj;

        if (other.mButtonLocation != this.mButtonLocation)
        {
            return false;
        }

        // A null label equals only a null label. Non-null labels are compared with String.equals.
        if (other.mDestinationLabel == null ? this.mDestinationLabel != null : !other.mDestinationLabel.equals(this.mDestinationLabel))
        {
            return false;
        }

        if (other.mDestinationExtension == null ? this.mDestinationExtension != null : !other.mDestinationExtension.equals(this.mDestinationExtension))
        {
            return false;
        }

        if (other.mIsDestinationExtensionEditable != this.mIsDestinationExtensionEditable)
        {
            return false;
        }

        return true;
    }
    
    @Override
    public int hashCode() 
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + mButtonLocation;
        result = prime * result + ((mDestinationLabel == null) ? 0 : mDestinationLabel.hashCode());
        // A null extension hashes as 0, matching the null handling in equals.
        result = prime * result + ((mDestinationExtension != null) ? mDestinationExtension.hashCode() : 0);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mIsDestinationExtensionEditable ? 1231 : 1237);

        return result;
    }

    @Override
    public String toString()
    {
        return "Autodial{" +
        			"mButtonLocation=" + mButtonLocation +
        			"mDestinationLabel=" + mDestinationLabel +
        			", mDestinationExtension=" + mDestinationExtension +
        			", mIsDestinationExtensionEditable=" + mIsDestinationExtensionEditable +
        			'}';
    }

}
