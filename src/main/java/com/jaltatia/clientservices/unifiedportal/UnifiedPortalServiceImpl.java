/*
 * Java side of a native unified portal service. Requests for resources, portal user tokens,
 * meeting joins and client info are native methods. Their outcomes come back through the public
 * on*Successful and on*Failed methods, each of which forwards to the completion handler passed
 * with that request. Service availability is reported separately to listeners held in a
 * copy-on-write set. A zero mNativeStorage means no native object, and isServiceAvailable checks
 * that before querying native code.
 */
package com.jaltatia.clientservices.unifiedportal;

import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UnifiedPortalServiceImpl implements UnifiedPortalService{

    /**
     * Zero means no native object is attached, and hasNativeUnifiedPortalService relies on this.
     */
    private long mNativeStorage = 0;
    private final Set<UnifiedPortalServiceListener> mListeners = new CopyOnWriteArraySet<UnifiedPortalServiceListener>();

    /**
     * Checks if the Native storage object is available
     * @return true if the Native storage object is available
     */
    private boolean hasNativeUnifiedPortalService() {
        return mNativeStorage != 0;
    }

    @Override
    public void addListener(UnifiedPortalServiceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(UnifiedPortalServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public  boolean isServiceAvailable() {
        // Short-circuits, so nativeIsServiceAvailable is called only when the native handle is
        // non-zero, and a missing native object reads as unavailable.
        return hasNativeUnifiedPortalService() && nativeIsServiceAvailable();
    }


    @Override
    public void getResources(UnifiedPortalConfiguration unifiedPortalConfiguration, GetResourcesCompletionHandler completionHandler) {
        // Convenience overload that passes an empty client tracking id to the native variant.
        getResources(unifiedPortalConfiguration, "", completionHandler);
    }

    @Override
    public native void getResources(UnifiedPortalConfiguration unifiedPortalConfiguration, String clientTrackingId,
                    GetResourcesCompletionHandler completionHandler);

    @Override
    public native void requestToJoinMeeting(UnifiedPortalConfiguration unifiedPortalConfiguration,
                    String meetingId, String vrPIN, boolean isOTPEnabled,
                    String participantInfo, String clientTrackingId,
                    RequestToJoinMeetingCompletionHandler completionHandler);

    @Override
    public native void getPortalUserToken(UnifiedPortalConfiguration unifiedPortalConfiguration,
                    String clientTrackingId,
                    GetPortalUserTokenCompletionHandler completionHandler);

    @Override
    public void getPortalUserToken(UnifiedPortalConfiguration unifiedPortalConfiguration, GetPortalUserTokenCompletionHandler completionHandler) {
        // As with getResources, the short form supplies an empty tracking id.
        getPortalUserToken(unifiedPortalConfiguration, "", completionHandler);
    }

    @Override
    public native void sendClientInfo(UnifiedPortalConfiguration unifiedPortalConfiguration,
                    String clientName, String clientVersion,
                    SendClientInfoCompletionHandler completionHandler);

    /**
     * Forwards the resources, the token, its expiry and the conferencing configuration to the
     * request's handler in one call; with a null handler the result is dropped without error.
     */
    public void onGetResourcesSuccessful(UnifiedPortalService unifiedPortalService,
                                         UnifiedPortalResources unifiedPortalResources,
                                         String localPortalUserToken, Date localPortalUserTokenExpiry,
                                         UnifiedPortalConferencingConfiguration unifiedPortalConferencingConfiguration,
                                         GetResourcesCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess(unifiedPortalResources, localPortalUserToken, localPortalUserTokenExpiry, unifiedPortalConferencingConfiguration);
        }
    }
    /**
     * Each failure callback follows this shape: the portal error goes to the handler's onError,
     * and nothing is raised when the handler is null.
     */
    public void onGetResourcesFailed(UnifiedPortalService unifiedPortalService, UnifiedPortalError unifiedPortalError,
                                     GetResourcesCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(unifiedPortalError);
        }
    }

    /**
     * Hands the meeting info to the requester; its extra properties can only be read, not changed.
     */
    public void onRequestToJoinMeetingSuccessful(UnifiedPortalService unifiedPortalService,
                                                 UnifiedPortalMeetingInfo unifiedPortalMeetingInfo,
                                                 RequestToJoinMeetingCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess(unifiedPortalMeetingInfo);
        }
    }
    public void onRequestToJoinMeetingFailed(UnifiedPortalService unifiedPortalService, UnifiedPortalError unifiedPortalError,
                                             RequestToJoinMeetingCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(unifiedPortalError);
        }
    }
    /**
     * Token and expiry are passed through unchanged; listeners are not told about token results.
     */
    public void onGetPortalUserTokenSuccessful(UnifiedPortalService unifiedPortalService,
                                               String localPortalUserToken,
                                               Date localPortalUserTokenExpiry,
                                               GetPortalUserTokenCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess(localPortalUserToken, localPortalUserTokenExpiry);
        }
    }
    public void onGetPortalUserTokenFailed(UnifiedPortalService unifiedPortalService, UnifiedPortalError unifiedPortalError,
                                           GetPortalUserTokenCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(unifiedPortalError);
        }
    }
    /**
     * Success carries no data, only the signal that the client info was accepted.
     */
    public void onSendClientInfoSuccessful(UnifiedPortalService unifiedPortalService, SendClientInfoCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }
    public void onSendClientInfoFailed(UnifiedPortalService unifiedPortalService, UnifiedPortalError unifiedPortalError,
                                       SendClientInfoCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onError(unifiedPortalError);
        }
    }

    /*
     * Called by Native code when it needs to notify service is ready for use
     */
    private void onUnifiedPortalServiceAvailable(){
        // Each listener receives this instance as the source, and the loop runs over a snapshot of
        // the set.
        for (UnifiedPortalServiceListener l : mListeners) {
            l.onUnifiedPortalServiceAvailable(this);
        }
    }


    /*
     * Called by Native code when it needs to notify service is not ready for use
     */
    private void onUnifiedPortalServiceUnavailable(){
        // Mirrors the available notification, again over a snapshot, so listeners may unregister
        // from inside the callback.
        for (UnifiedPortalServiceListener l : mListeners) {
            l.onUnifiedPortalServiceUnavailable(this);
        }
    }


    //Native interface to communicate with the SDK
    private native boolean nativeIsServiceAvailable();
    /**
     * Private, so no Java code outside this class can call it directly.
     */
    private native void dispose();

}
