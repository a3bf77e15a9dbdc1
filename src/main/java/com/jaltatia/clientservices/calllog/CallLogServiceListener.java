/*
 * Gives one callback for each kind of log change. Each callback carries the service, and all
 * except the capability change also carry a list of items.
 */
package com.jaltatia.clientservices.calllog;

import java.util.List;

/**
 * Receives the events of a {@link CallLogService}. The application implements it and registers it
 * with {@link CallLogService#addListener(CallLogServiceListener)}.
 */
public interface CallLogServiceListener {

    void onCallLogServiceCallLogItemsAdded(CallLogService callLogService,
                                           List<CallLogItem> callLogItems);

    void onCallLogServiceCallLogItemsResynchronized(CallLogService callLogService,
                                                    List<CallLogItem> callLogItems);

    void onCallLogServiceCallLogItemsRemoved(CallLogService callLogService,
                                             List<CallLogItem> callLogItems);

    void onCallLogServiceCallLogItemsUpdated(CallLogService callLogService,
                                             List<CallLogItem> callLogItems);

    void onCallLogServiceLoaded(CallLogService callLogService, List<CallLogItem> callLogItems);

    /**
     * Carries an item list even on failure, in the same shape as onCallLogServiceLoaded.
     */
    void onCallLogServiceLoadFailed(CallLogService callLogService, List<CallLogItem> callLogItems);

    /**
     * Carries no list; the new values are on the service's three capability getters.
     */
    void onCallLogServiceCapabilitiesChanged(CallLogService callLogService);
}
