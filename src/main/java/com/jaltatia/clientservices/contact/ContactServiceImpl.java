/*
 * Connects the contact service interface to a native implementation whose handle is held in
 * mNativeStorage. Many public methods check that this handle is nonzero and then forward to a
 * private native method, and many others are declared native outright. Request methods that take a
 * watcher first get the watcher's DataRetrieval through getDataRetrievalFromWatcher, usually call
 * reInitialize on it, and then pass it to native code. Service events are fanned out to every
 * registered listener by the private on... methods, and dispose, called directly or from finalize,
 * releases the native object through nativeDelete when a handle is present.
 */
package com.jaltatia.clientservices.contact;

import android.util.Pair;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implements Disposable so that the native object's lifetime can be ended explicitly through
 * dispose, with finalize as a fallback when the instance is collected.
 */
class ContactServiceImpl implements ContactService, Disposable
{
	/**
	 * Message for every IllegalStateException thrown when mNativeStorage is zero.
	 */
	private static final String INVALID_STATE_OF_SERVICE = "Invalid state of java ContactService. Native object is destroyed.";
    /**
     * Taken from the interface, not this class, so a null-watcher error reads "ContactService -
     * watcher argument can't be null."
     */
    private static final String TAG = ContactService.class.getSimpleName();

    /**
     * Zero means there is no native object; no Java statement in this class assigns it except this
     * initializer.
     */
    private long mNativeStorage = 0;

    static
    {
        // Runs once when the class is initialized, before any instance exists; the native library
        // must already be loaded, or this call throws UnsatisfiedLinkError.
        nativeInit();
    }

    /**
     * The single test behind every state guard in the class.
     */
    private boolean hasNativeContactService()
    {
        return mNativeStorage != 0;
    }

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners during a callback
     * without a ConcurrentModificationException; the change takes effect from the next event.
     */
    private final CopyOnWriteArraySet<ContactServiceListener> mListeners = new CopyOnWriteArraySet<ContactServiceListener>();

