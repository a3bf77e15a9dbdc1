package com.jaltatia.clientservices.call.feature;

/**
 * This class represents an ACA busy indicator button on a telephone.
 */
public class BusyIndicator
{
	/**
	 * Every field is final and there are no setters, so equals and hashCode stay the same for an
	 * instance's whole life.
	 */
	private final String mDestinationExtension;
    private final String mDestinationShortForm;
    private final boolean mIsBusy;
    private final int mButtonLocation;
    
    /**
     * The BusyIndicator constructor.
     */
    public BusyIndicator(String sDestinationExtension, String sDestinationShortForm, boolean bIsBusy, int nButtonLocation)
    {
        mDestinationExtension = sDestinationExtension;
        mDestinationShortForm = sDestinationShortForm;
        this.mIsBusy = bIsBusy;
        this.mButtonLocation = nButtonLocation;
    }

    /**
     * Gets the monitored extension displayed on the button.
     * @return The monitored extension.
     */
    public String getDestinationExtension()
    {
        return mDestinationExtension;
    }

    /**
     * Gets the extension label displayed on the button. This is the short form label.
     * @return The short form label for the button.
     */
    public String getDestinationShortForm()
    {
        return mDestinationShortForm;
    }

    /**
     * Determines whether the monitored extension is currently busy.
     * @return true if the monitored extension is busy; false if the monitored extension is idle.
     */
    public boolean isBusy()
    {
        return mIsBusy;
    }

    /**
     * Gets the button location in the telephone.
     * @return The location of the busy indicator button.
     */
    public int getButtonLocation()
    {
        return mButtonLocation;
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

        // getClass rather than instanceof means a subclass instance never equals a BusyIndicator.
        if (getClass() != obj.getClass())
        {
            return false;
        }

        BusyIndicator other = (BusyIndicator) obj;

        // A null extension or short form equals only null. Non-null values are compared with
        // String.equals.
        if (other.mDestinationExtension == null ? mDestinationExtension != null : !other.mDestinationExtension.equals(mDestinationExtension))
        {
            return false;
        }

        if (other.mDestinationShortForm == null ? mDestinationShortForm != null : !other.mDestinationShortForm.equals(mDestinationShortForm))
        {
            return false;
        }

        if (other.mIsBusy != mIsBusy)
        {
            return false;
        }

        if (other.mButtonLocation != mButtonLocation)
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
        result = prime * result + ((mDestinationExtension == null) ? 0 : mDestinationExtension.hashCode());
        // A null short form hashes as 0, matching the null handling in equals.
        result = prime * result + ((mDestinationShortForm != null) ? mDestinationShortForm.hashCode() : 0);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mIsBusy ? 1231 : 1237);
        result = prime * result + mButtonLocation;

        return result;
    }
    
    @Override
    public String toString()
    {
        return "BusyIndicator{" +
        			"mDestinationExtension=" + mDestinationExtension +
        			", mDestinationShortForm=" + mDestinationShortForm +
        			", mIsBusy=" + mIsBusy +
        			", mButtonLocation=" + mButtonLocation +
        			'}';
    }
}
