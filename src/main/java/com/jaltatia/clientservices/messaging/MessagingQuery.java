package com.jaltatia.clientservices.messaging;

/**
 * The <code>MessagingQuery</code> is a container for a multi-parameter query to the messaging engine.  It is used in
 * the call to {@link com.jaltatia.clientservices.messaging.MessageStore#findMessagesAsync(MessagingQuery)}.
 * <p>
 * The query string is required.  All other parameters are optional.  If the date string is included, search will be
 * restricted to messages occurring after that date.  The query string will be searched in the conversation
 * participants (with address matching), the message subject, and the message body.  Specific areas can be specifically
 * included or excluded from the search. The query will return at most numResults messages.
 * <p>
 *
 */
public class MessagingQuery {

    /**
     * No constructor sets these fields. A new query therefore starts with null query and date, all
     * three search flags false and numResults 0. Callers must set each one they need.
     */
    private String mQuery;
    private String mDateAfter;
    private boolean mSearchParticipants;
    private boolean mSearchSubject;
    private boolean mSearchBody;
    private int mNumResults;


    /**
     * Gets the query.
     *
     * @return the query string
     */
    public String getQuery() {
        return mQuery;
    }

    /**
     * Gets the dateAfter.
     *
     * @return the dateAfter string.  If null, no date restriction is implied
     */
    public String getDateAfter() {
        return mDateAfter;
    }

    /**
     * Gets the searchParticipants flag.  If true, this indicates that the query should search addresses of {@link Participant}
     * to see if the given query is found in the address string.
     *
     * @return the searchParticipants flag.
     */
    public boolean isSearchParticipants() {
        return mSearchParticipants;
    }

    /**
     * Gets the searchSubject flag.  If true, this indicates that the query should search the subject field of
     * the messages to see if the given query is found.
     *
     * @return the searchSubject flag.
     */
    public boolean isSearchSubject() {
        return mSearchSubject;
    }

    /**
     * Gets the searchBody flag.  If true, this indicates that the query should search the body field of the
     * messages to see if the given query is found.
     *
     * @return the searchBody flag.
     */
    public boolean isSearchBody() {
        return mSearchBody;
    }

    /**
     * Gets the numResults.  Returns the maximum number of messages that should be returned in the query
     * result.
     *
     * @return the numResults value
     */
    public int getNumResults() {
        return mNumResults;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // MessagingQuery.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MessagingQuery that = (MessagingQuery) o;

        if (mSearchParticipants != that.mSearchParticipants) {
            return false;
        }
        if (mSearchSubject != that.mSearchSubject) {
            return false;
        }
        if (mSearchBody != that.mSearchBody) {
            return false;
        }
        if (mNumResults != that.mNumResults) {
            return false;
        }
        // Strings compare with equals, and null is equal only to null. The other fields compare by
        // value.
        if (mQuery != null ? !mQuery.equals(that.mQuery) : that.mQuery != null) {
            return false;
        }
        return mDateAfter != null ? mDateAfter.equals(that.mDateAfter) : that.mDateAfter == null;
    }

    @Override
    public int hashCode() {
        // Folds every field compared in equals, so equal queries always hash alike. Example: null
        // query and date, all flags false and numResults 5 give 0 at each step, then 31*0+5 = 5.
        int result = mQuery != null ? mQuery.hashCode() : 0;
        result = 31 * result + (mDateAfter != null ? mDateAfter.hashCode() : 0);
        result = 31 * result + (mSearchParticipants ? 1 : 0);
        result = 31 * result + (mSearchSubject ? 1 : 0);
        result = 31 * result + (mSearchBody ? 1 : 0);
        result = 31 * result + mNumResults;
        return result;
    }

    @Override
    public String toString() {
        return "MessagingQuery{" +
                "query='" + mQuery + '\'' +
                ", dateAfter='" + mDateAfter + '\'' +
                ", searchParticipants=" + mSearchParticipants +
                ", searchSubject=" + mSearchSubject +
                ", searchBody=" + mSearchBody +
                ", numResults=" + mNumResults +
                '}';
    }

    /**
     * Sets the query.
     *
     * @param query the query string
     */
    public void setQuery(String query) {
        // Every field is mutable and takes part in equals and hashCode. Changing one after the
        // query is stored in a hash set or map as a key makes that entry unfindable.
        mQuery = query;
    }

    /**
     * Sets date after.
     *
     * @param dateAfter the date after
     */
    public void setDateAfter(String dateAfter) {
        mDateAfter = dateAfter;
    }

    /**
     * Sets search participants.
     *
     * @param searchParticipants the search participants
     */
    public void setSearchParticipants(boolean searchParticipants) {
        mSearchParticipants = searchParticipants;
    }

    /**
     * Sets search subject.
     *
     * @param searchSubject the search subject
     */
    public void setSearchSubject(boolean searchSubject) {
        mSearchSubject = searchSubject;
    }

    /**
     * Sets search body.
     *
     * @param searchBody the search body
     */
    public void setSearchBody(boolean searchBody) {
        mSearchBody = searchBody;
    }

    /**
     * Sets number of results.
     *
     * @param numberOfResults the num results
     */
    public void setNumResults(int numberOfResults) {
        mNumResults = numberOfResults;
    }

}