    @Override
    public void addListener(ContactServiceListener listener)
    {
        // Set semantics: adding the same listener twice registers it once, so one removeListener
        // call drops it.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(ContactServiceListener listener)
    {
        mListeners.remove(listener);
    }

    @Override
    public void getContacts(DataRetrievalWatcher<Contact>watcher, ContactSourceType contactSourceType)
    {
        // Unlike the request-object overloads below, this method does no handle check, so only a
        // null watcher is rejected here.
        if(watcher == null)
        {
        	throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        DataRetrieval<Contact> dataRetrieval = (DataRetrieval<Contact>)getDataRetrievalFromWatcher(watcher);
    	// Calls reInitialize before the native request, so a watcher reused for several requests
    	// has its retrieval reinitialized each time.
    	dataRetrieval.reInitialize();

        // Because the argument is a DataRetrieval and not a watcher, this resolves to the private
        // native overload rather than recursing into the public method.
        getContacts(dataRetrieval, contactSourceType);
    }

    @Override
    public void searchContacts(DataRetrievalWatcher<Contact> watcher, String searchString, ContactSearchScopeType searchScope, ContactSearchLocationType searchLocation, int maxResults, int maxChunkSize)
    {
        if(watcher == null)
        {
        	throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        DataRetrieval<Contact> dataRetrieval = (DataRetrieval<Contact>)getDataRetrievalFromWatcher(watcher);
    	dataRetrieval.reInitialize();

        // Also resolves to the private native overload through its DataRetrieval parameter type.
        searchContacts(dataRetrieval, searchString, searchScope, searchLocation, maxResults, maxChunkSize);
    }

    @Override
    public void changeSearchContactsRequest(DataRetrievalWatcher<Contact> watcher, String newSearchString)
    {
        if(watcher == null)
        {
        	throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        // No reInitialize here: the retrieval is passed on as it is, together with the new search
        // string.
        DataRetrieval<Contact> dataRetrieval = (DataRetrieval<Contact>)getDataRetrievalFromWatcher(watcher);
        changeSearchContactsRequest(dataRetrieval, newSearchString);
    }

    @Override
	public Capability getResolveEnterpriseContactsCapability() {
		// Capability getters throw when there is no native object, whereas the boolean queries
		// below return false instead.
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetResolveEnterpriseContactCapability();
	}

    @Override
	public Capability getNetworkSearchTerminalCapability() {
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetNetworkSearchTerminalCapability();
	}
    
    @Override
	public Capability getNetworkContactSearchByNameCapability() {
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetNetworkContactSearchByNameCapability();
	}

    @Override
	public Capability getNetworkContactSearchByLocationCapability() {
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetNetworkContactSearchByLocationCapability();
	}

    @Override
	public Capability getNetworkContactSearchByDepartmentCapability() {
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetNetworkContactSearchByDepartmentCapability();
	}

    @Override
	public Capability getFavoriteContactsCapability() {
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetFavoriteContactsCapability();
	}

    @Override
	public Capability getCreateContactGroupCapability() {
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetCreateContactGroupCapability();
	}

    @Override
	public Capability getDeleteContactGroupCapability() {
		if (!hasNativeContactService()) {
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetDeleteContactGroupCapability();
	}

    @Override
	public long getMaxContactGroupNameLength() {
		// These three limit getters call native code without checking the handle.
		return nativeGetMaxContactGroupNameLength();
	}

    @Override
	public long getMaxNumberOfContactGroups() {
		return nativeGetMaxNumberOfContactGroups();
	}

    @Override
	public long getMaxNumberOfContactsPerGroup() {
		return nativeGetMaxNumberOfContactsPerGroup();
	}

    @Override
	public boolean isContactGroupsSupported() {
		// Returns false when there is no native object rather than throwing.
		if(hasNativeContactService()) {
			return nativeIsContactGroupsSupported();
		} else {
			return false;
		}
	}

	@Override
	public boolean isExtendedContactDetailsAvailable()
	{
		if(hasNativeContactService())
		{
			return nativeIsExtendedContactDetailsAvailable();
		} else {
			return false;
		}
	}

	@Override
	public boolean isExtendedContactDetailsAvailableForContact(BaseContact baseContact)
	{
		if(hasNativeContactService())
		{
			// baseContact is passed through unchecked, so any null handling is left to native
			// code.
			return nativeIsExtendedContactDetailsAvailableForContact(baseContact);
		} else {
			return false;
		}
	}

	@Override
	public Set<ContactPhoneNumberType> getSupportedPhoneNumberTypes()
	{
		/* If service is not available here, then an empty set is returned
		 * instead of throwing an exception.
		 */
		Set<ContactPhoneNumberType> supportedPhoneNumberTypeList = EnumSet
				.noneOf(ContactPhoneNumberType.class);

		if (hasNativeContactService())
		{
			supportedPhoneNumberTypeList = nativeGetSupportedPhoneNumberTypes();
		}

		return supportedPhoneNumberTypeList;
	}

	@Override
	public Contact getMatchingContactForDirectoryContact(Contact contact)
	{
		// Throws on a missing native object before the contact is looked at.
		if (!hasNativeContactService())
		{
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}

		return nativeGetMatchingContactForDirectoryContact(contact);
	}

	@Override
	public ContactLimits getContactLimits()
	{
		// Same guard as the other query methods: no limits object is produced without a native
		// object.
		if (!hasNativeContactService())
		{
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		return nativeGetContactLimits();
	}
        
    /**
     * Resolves enterprise contacts.
     * 
     * @param request The resolve contact request which contains search hints and filter parameters
     * @throws IllegalStateException If service is not available
     */
	@Override
	public void resolveContacts(ResolveContactsRequest request) 
	{
		if (!hasNativeContactService())
		{
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}

		// Builds one pair per search, in request order, keeping each search string next to its
		// retrieval; for example [(w1,"Smith"), (w2,"Jones")] becomes [(r1,"Smith"),
		// (r2,"Jones")]. Unlike the single-search methods, these retrievals are not reinitialized
		// here.
		List<Pair<DataRetrieval<Contact>, String>> searches = new ArrayList<Pair<DataRetrieval<Contact>, String>>();
		for (Pair<DataRetrievalWatcher<Contact>, String> search : request.getSearches()) 
		{
			searches.add(new Pair<DataRetrieval<Contact>,String>((DataRetrieval<Contact>) getDataRetrievalFromWatcher(search.first), search.second));
		}
		
		nativeResolveContacts(searches, request.getScopeType(), request.getLocationType());
	}

	@Override
	public void searchTerminals(DataRetrievalWatcher<Terminal> watcher, SearchTerminalsRequest request) 
	{
		// The state check runs before the watcher check, so with no native object and a null
		// watcher the caller gets IllegalStateException.
		if (!hasNativeContactService())
		{
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		
		if(watcher == null)
        {
        	throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        DataRetrieval<Terminal> dataRetrieval = (DataRetrieval<Terminal>)getDataRetrievalFromWatcher(watcher);
    	dataRetrieval.reInitialize();
    	
        // The request is unpacked into its search string and two limits here, whereas
        // searchContacts below hands its ContactSearchRequest to native code whole.
        nativeSearchTerminals(dataRetrieval, request.getSearchString(), request.getMaxResults(), request.getMaxChunkSize());
	}
	
	@Override
	public void searchContacts(DataRetrievalWatcher<Contact> watcher, ContactSearchRequest request) {
		// Same ordering as searchTerminals: a missing native object is reported before a null
		// watcher.
		if (!hasNativeContactService())
		{
			throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
		}
		
		if(watcher == null)
        {
        	throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        DataRetrieval<Contact> dataRetrieval = (DataRetrieval<Contact>)getDataRetrievalFromWatcher(watcher);
    	dataRetrieval.reInitialize();

        nativeSearchContactsExtended(dataRetrieval, request);
	}

	@Override
	public void getContactGroups(DataRetrievalWatcher<ContactGroup> watcher) {
		// No handle check here, unlike searchTerminals and the request-based searchContacts.
		if(watcher == null)
        {
        	throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        }

        DataRetrieval<ContactGroup> dataRetrieval = (DataRetrieval<ContactGroup>)getDataRetrievalFromWatcher(watcher);
    	dataRetrieval.reInitialize();

        nativeGetContactGroups(dataRetrieval);
	}

    /**
     * Several of these private natives share names with public methods and are told apart only by
     * their DataRetrieval parameter.
     */
    private native void changeSearchContactsRequest(DataRetrieval<Contact> retrieval, String newSearchString);

    private native void getContacts(DataRetrieval<Contact> retrieval, ContactSourceType contactSourceType);

    /**
     * Returns a wildcard retrieval; each caller casts it to the element type its request produces.
     */
    private native DataRetrieval<?> getDataRetrievalFromWatcher(DataRetrievalWatcher watcher);

    private native DataRetrieval<Contact> createDataRetrieval();

    private native void searchContacts(DataRetrieval<Contact> retrieval, String searchString, ContactSearchScopeType searchScope, ContactSearchLocationType searchLocation, int maxResults, int maxChunkSize);

    private native Capability nativeGetResolveEnterpriseContactCapability();
	
	private native Capability nativeGetNetworkSearchTerminalCapability();
	
	private native Capability nativeGetNetworkContactSearchByNameCapability();

	private native Capability nativeGetNetworkContactSearchByLocationCapability();

	private native Capability nativeGetNetworkContactSearchByDepartmentCapability();

	private native Capability nativeGetFavoriteContactsCapability();
    
    private native Contact nativeGetMatchingContactForDirectoryContact(Contact contact);

	private native boolean nativeIsExtendedContactDetailsAvailable();

	private native boolean nativeIsExtendedContactDetailsAvailableForContact(BaseContact baseContact);

    private native Set<ContactPhoneNumberType> nativeGetSupportedPhoneNumberTypes();
    
    private native ContactLimits nativeGetContactLimits();
    
    private native Capability nativeGetCreateContactGroupCapability();
    
    private native Capability nativeGetDeleteContactGroupCapability();
    
    private native long nativeGetMaxContactGroupNameLength();
    
    private native long nativeGetMaxNumberOfContactGroups();
    
    private native long nativeGetMaxNumberOfContactsPerGroup();
    
    /**
     * These public natives have no Java-side handle check, so what they do once the native object
     * is gone is decided in native code.
     */
    @Override
    public native MatchedContactsWithMatchLevel searchCachedContacts(String searchString, ContactSearchScopeType searchScope);

    @Override
    public native Capability getNetworkSearchContactCapability();

    @Override
    public native Capability getAddContactCapability();

    @Override
    public native void addContact(EditableContact editableContact, AddContactCompletionHandler completionHandler);

    @Override
    public native boolean isServiceAvailable();

    @Override
    public native List<ContactSourceType> getOnlineContactProviderSourceTypes();

    @Override
    public native void getSelfContact(GetSelfContactCompletionHandler completionHandler);
    
    @Override
    public native EditableContact createEditableContact();
    
    @Override
    public native EditableContact createEditableContactFromContact(Contact contact);

	@Override
	public native void updateContact(EditableContact editableContact, UpdateContactCompletionHandler completionHandler);

	@Override
	public native void deleteContact(Contact contact, ContactCompletionHandler completionHandler);

	private native void nativeResolveContacts(List<Pair<DataRetrieval<Contact>, String>> searches, ResolveContactsScopeType scopeType, ContactSearchLocationType locationType);

	private native void nativeSearchTerminals(DataRetrieval<Terminal> dataRetrieval, String searchString, int maxResults, int maxChunkSize);
	
	private native void nativeSearchContactsExtended(DataRetrieval<Contact> dataRetrieval, ContactSearchRequest request);

	private native void nativeGetContactGroups(DataRetrieval<ContactGroup> dataRetrieval);
	
    /**
     * Static, and called only from the static initializer above.
     */
    private native static void nativeInit();
    
    public native boolean nativeIsContactGroupsSupported();
    
    @Override
    public native void createContactGroup(String groupName, Collection<Contact> contacts, CreateContactGroupCompletionHandler handler);
    
    @Override
    public native void deleteContactGroup(ContactGroup group, ContactCompletionHandler handler);
    
    /**
     * Called only from dispose, and only when mNativeStorage is nonzero.
     */
    private native void nativeDelete();

    /**
     * No Java code in this class calls these private on... methods. Each loops over a snapshot of
     * mListeners, and an exception thrown by one listener leaves the loop, so listeners after it
     * do not get that event.
     */
    private void onContactServiceOnlineProviderListChanged()
    {
        for (ContactServiceListener listener : mListeners)
        {
            listener.onContactServiceAvailableProviderListChanged();
        }
    }

    private void onContactServiceCapabilitiesChanged()
    {
        for (ContactServiceListener listener : mListeners)
        {
            listener.onContactServiceCapabilitiesChanged();
        }
    }

    /**
     * Passes this instance so a listener can tell which service became available.
     */
    private void onContactServiceAvailable()
    {
        for (ContactServiceListener listener : mListeners)
        {
            listener.onContactServiceAvailable(this);
        }
    }

    private void onContactServiceUnavailable()
    {
        for (ContactServiceListener listener : mListeners)
        {
            listener.onContactServiceUnavailable(this);
        }
    }

    private void onContactServiceProviderFailed(ContactSourceType contactSourceType, ContactError providerError)
    {
        for (ContactServiceListener listener : mListeners)
        {
            listener.onContactServiceProviderFailed(this, contactSourceType, providerError);
        }
    }
    
    /**
     * The contactLoadingComplete flag and source type are forwarded unchanged to each listener.
     */
    private void onContactServiceLoadingComplete(ContactSourceType contactSourceType, boolean contactLoadingComplete)
    {
        for (ContactServiceListener listener : mListeners)
        {
            listener.onContactServiceLoadingComplete(this, contactSourceType, contactLoadingComplete);
        }
    }

    private void onContactServiceLoadingFailed(ContactSourceType contactSourceType, boolean contactLoadingComplete, ContactError providerError)
    {
        // Both the completion flag and the provider error reach every listener together.
        for (ContactServiceListener listener : mListeners)
        {
            listener.onContactServiceLoadingFailed(this, contactSourceType, contactLoadingComplete, providerError);
        }
    }
    
    private void onContactGroupsLoadingFailed(ContactSourceType contactSourceType, ContactError providerError)
    {
        for (ContactServiceListener listener : mListeners)
        {
            // Group loading failures go to a callback separate from contact loading failures.
            listener.onContactGroupsLoadingFailed(this, contactSourceType, providerError);
        }
    }

	@Override
	public void dispose()
	{
		// The guard makes dispose a no-op when there is no native object.
		if (hasNativeContactService())
		{
			nativeDelete();
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Finalization runs on the garbage collector's schedule, so the native object is released
		// at an unpredictable time unless dispose is called directly first.
		dispose();
		super.finalize();
	}
    
}
