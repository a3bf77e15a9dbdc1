package com.jaltatia.clientservices.contact;

/**
 * A terminal search: the search string, the most results wanted and the size of each chunk.
 */
public class SearchTerminalsRequest {

    private final String mSearchString;

    private final int mMaxResults;

    private final int mMaxChunkSize;

    public SearchTerminalsRequest(String searchString, int maxResults, int maxChunkSize) {
        mSearchString = searchString;
        mMaxResults = maxResults;
        mMaxChunkSize = maxChunkSize;
    }

    public String getSearchString() {
        return mSearchString;
    }

    public int getMaxResults() {
        return mMaxResults;
    }

    public int getMaxChunkSize() {
        return mMaxChunkSize;
    }
}
