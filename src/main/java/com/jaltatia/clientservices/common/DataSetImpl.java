package com.jaltatia.clientservices.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A list-backed collection of distinct elements that reports every change to two kinds of
 * listeners: index-based DataSetChangeListeners and item-based DataCollectionChangeListeners. The
 * List mutators all throw, so changes go only through addToDataSet, removeFromDataSet,
 * updateElement(s)InDataSet, setElementsInDataSet and clear, which are the methods that notify.
 */
public class DataSetImpl <T> implements DataSet<T>
{
    /* Collections of listeners added to this data set */
    final CopyOnWriteArraySet<DataSetChangeListener<T>> mListeners = new CopyOnWriteArraySet<DataSetChangeListener<T>>();
    /**
     * Copy-on-write sets let a listener add or remove listeners while it is being notified without
     * a ConcurrentModificationException. Each loop walks the snapshot taken when it started, and
     * registering the same listener twice keeps one entry.
     */
    final CopyOnWriteArraySet<DataCollectionChangeListener<T>> mCollectionListeners = new CopyOnWriteArraySet<DataCollectionChangeListener<T>>();            
    
    /* === INTERNAL DATA SET === */
    
    /* The list of elements currently in this data set */
    final List<T> mInternalList = new ArrayList<T>();
    
    /* The set of elements currently in this data set */
    final Set<T> mInternalSet = new HashSet<T>();
    
    /**
     * Adds the given listener to this data set.
     * The listener will be notified of changes to the data set.
     * @param listener the listener
     */
    @Override
    public void addDataSetChangeListener(DataSetChangeListener<T> listener)
    {
        mListeners.add(listener);
    }
    
    /**
     * Removes the given listener from this data set.
     * @param listener the listener
     */
    @Override
    public void removeDataSetChangeListener(DataSetChangeListener<T> listener)
    {
        mListeners.remove(listener);
    }

    /**
     * Adds the given listener to this data set.
     * The listener will be notified of changes to the data set.
     * @param listener the listener
     */
    public void addDataCollectionChangeListener(
        DataCollectionChangeListener<T> listener)
    {
        mCollectionListeners.add(listener);
    }
    
    /**
     * Removes the given listener from this data set.
     * @param listener the listener
     */
    public void removeDataCollectionChangeListener(
        DataCollectionChangeListener<T> listener)
    {
        mCollectionListeners.remove(listener);
    }

    /* === Implementation of List interface === */
    
