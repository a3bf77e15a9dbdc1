package com.jaltatia.clientservices.user;

/**
 * Provides the status of a particular service.
 */
public class ServiceStatus
{
    /**
     * Describes the reason that the service is disabled.
     */
    public enum DisabledReason
    {
        /**
         * The service is not disabled.
         */
        NONE,
        /**
         * The service is in an invalid state.
         */
        INVALID_STATE,
        /**
         * The service is not configured.
         */
        NOT_CONFIGURED,
        /**
         * The service is configured but not supported.
         */
        NOT_SUPPORTED,
        /**
         * The service is configured and supported but not licensed for use by the current user.
         */
        NOT_LICENSED,
        /**
         * An internal error has caused that service to be disabled.
         */
        INTERNAL_ERROR
    }
    
    /**
     * NONE means enabled; any other value means disabled for that reason. The one-argument
     * constructor can leave this null.
     */
    private DisabledReason mReason;
    
    /**
     * Default ServiceStatus constructor.
     */
    public ServiceStatus()
    {
        mReason = DisabledReason.NONE;
    }
    
    /**
     * ServiceStatus constructor that sets the disabled reason.
     * @param reason The disabled reason
     */
    public ServiceStatus(DisabledReason reason)
    {
        // There is no null check. A null reason makes isEnabled false, hashCode return 0
        // and toString print "disabled - null".
        mReason = reason;
    }
    
    /**
     * @return <code>true</code> if the service is enabled
     */
    public boolean isEnabled()
    {
        // Enabled simply means the reason is NONE, so any enum constant added later counts as a
        // disabled reason.
        return (mReason == DisabledReason.NONE);
    }
    
    /**
     * @return The service's disabled reason
     */
    public DisabledReason getDisabledReason()
    {
        return mReason;
    }

    /**
     * Tests whether two ServiceStatus objects are equal.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof ServiceStatus)
        {
            ServiceStatus serviceStatus = (ServiceStatus) object;
            // Enum constants are singletons, so reference comparison is exact. Only the reason is
            // compared, so two statuses with the same reason are equal.
            return mReason == serviceStatus.mReason;
        }
        else
        {
            return false;
        }
    }

    /**
     * Get a hash code for this ServiceStatus object.
     */
    @Override
    public int hashCode() {
        // This is consistent with equals because equal reasons share an ordinal. Reordering the
        // enum changes hash values but not equality.
        return mReason == null ? 0 : mReason.ordinal();
    }

    @Override
    public String toString()
    {
        // The output looks like "ServiceStatus {enabled}" or "ServiceStatus {disabled -
        // NOT_LICENSED}".
        StringBuilder buf = new StringBuilder();
        
        buf.append("ServiceStatus {");
        
        if (isEnabled())
        {
            buf.append("enabled");
        }
        else
        {
            buf.append("disabled - ");
            buf.append(mReason);
        }
        
        buf.append('}');
        
        return buf.toString();
    }
}
