// Stand-in for the native side of CallLogServiceImpl: the engine creates call log items and participants
// from the values it is given, keeps the log, and reports additions and removals through the service's own
// callbacks. Adding is always allowed, removing while the log holds items, and the network's call log once the
// user is registered; an item can be redialed while the user is registered and the item has a number that is
// not private.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.calllog.CallLogActionType;
import com.jaltatia.clientservices.calllog.CallLogAddressSourceType;
import com.jaltatia.clientservices.calllog.CallLogCompletionHandler;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogParticipant;
import com.jaltatia.clientservices.calllog.CallLogServiceOperationStatus;
import com.jaltatia.clientservices.calllog.CallLogSourceType;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(className = ShadowCallLogServiceImpl.IMPL_PACKAGE + "CallLogServiceImpl")
public class ShadowCallLogServiceImpl {
    static final String IMPL_PACKAGE = "com.jaltatia.clientservices.calllog.impl.";

    @RealObject
    private Object mService;
    private final List<CallLogItem> mItems = new ArrayList<>();
    private final List<CallLogItem> mCreated = new ArrayList<>();
    ShadowUserImpl mUser;

    @Implementation
    protected CallLogItem nativeCreateCallLogItem(String remoteNumber, String localUserName, String sessionSubject,
            long startTime, long endTime, CallLogSourceType sourceType, CallLogActionType actionType,
            boolean isConference, boolean isIgnored, boolean isCallerIdPrivate,
            CallLogParticipant[] callLogParticipants, CallLogItem[] callEvents, Map<String, String> properties) {
        Object item = Engine.create(IMPL_PACKAGE + "CallLogItemImpl");
        Engine.set(item, "remoteNumber", remoteNumber);
        Engine.set(item, "localUserName", localUserName);
        Engine.set(item, "sessionSubject", sessionSubject);
        Engine.set(item, "startTime", new Date(startTime * 1000));
        Engine.set(item, "endTime", new Date(endTime * 1000));
        Engine.set(item, "durationInSeconds", endTime - startTime);
        Engine.set(item, "totalDurationInSeconds", endTime - startTime);
        Engine.set(item, "callLogSource", sourceType);
        Engine.set(item, "callLogAction", actionType);
        Engine.set(item, "isConference", isConference);
        Engine.set(item, "isIgnored", isIgnored);
        Engine.set(item, "isCallerIdPrivate", isCallerIdPrivate);
        Engine.set(item, "remoteParticipants", new ArrayList<>(Arrays.asList(callLogParticipants)));
        Engine.set(item, "callEvents", new ArrayList<>(Arrays.asList(callEvents)));
        if (properties != null) {
            Engine.set(item, "properties", new HashMap<>(properties));
        }
        Engine.set(item, "nativeStorage", ShadowClient.newHandle());
        mCreated.add((CallLogItem) item);
        redialCapability((CallLogItem) item);
        return (CallLogItem) item;
    }

    @Implementation
    protected CallLogParticipant nativeCreateCallLogRemoteParticipant(String displayName, String remoteAddress,
            String remoteNumber, long enterTime, long leaveTime, boolean isModerator,
            CallLogAddressSourceType sourceType) {
        Object participant = Engine.create(IMPL_PACKAGE + "CallLogParticipantImpl");
        Engine.set(participant, "displayName", displayName);
        Engine.set(participant, "remoteAddress", remoteAddress);
        Engine.set(participant, "remoteNumber", remoteNumber);
        Engine.set(participant, "enterTime", new Date(enterTime * 1000));
        Engine.set(participant, "leaveTime", new Date(leaveTime * 1000));
        Engine.set(participant, "isModerator", isModerator);
        Engine.set(participant, "providerType", sourceType);
        Engine.set(participant, "nativeStorage", ShadowClient.newHandle());
        return (CallLogParticipant) participant;
    }

    @Implementation
    protected void nativeAddCallLogs(CallLogItem[] callLogs, CallLogCompletionHandler completionHandler) {
        mItems.addAll(Arrays.asList(callLogs));
        Engine.callback(mService, "onNativeCallLogServiceCallLogItemsAdded", from(CallLogItem[].class, callLogs));
        // Adding has no completion callback of the service's own: the engine answers the handler itself.
        if (completionHandler != null) {
            Engine.post(completionHandler::onSuccess);
        }
    }

    @Implementation
    protected void nativeRemoveCallLogs(CallLogItem[] callLogs, CallLogCompletionHandler completionHandler) {
        mItems.removeAll(Arrays.asList(callLogs));
        Engine.callback(mService, "onNativeCallLogServiceCallLogItemsRemoved", from(CallLogItem[].class, callLogs));
        Engine.callback(mService, "onNativeCallLogServiceCallLogItemsRemovedStatus",
                from(CallLogCompletionHandler.class, completionHandler),
                from(CallLogServiceOperationStatus.class, CallLogServiceOperationStatus.SUCCESS));
    }

    @Implementation
    protected void nativeRemoveAllCallLogs(CallLogCompletionHandler completionHandler) {
        CallLogItem[] removed = mItems.toArray(new CallLogItem[0]);
        mItems.clear();
        Engine.callback(mService, "onNativeCallLogServiceCallLogItemsRemoved", from(CallLogItem[].class, removed));
        Engine.callback(mService, "onNativeCallLogServiceAllCallLogItemsRemovedStatus",
                from(CallLogCompletionHandler.class, completionHandler),
                from(CallLogServiceOperationStatus.class, CallLogServiceOperationStatus.SUCCESS));
    }

    @Implementation
    protected void nativeResynchronizeCallLogs(CallLogCompletionHandler completionHandler) {
        Engine.callback(mService, "onNativeCallLogServiceCallLogItemsResynchronizationSucceeded",
                from(CallLogCompletionHandler.class, completionHandler),
                from(CallLogItem[].class, mItems.toArray(new CallLogItem[0])));
    }

    /** The engine sets each item's redial capability as it creates it, and again as the user's state changes. */
    void redialCapabilities() {
        for (CallLogItem item : mCreated) {
            redialCapability(item);
        }
    }

    private void redialCapability(CallLogItem item) {
        String number = item.getRemoteNumber();
        Engine.set(item, "redialCapability", capability(mUser.mStarted && number != null && !number.isEmpty()
                && !item.isCallerIdPrivate()));
    }

    private static Capability capability(boolean allowed) {
        return allowed ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability getAddCallLogsCapability() {
        return capability(true);
    }

    @Implementation
    protected Capability getRemoveCallLogsCapability() {
        return capability(!mItems.isEmpty());
    }

    @Implementation
    protected Capability getNetworkCallLogsCapability() {
        return capability(mUser.mStarted);
    }
}
