package com.jaltatia.clientservices.contact;

import android.util.Pair;

import com.jaltatia.clientservices.common.DataRetrievalWatcher;

import java.util.List;

/**
 * Contacts to resolve: each search string with the watcher that receives its results, and the
 * scope and location of the searches.
 */
public class ResolveContactsRequest {

    private final List<Pair<DataRetrievalWatcher<Contact>, String>> mSearches;

    private final ResolveContactsScopeType mScopeType;

    private final ContactSearchLocationType mLocationType;

    public ResolveContactsRequest(List<Pair<DataRetrievalWatcher<Contact>, String>> searches,
            ResolveContactsScopeType scopeType, ContactSearchLocationType locationType) {
        mSearches = searches;
        mScopeType = scopeType;
        mLocationType = locationType;
    }

    public List<Pair<DataRetrievalWatcher<Contact>, String>> getSearches() {
        return mSearches;
    }

    public ResolveContactsScopeType getScopeType() {
        return mScopeType;
    }

    public ContactSearchLocationType getLocationType() {
        return mLocationType;
    }
}
