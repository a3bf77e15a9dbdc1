/*
 * Checks, through listeners, how a data set reports each change both by index and by item, and how
 * a retrieval watcher follows a retrieval that the engine shadow feeds. watchedDataSet registers
 * both kinds of listener on a new set, and each listener appends one line to the shared mEvents
 * log. Each test then compares that single ordered log. Tests that build up contents first clear
 * the log, so that only the later events are asserted.
 */
package com.jaltatia.clientservices.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import engine.Engine;
import engine.ShadowContactServiceImpl;

@RunWith(RobolectricTestRunner.class)
public class DataSetTest {
    /**
     * Both listeners append to this log in the order they are called. JUnit builds a new test
     * instance for every test method, so each test starts with the log empty.
     */
    private final List<String> mEvents = new ArrayList<>();

    private DataSetImpl<String> watchedDataSet() {
        DataSetImpl<String> dataSet = new DataSetImpl<>();
        // The index listener logs the change type with its index list, and logs a separate
        // "invalidated" line when the whole set is dropped.
        dataSet.addDataSetChangeListener(new DataSetChangeListener<String>() {
            @Override
            public void onDataSetChanged(DataSet<String> set, DataSetChangeType changeType, List<Integer> indices) {
                mEvents.add(changeType + " at " + indices);
            }

            @Override
            public void onDataSetInvalidated(DataSet<String> set) {
                mEvents.add("invalidated");
            }
        });
        // The item listener logs the change type with the affected items, so each change gives one
        // index line followed by one item line.
        dataSet.addDataCollectionChangeListener((sender, changeType, items) -> mEvents.add(changeType + " " + items));
        return dataSet;
    }

    @Test
    public void changesAreReportedByIndexAndByItem() {
        DataSetImpl<String> dataSet = watchedDataSet();

        // Trace: adding a,b,c,a,d reports indices [0,1,2,3] and items [a,b,c,d], so the repeated a
        // is not reported. Removing b,d,x reports d at 3 before b at 1, and the absent x is not
        // reported. After that the set is [a,c], so updating c reports index 1. Adding a again
        // reports nothing. The first clear reports an invalidation and an empty cleared list, and
        // the second clear, on an empty set, reports nothing.
        dataSet.addToDataSet(new String[] {"a", "b", "c", "a", "d"});
        dataSet.removeFromDataSet(new String[] {"b", "d", "x"});
        dataSet.updateElementInDataSet("c");
        dataSet.addToDataSet("a");
        dataSet.clear();
        dataSet.clear();

        assertEquals(List.of("ITEMS_ADDED at [0, 1, 2, 3]", "ITEMS_ADDED [a, b, c, d]",
                "ITEMS_DELETED at [3, 1]", "ITEMS_DELETED [b, d]",
                "ITEMS_UPDATED at [1]", "ITEMS_UPDATED [c]",
                "invalidated", "COLLECTION_CLEARED []"), mEvents);
        assertTrue(dataSet.isEmpty());
    }

    @Test
    public void removingAnElementNamedTwiceLeavesTheOthers() {
        DataSetImpl<String> dataSet = watchedDataSet();
        dataSet.addToDataSet(new String[] {"a", "b", "c"});
        mEvents.clear();

        // Naming b twice deletes it once, reported at its index 1, and leaves a and c in order.
        dataSet.removeFromDataSet(new String[] {"b", "b"});

        assertEquals(List.of("ITEMS_DELETED at [1]", "ITEMS_DELETED [b]"), mEvents);
        assertEquals(List.of("a", "c"), dataSet.getSnapshot());
    }

    @Test
    public void replacingTheContentsReportsTheOldAsDeletedThenTheNewAsAdded() {
        DataSetImpl<String> dataSet = watchedDataSet();
        dataSet.addToDataSet(new String[] {"a", "b"});
        mEvents.clear();

        // Replacing reports every old element as deleted before any new element is added. A null
        // replacement then empties the set as a deletion of c at index 0, not as an invalidation.
        dataSet.setElementsInDataSet(new String[] {"c"});
        dataSet.setElementsInDataSet(null);

        assertEquals(List.of("ITEMS_DELETED at [0, 1]", "ITEMS_DELETED [a, b]", "ITEMS_ADDED at [0]", "ITEMS_ADDED [c]",
                "ITEMS_DELETED at [0]", "ITEMS_DELETED [c]"), mEvents);
        assertTrue(dataSet.getSnapshot().isEmpty());
    }

    @Test
    public void anElementSetTwiceIsContainedUntilItsLastCopyIsRemoved() {
        DataSetImpl<String> dataSet = watchedDataSet();
        // Elements set more than once are counted per copy: one removal of a and one removal of b
        // each leave the element contained, and only the second removal of a drops it.
        dataSet.setElementsInDataSet(new String[] {"a", "a", "b", "b"});

        dataSet.removeFromDataSet("a");
        dataSet.removeFromDataSet(new String[] {"b"});
        assertTrue(dataSet.contains("a"));
        assertTrue(dataSet.contains("b"));
        dataSet.removeFromDataSet("a");
        assertFalse(dataSet.contains("a"));
    }

    @Test
    public void watcherFollowsTheRetrievalTheEngineFeeds() {
        TestStart.client();
        DataRetrievalWatcher<String> watcher = new DataRetrievalWatcher<>();
        watcher.addListener(new DataRetrievalWatcherListener<String>() {
            @Override
            public void onRetrievalProgress(DataRetrievalWatcher<String> source, boolean determinate, int retrieved, int total) {
                // A callback from any source other than this watcher is written into the log
                // rather than failing inside the listener, so the log assertion catches it.
                mEvents.add("progress " + retrieved + "/" + total + (source == watcher ? "" : " from another source"));
            }

            @Override
            public void onRetrievalCompleted(DataRetrievalWatcher<String> source) {
                mEvents.add("completed");
            }

            @Override
            public void onRetrievalFailed(DataRetrievalWatcher<String> source, Exception exception) {
                mEvents.add("failed " + exception.getMessage());
            }

            @Override
            public void onCollectionChanged(DataRetrievalWatcher<String> source, DataCollectionChangeType changeType, List<String> items) {
                mEvents.add(changeType + " " + items);
            }
        });

        // The engine attaches a retrieval to the watcher, reports progress, then fills it and completes it.
        DataRetrieval<?> retrieval = ShadowContactServiceImpl.retrievalOf(watcher);
        // The named callback is invoked on the retrieval by reflection, with determinate true, 1
        // retrieved and 2 in total, which gives "progress 1/2".
        Engine.callback(retrieval, "onReturnResultInProgress", from(boolean.class, true), from(int.class, 1),
                from(int.class, 2));
        ShadowContactServiceImpl.deliver(retrieval, List.of("first", "second"));
        // Listener calls are asserted only after delivery, which runs the work queued for the main
        // looper.
        TestStart.deliver();
        assertEquals(List.of("progress 1/2", "ITEMS_ADDED [first, second]", "completed"), mEvents);
        assertTrue(watcher.isCompleted());
        assertEquals(List.of("first", "second"), watcher.getSnapshot());

        // Cancelling a watcher that has already completed clears its completed state.
        watcher.cancel();
        assertTrue(watcher.isCancelled());
        assertFalse(watcher.isCompleted());

        // A failure that arrives after cancellation still reaches the listener, as the last logged
        // event.
        Engine.callback(retrieval, "onReturnResultFailed", from(Exception.class, new IOException("server gone")));
        TestStart.deliver();
        assertEquals("failed server gone", mEvents.get(mEvents.size() - 1));
    }
}
