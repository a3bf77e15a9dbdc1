/*
 * Bridges a native call-log engine to Java listeners and keeps a Java-side cache of call-log
 * items. Requests to add, remove, resynchronize or create items are turned into arrays and
 * whole-second timestamps and passed to native methods together with any completion handler. The
 * native side calls back through the private onNative methods, which wrap each array in a list and
 * route it through the public listener methods. Those methods update the cache and then fan the
 * event out to every registered listener. The resynchronize and remove callbacks receive the
 * handler back and call onSuccess or onError on it, skipping a null handler.
 */
package com.jaltatia.clientservices.calllog.impl;

import com.jaltatia.clientservices.calllog.CallLogActionType;
import com.jaltatia.clientservices.calllog.CallLogAddressSourceType;
import com.jaltatia.clientservices.calllog.CallLogCompletionHandler;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogParticipant;
import com.jaltatia.clientservices.calllog.CallLogService;
import com.jaltatia.clientservices.calllog.CallLogServiceListener;
import com.jaltatia.clientservices.calllog.CallLogServiceOperationStatus;
import com.jaltatia.clientservices.calllog.CallLogSourceType;
import com.jaltatia.clientservices.common.Capability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

class CallLogServiceImpl implements CallLogService, CallLogServiceListener {

    @SuppressWarnings({"UnusedDeclaration"})
    private long mNativeStorage = 0;

    /**
     * The copy-on-write set means each dispatch loop iterates a snapshot, so a listener may add or
     * remove listeners inside a callback without a ConcurrentModificationException. Adding the
     * same listener twice keeps one entry.
     */
    private final Set<CallLogServiceListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Cache behind getCallLogs. Being copy-on-write, a caller iterating the returned view sees a
     * stable snapshot while native callbacks replace or change the list.
     */
    private final List<CallLogItem> callLogItems = new CopyOnWriteArrayList<>();

    public CallLogServiceImpl() {
    }

