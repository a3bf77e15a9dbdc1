package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.common.DataCollectionChangeListener;
import com.jaltatia.clientservices.common.DataCollectionChangeType;
import com.jaltatia.clientservices.common.DataSetImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The {@link MeetingMinutes} implementation.
 * Interfaces itself with the native side.
 */
class MeetingMinutesImpl implements MeetingMinutes, DataCollectionChangeListener<MinuteMessage> {  
  
    static
    {
      // Runs once when the class loads, before any instance exists, so JNI callback support is
      // ready before native code calls back into an instance.
      nativeInit(); // initialize JNI callback support
    }
  
  /**
   * Called once per class load to set up JNI callback support.
   */
  private static native void nativeInit(); 
  
  /**
   * A copy-on-write set lets a listener add or remove listeners while being notified without a
   * ConcurrentModificationException. Each loop walks a snapshot, and adding the same listener
   * twice keeps one entry.
   */
  private  final Set<MeetingMinutesListener>             mListeners = new CopyOnWriteArraySet<MeetingMinutesListener>();
  private  final DataSetImpl<MinuteMessage>              mMinuteMessages = new DataSetImpl<MinuteMessage>();
  
  /**
   * Zero means no native object is attached. While it stays zero, add, update and remove throw
   * IllegalStateException, and getMinutes returns only the cached set.
   */
  protected long mNativeStorage = 0;
  
  private static final String HAS_NO_NATIVE_MEETING_MINUTES_IMPL_ERROR = "MeetingMinutesImpl is not natively initialized";
  
  /**
   * Constructor used by the framework to construct an instance of this object.
   */
  public MeetingMinutesImpl() {
    // Self-registration routes every change to the cached set to listeners through
    // onCollectionChanged, whether it comes from a native callback or from getMinutes.
    mMinuteMessages.addDataCollectionChangeListener(this);
  }
  
  private boolean hasNativeMeetingMinutes() {
    return mNativeStorage != 0;
  }
  
  @SuppressWarnings("unused")     // called by native code
  private void onMeetingMinutesServiceAvailable() {
    for (MeetingMinutesListener listener : mListeners) {
      listener.onMeetingMinutesServiceAvailable(this);
    }
  }
  
  @SuppressWarnings("unused")     // called by native code
  private void onMeetingMinutesServiceUnavailable() {
    for (MeetingMinutesListener listener : mListeners) {
      listener.onMeetingMinutesServiceUnavailable(this);
    }
  }
  
  protected final void constructNativeObject() {
    nativeConstructor();
  }
  
  /**
   * A protected helper method that adds a message to the given DataSet.
   * @param dataSet MinuteMessage DataSetImpl to add given message to
   * @param minuteMessage MinuteMessage to add to given dataSet
   */
  protected void addMinuteMessageToDataSetImpl(DataSetImpl<MinuteMessage> dataSet, MinuteMessage minuteMessage) {
    dataSet.add(minuteMessage);
  }
  
  @Override
  protected void finalize() throws Throwable {
    // nativeFinalize is called only when a native object exists.
    if (this.hasNativeMeetingMinutes())
      nativeFinalize();
    super.finalize();
  }
  
  @Override
  public void addListener(MeetingMinutesListener listener) {
    mListeners.add(listener);
    
  }
  
  @Override
  public void removeListener(MeetingMinutesListener listener) {
    mListeners.remove(listener);
  }

  
  @Override
  public void addMinute(String minuteContent, MinuteMessage.MinuteType minuteType, boolean personal,
                        MeetingMinutesCompletionHandler completionHandler) {
    if (!hasNativeMeetingMinutes())
      throw new IllegalStateException(HAS_NO_NATIVE_MEETING_MINUTES_IMPL_ERROR); 
    nativeAddMinute(minuteContent, minuteType, personal, completionHandler);
  }

  @Override
  public void updateMinute(MinuteMessage minuteMessage,
                           MeetingMinutesCompletionHandler completionHandler) {
    if (!hasNativeMeetingMinutes())
      throw new IllegalStateException(HAS_NO_NATIVE_MEETING_MINUTES_IMPL_ERROR);
    nativeUpdateMinute(minuteMessage, completionHandler);
  }


  @Override
  public void removeMinute(MinuteMessage minuteMessage,
                           MeetingMinutesCompletionHandler completionHandler) {
    if (!hasNativeMeetingMinutes())
      throw new IllegalStateException(HAS_NO_NATIVE_MEETING_MINUTES_IMPL_ERROR);
    nativeRemoveMinute(minuteMessage, completionHandler);
  }

  @Override
  public List<MinuteMessage> getMinutes() {
    // Reconciles the cache with the native list, which is authoritative. Matching is by id through
    // MinuteMessage.equals. Example: cache {a,b,c} and native {b,c,d} removes a, then adds b, c
    // and d.
    if (hasNativeMeetingMinutes()) {
      MinuteMessage[] nativeMinutes = nativeGetMinutes();
      // A null native result leaves the cache as it is.
      if (nativeMinutes != null) {
        // nativeMinutes are authoritative so use them in case any were deleted
        List<MinuteMessage> removeList = new ArrayList<MinuteMessage>();
        List<MinuteMessage> nativeMinutesList = new ArrayList<MinuteMessage>(nativeMinutes.length);
        for (MinuteMessage message : nativeMinutes) nativeMinutesList.add(message);
        // Iterates an array copy of the cache; stale entries are removed only after the loop.
        for (Object object : mMinuteMessages.toArray()) {
          MinuteMessage mm = (MinuteMessage) object;
          if (!nativeMinutesList.contains(mm)) removeList.add(mm);
        }
        // Stale entries go in one call, and the call is skipped when there are none.
        if (!removeList.isEmpty()) mMinuteMessages.removeFromDataSet(removeList.toArray(new MinuteMessage[removeList.size()]));
        mMinuteMessages.addToDataSet(nativeMinutes);
      }
    }
    return mMinuteMessages.getSnapshot();
  }
  
  @Override
  public void onCollectionChanged(Object context, DataCollectionChangeType change, List<MinuteMessage> changes) {
    // Notify anyone interested about the changes.
    for (MeetingMinutesListener listener : mListeners) {
      // since we're only notifying about changes to this object, just pass that through to the listeners
      listener.onMeetingMinutesMinutesChanged(this, change, changes);
    }
  }
  
  @SuppressWarnings("unused")     // called by native code
  private void onMinuteMessageAdded(MinuteMessage minuteMessage) {   
    mMinuteMessages.addToDataSet(minuteMessage);
  }
  
  @SuppressWarnings("unused")     // called by native code
  private void onMinuteMessageUpdated(MinuteMessage minuteMessage ) {
    mMinuteMessages.updateElementInDataSet(minuteMessage);  
  }
  
  @SuppressWarnings("unused")     // called by native code
  private void onMinuteMessageDeleted(MinuteMessage minuteMessage) { 
    mMinuteMessages.removeFromDataSet(minuteMessage);
  }

  //
  // Native routines
  //
  
  private native void nativeConstructor();
  private native MinuteMessage[] nativeGetMinutes();
  private native void nativeUpdateMinute(MinuteMessage minuteMessage, MeetingMinutesCompletionHandler completionHandler);
  private native void nativeAddMinute(String minuteContent, MinuteMessage.MinuteType minuteType, boolean personal, MeetingMinutesCompletionHandler completionHandler);
  private native void nativeRemoveMinute(MinuteMessage minuteMessage,
                                       MeetingMinutesCompletionHandler completionHandler);
  private native void nativeFinalize();

}