    /**
     * Not supported for the DataSet.  See {@link #addToDataSet(Object)} or {@link #addToDataSet(Object[])}.
     * @param element the element that would have been added if supported.
     */
    @Override
    public boolean add(T element)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }


    /**
     * Not supported for the DataSet.  See {@link #addToDataSet(Object)} or {@link #addToDataSet(Object[])}.
     * @param index the index where the element would have been added to the data set if supported.
     * @param element the element that would have been added if supported.
     */
    @Override
    public void add(int index, T element)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    

    /**
     * Not supported for the DataSet.  See {@link #addToDataSet(Object)} or {@link #addToDataSet(Object[])}.
     * @param collection 
     * @return Not supported
     */
    @Override
    public boolean addAll(Collection<? extends T> collection)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }


    /**
     * Not supported for the DataSet.  See {@link #addToDataSet(Object)} or {@link #addToDataSet(Object[])}.
     * @param index 
     * @param collection 
     * @return Not supported
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> collection)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }
    

    /**
     * Removes all elements from the data set. If it held any elements, calls
     * {@link DataSetChangeListener#onDataSetInvalidated(DataSet)} on all data set
     * listeners and notifies all collection listeners that the collection was cleared.
     */
    @Override
    public synchronized void  clear()
    {   
        // Captured before clearing so that listeners are told only when elements were actually
        // removed; clearing an empty data set fires nothing.
        boolean hasData = !mInternalSet.isEmpty();
        
        mInternalList.clear();
        mInternalSet.clear();
        
        if(hasData)
        {
            // Listeners run while this object's lock is held. A listener calling back into a
            // synchronized method on the same thread re-enters, but other threads block until
            // notification ends.
            for(DataSetChangeListener<T> listener : mListeners)
            {
                listener.onDataSetInvalidated(this);
            }
            for (DataCollectionChangeListener<T> listener : mCollectionListeners)
            {
                // Collection listeners get an empty list for a clear, not the removed items.
                listener.onCollectionChanged(this, 
                    DataCollectionChangeType.COLLECTION_CLEARED, 
                    Collections.<T>emptyList());
            }
        }
    }


    /**
     * Determines whether the given object is in the data set. Supported for the DataSet.
     * @param object the object to be checked
     * @return true if the object is in the data set
     */
    @Override
    public synchronized boolean contains(Object object)
    {
        // The set holds the distinct elements of the list, so this gives the same answer as a list
        // search in constant time.
        return mInternalSet.contains(object);
    }


    /**
     * Determines whether all objects of the given collection are in the data set. Supported for the DataSet.
     * @param collection the collection to be checked
     * @return true if all objects of the collection are in the data set
     */
    @Override
    public synchronized boolean containsAll(Collection<?> collection)
    {
        return mInternalSet.containsAll(collection);
    }


    /**
     * Gets the element at the given index in the data set.
     * @param index the index of the element in the data set
     * @return the element of the given type at the given index
     */
    @Override
    public T get(int index)
    {
        return mInternalList.get(index);
    }


    /**
     * Determines the index of the given element. Supported for the DataSet.
     * @param object 
     * @return the index of the given object, or -1 if the object was not found. .
     */
    @Override
    public int indexOf(Object object)
    {
        return mInternalList.indexOf(object);
    }

    
    /**
     * Determines if the list is empty. Supported for the DataSet.
     * @return true if the list is empty 
     */
    @Override
    public boolean isEmpty()
    {
        return mInternalList.isEmpty();
    }

    
    /**
     * Returns an iterator for the data set. Supported for the DataSet.
     * @return an iterator for the data set
     */
    @Override
    public Iterator<T> iterator()
    {
        return mInternalList.iterator();
    }


    /**
     * Determines the index of the last instance of 
     * the given element. Supported for the DataSet.
     * @param object 
     * @return the index of the last instance of the given object, or -1 if the object was not found. 
     */
    @Override
    public int lastIndexOf(Object object)
    {
        return mInternalList.lastIndexOf(object);
    }

    
    /**
     * Returns a list iterator for the data set. Supported for the DataSet.
     * @return a list iterator for the data set
     */
    @Override
    public ListIterator<T> listIterator()
    {
        return mInternalList.listIterator();
    }

    
    /**
     * Returns a list iterator for the data set. Supported for the DataSet.
     * @param index
     * @return a list iterator for the data set
     */
    @Override
    public ListIterator<T> listIterator(int index)
    {
        return mInternalList.listIterator(index);
    }


    /**
     * Not supported for the DataSet
     * @param object 
     * @return Not supported
     */
    @Override
    public boolean remove(Object object)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    
    /**
     * Not supported for the DataSet
     * @param index 
     * @return Not supported
     */
    @Override
    public T remove(int index)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    
    /**
     * Not supported for the DataSet
     * @param collection 
     * @return Not supported
     */
    @Override
    public boolean removeAll(Collection<?> collection)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }


    /**
     * Not supported for the DataSet
     * @param collection 
     * @return Not supported
     */
    @Override
    public boolean retainAll(Collection<?> collection)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }

    
    
    /**
     * Not supported for the DataSet
     * @param index 
     * @param element 
     * @return Not supported
     */
    @Override
    public T set(int index, T element)
    {
        throw new UnsupportedOperationException("Invalid operation for data set.");
    }


    /**
     * Gets the size of the data set
     * @return the size of the data set.
     */
    @Override
    public int size()
    {
        return (mInternalList.size());
    }


    /**
     * Gets a sublist of the data set. Supported for the DataSet.
     * @param fromIndex 
     * @param toIndex 
     * @return a list of the type in the data set
     */
    @Override
    public synchronized List<T> subList(int fromIndex, int toIndex)
    {
        // ArrayList.subList returns a view over the internal list, not a copy, so it reflects
        // changes made later through this data set.
        return mInternalList.subList(fromIndex, toIndex);
    }


    /**
     * Supported for the DataSet.
     * @return an array containing the elements of the data set. 
     */
    @Override
    public synchronized Object[] toArray()
    {
        return mInternalList.toArray();
    }


    /**
     * Supported for the DataSet.
     * @param <T> type of array to be returned
     * @param array the array to be filled in
     * @return the elements of the dataset in the given array
     */
    @Override
    public synchronized <T> T[] toArray(T[] array)
    {
        return mInternalList.toArray(array);
    }
    
    /**
     * Returns the snapshot of the current state of this data set.
     * @return list snapshot of this data set
     */
    public synchronized List<T> getSnapshot()
    {
        // Unlike iterator() or subList(), this copy is detached, so later changes to the data set
        // do not show in it.
        return new ArrayList<T>(mInternalList);
    }
    
  
   
    
    /**
     * Removes the supplied elements from the data set.
     * @param elementsToRemove the elements to remove
     */
    public synchronized void removeFromDataSet(T[] elementsToRemove)
    {
        List<Integer> removedIndices = new ArrayList<Integer>(elementsToRemove.length);
        List<T> removedItems = new ArrayList<T>(elementsToRemove.length);
        
        for(T element : elementsToRemove )
        {
            // Every position is looked up before anything is removed, so all indices refer to the
            // list as it was on entry. Elements not present are skipped.
            int index = mInternalList.indexOf(element);
            if(index >= 0 && !removedIndices.contains(index))
            {
                removedIndices.add(new Integer(index));
                removedItems.add(element);
            } 
        }
        
        // Sort the indices in the reverse order. This way we can safely
        // call the mInternalList.remove(index).
        Collections.sort(removedIndices, new Comparator<Integer>()
        {
            @Override
            public int compare(Integer int1, Integer int2)
            {
                // Descending order means each removal only shifts elements above positions still
                // to be removed. Example: list [a, b, c, d], removing b and d gives indices [1,
                // 3], sorted to [3, 1]; removing 3 then 1 leaves [a, c], whereas ascending order
                // would shift d to 2 and make index 3 out of range. Indices are never negative, so
                // the subtraction cannot overflow.
                return int2 - int1;
            }
        });
        
        // Perform the actual deletion
        for (Integer index : removedIndices)
        {
            mInternalList.remove(index.intValue());
        }
        for (T element : removedItems)
        {
            removeFromSetIfNoCopyRemains(element);
        }
        
        // Listeners receive the indices in descending order, while removedItems stays in the order
        // the elements were supplied.
        notifyListenersOfDeletedItems(removedIndices, removedItems);
    }
    
    /**
     * Removes the supplied element from the data set.
     * @param elementToRemove the element to remove
     */
    public synchronized void removeFromDataSet(T elementToRemove)
    {
        List<Integer> removedIndices = new ArrayList<Integer>(1);
        List<T> removedItems = new ArrayList<T>(1);
        // Only the first equal element in the list is removed. An element that is not present
        // leaves both lists empty, so no event fires.
        int index = mInternalList.indexOf(elementToRemove);
        if (index >= 0)
        {
            // Save the index and item for event notification later
            removedIndices.add(new Integer(index));
            removedItems.add(elementToRemove);
            // Perform the actual deletion
            mInternalList.remove(index);
            removeFromSetIfNoCopyRemains(elementToRemove);
        }
        notifyListenersOfDeletedItems(removedIndices, removedItems); // do nothing if no element was removed
    }

    /**
     * Takes a removed element out of the set once no equal copy of it remains in the list.
     * setElementsInDataSet can leave such copies.
     * @param element the element removed from the list
     */
    private void removeFromSetIfNoCopyRemains(T element)
    {
        if (!mInternalList.contains(element))
        {
            mInternalSet.remove(element);
        }
    }

    
    /**
     * Adds the supplied elements to the data set.
     * @param elementsToAdd the elements to add
     */
    public synchronized void addToDataSet( T[] elementsToAdd )
    {
        // A null array throws NullPointerException here before anything changes.
        List<Integer> addedIndices = new ArrayList<Integer>(elementsToAdd.length);
        List<T> addedItems = new ArrayList<T>(elementsToAdd.length);

        // The set is updated per element, so an element repeated within the array, or one equal to
        // an existing element, is added and reported only once. Example: with size 3, adding [x,
        // y, x] appends x and y and reports indices [3, 4].
        for(T element : elementsToAdd )
        {
            // Verify that the element to add is not already in the list
            if (!mInternalSet.contains(element))
            {
                // The element was not already in the internal list of the data set, 
                // so add it
                mInternalList.add(element);
                mInternalSet.add(element);
                addedIndices.add(mInternalList.size()-1);
                addedItems.add(element);
            }
        }

        notifyListenersOfAddedItems(addedIndices, addedItems);
    }
    
    /**
     * Adds the supplied element to the data set.
     * @param elementToAdd the element to add
     */
    public synchronized void addToDataSet(T elementToAdd)
    {
        List<Integer> addedIndices = new ArrayList<Integer>(1);
        List<T> addedItems = new ArrayList<T>(1);

        // Verify that the element to add is not already in the list
        if (!mInternalSet.contains(elementToAdd))
        {
            // The element was not already in the internal list of the data set, 
            // so add it
            mInternalList.add(elementToAdd);
            mInternalSet.add(elementToAdd);
            addedIndices.add(mInternalList.size()-1);
            addedItems.add(elementToAdd);
        }

        notifyListenersOfAddedItems(addedIndices, addedItems);  // do nothing if no element added
    }

    /**
     * Updates the element that has the same identity/key/index as the supplied
     * element, with the supplied element.
     * @param elementToUpdate the element that should be used for updating an equal instance
     */
    public synchronized void updateElementInDataSet(T elementToUpdate)
    {
        List<Integer> updatedIndices = new ArrayList<Integer>(1);
        List<T> updatedItems = new ArrayList<T>(1);
        // Find the index of the element that should be updated
        int index = mInternalList.indexOf(elementToUpdate);
        
        // Only the first element equal to the argument is replaced. The set keeps the instance it
        // already held, which still matches because the two are equal.
        if (index >= 0)
        {
            // The element was found in the database, replace the old element
            // with this element
            mInternalList.set(index, elementToUpdate);
            updatedIndices.add(index);
            updatedItems.add(elementToUpdate);
        }

        // Notify the listeners of updated items
        notifyListenersOfUpdatedItems(updatedIndices, updatedItems); // do nothing if the element is not present in the list
    }

    /**
     * Updates the elements that have the same identity/key/index, with
     * the supplied elements. Note that the elements to be updated both need to exist in the list
     * and have an object with same value in the supplied collection. For adding a new element to the
     * list {@link #addToDataSet(Object[])} needs to be used.
     * @param elementsToUpdate the elements that should be used for updating the matching old elements in the dataSet
     */
    public synchronized void updateElementsInDataSet(T[] elementsToUpdate)
    {
        List<Integer> updatedIndices = new ArrayList<Integer>(elementsToUpdate.length);
        List<T> updatedItems = new ArrayList<T>(elementsToUpdate.length);
        // lastIndex remembers the position written for the previous element. This lets two
        // consecutive equal elements in the array update two different equal elements of the list
        // instead of writing the same slot twice.
        int lastIndex = -1;
        for (T element : elementsToUpdate)
        {
            // Find the index of the element to update
            int index = mInternalList.indexOf(element);

            if (index >= 0)
            {
                // Example: list [p, q] with p equal to q, and array [p2, q2] equal to both. p2
                // finds 0 and writes there; q2 also finds 0, which equals lastIndex, so the search
                // restarts at 1 and q2 replaces position 1. Only the immediately preceding
                // position is compared, and the size check skips the search when nothing follows
                // it.
                if((index == lastIndex) && (index + 1 < mInternalList.size()))
                {
                    // The same position was just updated; search the rest of the list
                    // so that a second equal element gets updated as well.
                    int tempIndex = mInternalList.subList(index + 1, mInternalList.size()).indexOf(element);
                    // If no later equal element exists, the same position is written again and
                    // reported twice.
                    index = (tempIndex >= 0) ? index + 1 + tempIndex : index;
                }
                
                // The element was found in the database, replace the old element
                // with this element
                mInternalList.set(index, element);
                updatedIndices.add(index);
                updatedItems.add(element);
                
                lastIndex = index;
            }
        }

        // notify the listeners of the updated elements
        notifyListenersOfUpdatedItems(updatedIndices, updatedItems); // do nothing in case there is no elements
    }
    
    /**
     * Sets the supplied elements to the data set.  
     * This method will replace all the elements currently in the data set by the specified 
     * elements from T[] elements, if any, or all elements will be removed if T[] elements is null. 
     * @param elements the elements to set in the data set, or all elements will be removed if null
     */
    public synchronized void setElementsInDataSet(T[] elements)
    {
        
        //Remove the current contents of the DataSet
        List<Integer> removedIndices = new ArrayList<Integer>(mInternalList.size());
        // The old contents are copied before the clear so they can be reported as removed. Their
        // indices run from 0 to n-1 in ascending order.
        List<T> removedItems = new ArrayList<T>(mInternalList);
        for (int i=0; i < mInternalList.size(); i++)
        {
            removedIndices.add(new Integer(i));
        }
        mInternalList.clear();
        mInternalSet.clear();

        // These stay null when elements is null, which the notify methods treat as nothing added.
        List<Integer> addedIndices = null;
        List<T> addedItems = null;

        if (elements != null)
        {
            addedIndices = new ArrayList<Integer>(elements.length);
            addedItems = new ArrayList<T>(elements.length);
        
            //Add all of the supplied items to the internal list and internal set to update the contents of the DataSet
            for (int i=0; i < elements.length; i++)
            {
                // No duplicate check is made here, so equal elements in the array all go into the
                // list while the set keeps only one of them, until the last copy is removed.
                mInternalList.add(elements[i]);
                mInternalSet.add(elements[i]);

                //Save added indices for listener notification
                addedIndices.add(new Integer(i));
                addedItems.add(elements[i]);
            }
        }
        // The notifyListeners* do nothing if the list are empty or null so it is safe to call always even if nothing changed
        notifyListenersOfDeletedItems(removedIndices, removedItems);
        // Deletion is reported before addition, so listeners see the data set emptied and then
        // refilled. A replace with identical contents still fires both events.
        notifyListenersOfAddedItems(addedIndices, addedItems);
    }

    /**
     * Notify the listeners that have items added to the underlying data
     * set.  This method will take the events and notify listeners of the 
     * informaiton that pertains to the supplied datatype T.
     * 
     * @param addedIndices the indices of the added items
     * @param addedItems the added items
     */
    private void notifyListenersOfAddedItems(List<Integer> addedIndices, List<T> addedItems)
    {
        // The index list and the item list are checked separately, so each kind of listener fires
        // only when it has something to report. The same list instance goes to every listener, so
        // a listener must not modify it.
        if (addedIndices != null && !addedIndices.isEmpty())
        {
            for (DataSetChangeListener<T> listener : mListeners)
            {        
                listener.onDataSetChanged(this, 
                        DataSetChangeType.ITEMS_ADDED, addedIndices);
            }
        }
            
        if (addedItems != null && !addedItems.isEmpty())
        {
            for (DataCollectionChangeListener<T> listener : mCollectionListeners)
            {
                listener.onCollectionChanged(this, 
                    DataCollectionChangeType.ITEMS_ADDED, addedItems);
            }
        }
    }

    /**
     * Notify the listeners that have items updated in the underlying data
     * set.  This method will take the events and notify listeners of the 
     * informaiton that pertains to the supplied datatype T.
     * 
     * @param updatedIndices the indices of the updated items
     * @param updatedItems the updated items
     */
    private void notifyListenersOfUpdatedItems(List<Integer> updatedIndices, List<T> updatedItems)
    {
        if (updatedIndices != null && !updatedIndices.isEmpty())
        {
            for (DataSetChangeListener<T> listener : mListeners)
            {        
                listener.onDataSetChanged(this, 
                        DataSetChangeType.ITEMS_UPDATED, updatedIndices);
            }
        }

        if (updatedItems != null && !updatedItems.isEmpty())
        {
            for (DataCollectionChangeListener<T> listener : mCollectionListeners)
            {                    
                listener.onCollectionChanged(this, 
                    DataCollectionChangeType.ITEMS_UPDATED, updatedItems);
            }
        }
    }

    /**
     * Notify the listeners that have items removed from the underlying data
     * set.  This method will take the events and notify listeners of the 
     * informaiton that pertains to the supplied datatype T.
     * 
     * @param removedIndices the indices of the deleted items
     * @param removedItems the deleted items
     */
    private void notifyListenersOfDeletedItems(List<Integer> removedIndices, List<T> removedItems)
    {
        if (removedIndices != null && !removedIndices.isEmpty())
        {
            for (DataSetChangeListener<T> listener : mListeners)
            {        
                listener.onDataSetChanged(this, 
                        DataSetChangeType.ITEMS_DELETED, removedIndices);
            }
        }
            
        if (removedItems != null && !removedItems.isEmpty())
        {
            for (DataCollectionChangeListener<T> listener : mCollectionListeners)
            {
                listener.onCollectionChanged(this, 
                    DataCollectionChangeType.ITEMS_DELETED, removedItems);
            }
        }
    }
}