    @Override
    public void addListener(CallLogServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CallLogServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void resynchronizeCallLogs(CallLogCompletionHandler completionHandler) {
        nativeResynchronizeCallLogs(completionHandler);
    }

    @Override
    public void removeCallLogs(List<CallLogItem> callLogItems, CallLogCompletionHandler completionHandler) {
        // A null list throws NullPointerException before the native call. The cache is not changed
        // here; it shrinks only when the native side reports removed items through
        // onNativeCallLogServiceCallLogItemsRemoved.
        nativeRemoveCallLogs(callLogItems.toArray(new CallLogItem[callLogItems.size()]), completionHandler);
    }

    @Override
    public void removeAllCallLogs(CallLogCompletionHandler completionHandler) {
        nativeRemoveAllCallLogs(completionHandler);
    }

    @Override
    public void addCallLogs(List<CallLogItem> callLogItems, CallLogCompletionHandler completionHandler) {
        // The array is presized to the list, so toArray fills it in place rather than allocating a
        // new one.
        CallLogItem[] items = new CallLogItem[callLogItems.size()];
        callLogItems.toArray(items);
        nativeAddCallLogs(items, completionHandler);
    }

    @Override
    public CallLogParticipant createCallLogRemoteParticipant(String displayName, 
    			String remoteAddress, String remoteNumber, Date enterTime, Date leaveTime,
    			boolean isModerator, CallLogAddressSourceType sourceType) {
    	// Milliseconds become whole seconds by integer division, which truncates toward zero: 1500
    	// ms gives 1, and -1500 ms gives -1. A null date throws NullPointerException before native
    	// code runs.
    	return nativeCreateCallLogRemoteParticipant(
    									displayName, remoteAddress, remoteNumber,
    									enterTime.getTime() / 1000, leaveTime.getTime() / 1000,
    									isModerator, sourceType);
    }

    @Override
    public CallLogItem createCallLogItem(String remoteNumber, String localUserName, String sessionSubject,
                                         Date startTime, Date endTime, CallLogSourceType sourceType,
                                         CallLogActionType actionType, boolean isConference, boolean isIgnored,
                                         boolean isCallerIdPrivate, List<CallLogParticipant> callLogParticipants,
                                         List<CallLogItem> callEvents, Map<String, String> properties) {

    	// Participants and events are copied into fixed-size arrays for the native call, while the
    	// properties map is passed unchanged. A null list throws NullPointerException here.
    	CallLogParticipant[] participants = new CallLogParticipant[callLogParticipants.size()];
        callLogParticipants.toArray(participants);

        CallLogItem[] events = new CallLogItem[callEvents.size()];
        callEvents.toArray(events);

    	// Start and end times are truncated to seconds in the same way as the participant enter
    	// and leave times.
    	return nativeCreateCallLogItem(remoteNumber, localUserName, sessionSubject,
    							startTime.getTime() / 1000, endTime.getTime() / 1000,
    							sourceType, actionType, isConference, isIgnored,
    							isCallerIdPrivate, participants, events, properties);
    }


    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceCallLogItemsAdded(CallLogItem[] callLogItems) {
        // Copying into a new ArrayList gives listeners a mutable list detached from the native
        // array. Routing through the public method keeps cache updates and listener dispatch
        // identical for native and direct calls.
        onCallLogServiceCallLogItemsAdded(this, new ArrayList<>(Arrays.asList(callLogItems)));
    }

    @Override
    public void onCallLogServiceCallLogItemsAdded(CallLogService callLogService, List<CallLogItem> callLogItems) {
        // Items are appended with no duplicate check, so an item reported twice appears twice in
        // the cache.
        this.callLogItems.addAll(callLogItems);
        for(CallLogServiceListener listener : listeners) {
            listener.onCallLogServiceCallLogItemsAdded(callLogService, callLogItems);
        }
    }

    @Override
    public void onCallLogServiceCallLogItemsResynchronized(CallLogService callLogService, List<CallLogItem> callLogItems) {
        // Clear and addAll are separate steps, so a reader calling getCallLogs between them can
        // briefly see an empty list.
        this.callLogItems.clear();
        this.callLogItems.addAll(callLogItems);
        for(CallLogServiceListener listener : listeners) {
            listener.onCallLogServiceCallLogItemsResynchronized(callLogService, callLogItems);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceCallLogItemsRemoved(CallLogItem[] callLogItems) {
        onCallLogServiceCallLogItemsRemoved(this, new ArrayList<>(Arrays.asList(callLogItems)));
    }

    @Override
    public void onCallLogServiceCallLogItemsRemoved(CallLogService callLogService, List<CallLogItem> callLogItems) {
        // Matching depends on CallLogItem equality. Reported items that equal no cached entry are
        // ignored, while listeners still receive the full reported list.
        this.callLogItems.removeAll(callLogItems);
        for(CallLogServiceListener listener : listeners) {
            listener.onCallLogServiceCallLogItemsRemoved(callLogService, callLogItems);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceCallLogItemsUpdated(CallLogItem[] callLogItems) {
        onCallLogServiceCallLogItemsUpdated(this, new ArrayList<>(Arrays.asList(callLogItems)));
    }

    @Override
    public void onCallLogServiceCallLogItemsUpdated(CallLogService callLogService, List<CallLogItem> callLogItems) {
        // The cache is left as it is; only the listeners hear about the update.
        for(CallLogServiceListener listener : listeners) {
            listener.onCallLogServiceCallLogItemsUpdated(callLogService, callLogItems);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceLoaded(CallLogItem[] callLogItems) {
        onCallLogServiceLoaded(this, new ArrayList<>(Arrays.asList(callLogItems)));
    }

    @Override
    public void onCallLogServiceLoaded(CallLogService callLogService, List<CallLogItem> callLogItems) {
        // A load replaces the whole cache rather than merging with what was there before.
        this.callLogItems.clear();
        this.callLogItems.addAll(callLogItems);
        for(CallLogServiceListener listener : listeners) {
            listener.onCallLogServiceLoaded(callLogService, callLogItems);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceLoadFailed(CallLogItem[] callLogItems) {
        onCallLogServiceLoadFailed(this, new ArrayList<>(Arrays.asList(callLogItems)));
    }

    @Override
    public void onCallLogServiceLoadFailed(CallLogService callLogService, List<CallLogItem> callLogItems) {
        // A failed load also replaces the cache with whatever items the native side supplied,
        // exactly as a successful load does.
        this.callLogItems.clear();
        this.callLogItems.addAll(callLogItems);
        for(CallLogServiceListener listener : listeners) {
            listener.onCallLogServiceLoadFailed(callLogService, callLogItems);
        }
    }

    @Override
    public void onCallLogServiceCapabilitiesChanged(CallLogService callLogService) {
        for(CallLogServiceListener listener : listeners) {
            listener.onCallLogServiceCapabilitiesChanged(callLogService);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceCallLogItemsResynchronizationSucceeded(
            CallLogCompletionHandler completionHandler, CallLogItem[] callLogItems) {
        // The cache is replaced before the completion handler runs, so getCallLogs inside
        // onSuccess returns the new list.
        onCallLogServiceCallLogItemsResynchronized(this, new ArrayList<>(Arrays.asList(callLogItems)));
        // A null handler is allowed. The cache and listeners are still updated above, even when no
        // one is waiting on completion.
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceCallLogItemsResynchronizationFailed(CallLogCompletionHandler completionHandler) {
        // On failure the cache is left unchanged and no listener is notified; only the handler
        // hears about it.
        if(completionHandler != null) {
            completionHandler.onError();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceCallLogItemsRemovedStatus(
            CallLogCompletionHandler completionHandler, CallLogServiceOperationStatus status) {
        if (completionHandler != null) {
            // Any status other than SUCCESS is reported as onError. This callback does not touch
            // the cache; removed items reach it separately through the items-removed callback.
            if (status == CallLogServiceOperationStatus.SUCCESS) {
                completionHandler.onSuccess();
            } else {
                completionHandler.onError();
            }
        }
    }
    
    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceAllCallLogItemsRemovedStatus(
            CallLogCompletionHandler completionHandler, CallLogServiceOperationStatus status) {
        if (completionHandler != null) {
            // Uses the same status mapping as single removal, so every non-SUCCESS status becomes
            // onError.
            if (status == CallLogServiceOperationStatus.SUCCESS) {
                completionHandler.onSuccess();
            } else {
                completionHandler.onError();
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onNativeCallLogServiceCapabilitiesChanged() {
        // Carries no payload, so listeners must query the capability getters below to learn the
        // new state.
        onCallLogServiceCapabilitiesChanged(this);
    }


    @Override
    public List<CallLogItem> getCallLogs() {
    	// The returned view is live: later cache changes show through it, and any attempt to
    	// modify it throws UnsupportedOperationException.
    	return Collections.unmodifiableList(callLogItems);
    }

    private native void dispose();

    private native void nativeAddCallLogs(CallLogItem[] callLogs,
                                          CallLogCompletionHandler completionHandler);

    private native CallLogItem nativeCreateCallLogItem(
                final String remoteNumber, final String localUserName, final String sessionSubject,
                final long startTime, final long endTime,
                final CallLogSourceType sourceType, final CallLogActionType actionType,
                final boolean isConference, final boolean isIgnored, final boolean isCallerIdPrivate,
                final CallLogParticipant[] callLogParticipants,
                final CallLogItem[] callEvents,
                final Map<String, String> properties);
    
    private native CallLogParticipant nativeCreateCallLogRemoteParticipant(
			final String displayName, final String remoteAddress, final String remoteNumber,
			final long enterTime, final long leaveTime, final boolean isModerator,
			final CallLogAddressSourceType sourceType);

    private native void nativeRemoveAllCallLogs(CallLogCompletionHandler completionHandler);
    
    private native void nativeRemoveCallLogs(CallLogItem[] callLogs,
                                             CallLogCompletionHandler completionHandler);

    private native void nativeResynchronizeCallLogs(CallLogCompletionHandler completionHandler);

    /**
     * The capability getters are answered entirely by native code and are not cached on the Java
     * side.
     */
    public native Capability getAddCallLogsCapability();

    public native Capability getNetworkCallLogsCapability();

    public native Capability getRemoveCallLogsCapability();
}
