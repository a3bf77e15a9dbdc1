package com.jaltatia.clientservices.presence;

public class PresenceWatcher {
    /** The presence address of the watcher. */
    private String mPresenceAddress;

    /** The display name of the watcher. */
    private String mDisplayName;

    /**
     * Construct a new instance of a PresenceWatcher object. Used by the native layer only.
     */
    PresenceWatcher() {
    }

    public String getPresenceAddress() {
        return mPresenceAddress;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String toString() {
    	// Null fields print as the text "null", e.g. a watcher without a display name shows as
    	// "null <address>".
    	return mDisplayName +" <"+ mPresenceAddress + ">";
    }
   
    @Override
	public boolean equals(Object obj) {
    	
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		PresenceWatcher other = (PresenceWatcher) obj;
		// Two watchers without an address are always equal, whatever their display names; the
		// display name is never compared.
		if (other.getPresenceAddress() == null && this.mPresenceAddress == null) {
			// entries without a presence address are considered a match
			return true;
		}
		else if (other.getPresenceAddress() != null && this.mPresenceAddress != null) {
			// both entries have an address: compare ignoring case
			if (this.mPresenceAddress.toLowerCase().equals(other.getPresenceAddress().toLowerCase())) {
				return true;
			}
			
			return false;
		}
		else {
			// only one entry has an address
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((mPresenceAddress == null) ? 0 : mPresenceAddress
						.toLowerCase().hashCode());
		return result;
	}
}
