/*
 * Checks MessagingQuery's equals and hashCode: queries with the same text, body flag and result
 * count match, and changing any one of them, including to a null text, breaks the match.
 */
package com.jaltatia.clientservices.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MessagingQueryTest {

    private static MessagingQuery query(String text, boolean body, int results) {
        MessagingQuery query = new MessagingQuery();
        query.setQuery(text);
        query.setSearchBody(body);
        query.setNumResults(results);
        return query;
    }

    @Test
    public void queriesWithTheSameTermsAreEqualAndAnyTermTellsThemApart() {
        assertEquals(query("lab", true, 10), query("lab", true, 10));
        assertEquals(query("lab", true, 10).hashCode(), query("lab", true, 10).hashCode());
        // Two queries with no terms set are equal as well.
        assertEquals(new MessagingQuery(), new MessagingQuery());
        assertNotEquals(query("lab", true, 10), query("lab", false, 10));
        assertNotEquals(query("lab", true, 10), query("lab", true, 20));
        assertNotEquals(query("lab", true, 10), query(null, true, 10));
    }
}
