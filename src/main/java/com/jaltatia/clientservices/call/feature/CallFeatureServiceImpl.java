package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * CallFeatureService implementation using JNI
 */

class CallFeatureServiceImpl implements CallFeatureService {

    //----------------------------------------
    // Data members
    //----------------------------------------

    private long                                    mNativeStorage              = 0;
    /**
     * This flag is written only by the availability callbacks below. Nothing in this class reads
     * it.
     */
    private boolean                                 mFeatureServiceAvailable    = false;
    /**
     * A CopyOnWriteArraySet keeps each listener at most once. Every notification loop iterates
     * over a snapshot, so a listener may add or remove listeners from inside a callback without a
     * ConcurrentModificationException. Such a change applies from the next notification on.
     */
    private CopyOnWriteArraySet<CallFeatureServiceListener> mListeners          = new CopyOnWriteArraySet<CallFeatureServiceListener>();

    //----------------------------------------
    // CallFeatureService interface methods
    //----------------------------------------

    /**
     * Adds a particular listener
     * <p>
     * @param listener the listener to add to the call feature service
     * <p>
     */

    public void addListener(CallFeatureServiceListener listener) {
        // Adding a listener that is already registered does nothing, so it is still notified once
        // per event.
        mListeners.add(listener);
    }

    /**
     * Removes a particular listener
     * <p>
     * @param listener the listener to remove from this call feature service
     * <p>
     */

    public void removeListener(CallFeatureServiceListener listener) {
        // Removing a listener that was never added does nothing. A loop already in progress may
        // still call it once, because it iterates over the earlier snapshot.
        mListeners.remove(listener);
    }

    /**
     * Invokes the specified feature type.
     * <p>
     * Use this method for any of the following feature types: <em>auto-callback</em>,
     * <em>group-call-pickup</em>, <em>directed-call-pickup</em>, <em>extended-call-pickup</em>,
     * <em>directed-extension-call-pickup</em>, <em>and-priority-call</em>.
     * <p>
     * @param featureType       the feature type
     * @param completionHandler the completion handler or null
     * <p>
     */

    public void invokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler) {

        // Only the two invokeFeature overloads check the native handle before crossing into native
        // code. The other interface methods delegate straight to their native counterparts.
        if (hasNativeInterface()) {

            // Success or failure arrives later through onFeatureInvocationSuccess or
            // onFeatureInvocationFailed, with this same handler passed back.
            nativeInvokeFeature(featureType, completionHandler);

        } else {

            // With no native peer the request fails locally with INTERNAL. With a null handler the
            // failure is silent.
            reportError(completionHandler, FeatureError.INTERNAL);
        }
    }

    /**
     * Invokes the specified feature type.
     * <p>
     * Use this method for any of the following feature types: <em>direct-call-pickup-with-barge-in</em>,
     * <em>extended-group-call-pickup</em>, and <em>directed-extension-call-pickup-with-barge-in</em>
     * <p>
     * @param featureType       the feature type
     * @param featureParams     feature invocation parameters for the specified feature type
     * @param completionHandler the completion handler, or null
     * <p>
     */

    public void invokeFeature(FeatureType featureType, FeatureInvocationParameters featureParams, FeatureCompletionHandler completionHandler) {

        // This follows the same guard as the two-argument overload. featureParams goes to native
        // code unchecked.
        if (hasNativeInterface()) {

            // The result is reported asynchronously through the same invocation callbacks as
            // nativeInvokeFeature.
            nativeInvokeFeatureWithParams(featureType, featureParams, completionHandler);

        } else {

            reportError(completionHandler, FeatureError.INTERNAL);
        }
    }

    /**
     * Gets the send-all-calls feature capability
     * <p>
     * The capability of a feature is determined by the server configuration and settings and it
     * doesn't change after a feature becomes <em>available</em> or <em>unavailable</em>.
     * <p>
     * @return the feature capability
     * <p>
     */

    public Capability getSendAllCallsCapability() {

        // The no-argument interface getters and setters all pass a null address string to the
        // public native overload of the same name.
        return getSendAllCallsCapability(null);
    }

    /**
     * Gets the send-all-calls feature status
     * <p>
     * If the feature is not available, this method returns false.
     * <p>
     * @return boolean whether send-all-calls feature is enabled or not
     * <p>
     */

    public boolean isSendAllCallsEnabled() {

        return isSendAllCallsEnabled(null);
    }

    /**
     * Invokes the send-all-calls feature with the specified status
     * <p>
     * When the feature is enabled, all incoming calls are sent to the user-defined destination
     * number or to the system default destination number if the user has not specified the
     * destination number. When the feature is disabled, incoming calls are routed to the user
     * normally. The send-all-calls feature must be <em>available</em>.
     * <p>
     * @param enabled           specifies whether the send-all-calls feature is to be enabled or not
     * @param completionHandler surfaces the send-all-calls feature status invocation result
     * <p>
     */

    public void setSendAllCallsEnabled(boolean enabled, FeatureCompletionHandler completionHandler) {

        // The native setter takes the address first and the flag second, so the argument order
        // differs from this interface method.
        setSendAllCallsEnabled(null, enabled, completionHandler);
    }

    /**
     * Gets the call forwarding feature capability
     * <p>
     * The capability of a feature is determined by the server configuration and settings and it
     * doesn't change after a feature becomes <em>available</em> or <em>unavailable</em>.
     * <p>
     * @return the feature capability
     * <p>
     */

    public Capability getCallForwardingCapability() {

        return getCallForwardingCapability(null);
    }

    /**
     * Gets the call forwarding feature status
     * <p>
     * If the feature is not available, this method returns false.
     * <p>
     * @return boolean whether call forwarding feature is enabled for all calls or not
     * <p>
     */

    public boolean isCallForwardingEnabled() {

        return isCallForwardingEnabled(null);
    }

    /**
     * Gets the destination number for the call forwarding feature
     * <p>
     * If the call forwarding feature is disabled, this method returns null.
     * A non-null return value does not necessarily mean that the feature is enabled.
     * <p>
     * @return The destination number for the call forwarding feature.
     * <p>
     */

    public String getCallForwardingDestination() {

        return getCallForwardingDestination(null);
    }

    /**
     * Invokes the call forwarding feature with the specified status and destination
     * <p>
     * When the call forwarding feature is enabled, calls are sent to the user-defined destination
     * for forwarding. When the feature is disabled, incoming calls are not forwarded. The
     * call-forwarding feature must have been previously enabled and has current status of
     * <em>available</em>.
     * <p>
     * @param enabled               specifies whether the call-forwarding feature is to be enabled or
     *                              not
     * @param destinationExtension  the destination extension for the forwarded calls
     * @param completionHandler     surfaces the call-forwarding feature status invocation result
     * <p>
     */

    public void setCallForwardingEnabled(boolean enabled, String destinationExtension, FeatureCompletionHandler completionHandler) {

        // Here the address is first, then the flag, then the destination. Swapping the two String
        // arguments would still compile.
        setCallForwardingEnabled(null, enabled, destinationExtension, completionHandler);
    }

    /**
     * Gets the busy no answer call forwarding feature capability
     * <p>
     * The capability of a feature is determined by the server configuration and settings and it
     * doesn't change after a feature becomes <em>available</em> or <em>unavailable</em>.
     * <p>
     * @return the busy no answer call-forwarding feature capability
     * <p>
     */

    public Capability getCallForwardingBusyNoAnswerCapability() {

        return getCallForwardingBusyNoAnswerCapability(null);
    }

    /**
     * Gets the busy no answer call forwarding feature status
     * <p>
     * If the feature is not available, this method returns false.
     * <p>
     * @return boolean whether the busy no answer call-forwarding feature is enabled or not
     * <p>
     */

    public boolean isCallForwardingBusyNoAnswerEnabled() {

        return isCallForwardingBusyNoAnswerEnabled(null);
    }

    /**
     * Gets the destination number for the busy no answer call forwarding feature
     * <p>
     * If the busy no answer call forwarding feature is disabled, this method returns null.
     * A non-null return value does not necessarily mean that the feature is enabled.
     * <p>
     * @return The destination number for the busy no answer call forwarding feature
     * <p>
     */

    public String getCallForwardingBusyNoAnswerDestination() {

        return getCallForwardingBusyNoAnswerDestination(null);
    }

    /**
     * Invokes the busy no answer call forwarding feature with a particular status and destination
     * <p>
     * When the busy no answer call forwarding feature is enabled, calls that are not answered
     * because the local user was busy are sent to the user-defined destination for forwarding.
     * When the feature is disabled, incoming calls are not forwarded. The busy-no-answer
     * call-forwarding feature must have been previously enabled and has current status of
     * <em>available</em>.
     * <p>
     * @param enabled               specifies whether the busy no answer call-forwarding feature is
     *                              to be enabled or not
     * @param destinationExtension  the destination extension for the forwarded calls
     * @param completionHandler     surfaces the call-forwarding busy no answer feature status
     *                              invocation result
     * <p>
     */

    public void setCallForwardingBusyNoAnswerEnabled(boolean enabled, String destinationExtension, FeatureCompletionHandler completionHandler) {

        // This uses the same argument order as setCallForwardingEnabled: address, flag,
        // destination, handler.
        setCallForwardingBusyNoAnswerEnabled(null, enabled, destinationExtension, completionHandler);
    }

    /**
     * Gets the enhanced call forwarding feature capability
     * <p>
     * The capability of a feature is determined by the server configuration and settings and it
     * does not change after a feature becomes <em>available</em> or <em>unavailable</em>.
     * <p>
     * @return the enhanced call forwarding feature capability
     * <p>
     */

    public Capability getEnhancedCallForwardingCapability() {

        return getEnhancedCallForwardingCapability(null);
    }

    /**
     * Gets the enhanced call forwarding feature status
     * <p>
     *
     * @return EnhancedCallForwardingStatus object
     * <p>
     */

    public EnhancedCallForwardingStatus getEnhancedCallForwardingStatus() {

        return getEnhancedCallForwardingStatus(null);
    }

    /**
     * Invokes the enhanced call forwarding feature with a particular status
     * <p>
     * The user can partake in or invoke the enhanced call forwarding feature identified using the
     * EnhancedCallForwardingStatus object.
     * Call forwarding parameter values with empty strings indicate parameters that are not modified
     * by this operation. However, they reflect the values that are currently set on the server.
     * When performing a top-level call forward enable/disable operation, the EnhancedCallForwardingStatus
     * must contain valid call forwarding parameters configured on the server, otherwise the operation
     * will fail.
     * <p>
     * @param enhancedCallForwardingStatus an EnhancedCallForwardingStatus object that identified the enhanced call forwarding type.
     * @param completionHandler            surfaces the enhanced call-forwarding feature status invocation result
     * <p>
     */

    public void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus enhancedCallForwardingStatus, FeatureCompletionHandler completionHandler) {

        // A null address goes first, and the status object is passed through unchanged.
        setEnhancedCallForwardingStatus(null, enhancedCallForwardingStatus, completionHandler);
    }

    /**
     * Invokes the <em>unpark-call</em> feature to un-park a parked call
     * <p>
     * Use this method to retrieve an outstanding parked call, transferring it to your working call.
     * You must have working call to use this method.
     * <p>
     * @param completionHandler surfaces the unpark-call feature invocation results
     * @see                     #invokeFeature(FeatureType, FeatureCompletionHandler)
     * <p>
     */

    public void unparkCall(FeatureCompletionHandler completionHandler) {

        // The null is passed as callId, not as an address string, which is different from the
        // other delegating methods.
        unparkCall(null, completionHandler);
    }

    //----------------------------------------
    // CallFeatureService internal methods
    //----------------------------------------

    private boolean hasNativeInterface() {

        // Zero means there is no native peer. The field is assigned nowhere in this class except
        // its initializer, so any non-zero value comes from the native side.
        return mNativeStorage != 0;
    }

    /**
     * This reports failures that are detected on the Java side, before any native call.
     */
    private void reportError(FeatureCompletionHandler completionHandler, FeatureError error) {

        if (completionHandler != null) {

            // This exception carries only the error code, with no protocol code, reason phrase or
            // warning.
            completionHandler.onError(new FeatureException(error));
        }
    }

    //----------------------------------------
    // CallFeature relaying from native module
    //----------------------------------------

    //
    // CALL FEATURE SERVICE CALLBACKS
    //

    private void onCallFeatureServiceAvailable() {

        // The flag is updated before listeners run, so it already holds the new state during their
        // callbacks.
        mFeatureServiceAvailable = true;

        for (CallFeatureServiceListener listener : mListeners) {

            // Every listener receives this service instance, so one listener object can serve
            // several services.
            listener.onCallFeatureServiceAvailable(this);
        }
    }

    private void onCallFeatureServiceUnavailable() {

        // The flag is cleared before listeners are told, which mirrors
        // onCallFeatureServiceAvailable.
        mFeatureServiceAvailable = false;

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onCallFeatureServiceUnavailable(this);
        }
    }

    /**
     * This event carries no payload. Listeners re-read the feature list from the service.
     */
    private void onFeatureListChanged() {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onFeatureListChanged(this);
        }
    }

    private void onFeatureCapabilityChanged(FeatureType featureType) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onFeatureCapabilityChanged(this, featureType);
        }
    }

    private void onFeatureStatusChanged(FeatureStatusParameters featureStatusParameters) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onFeatureStatusChanged(this, featureStatusParameters);
        }
    }

    /**
     * This is per-request, not broadcast: only the handler that started the request hears of the
     * failure. It is silent when that handler is null.
     */
    private void onFeatureInvocationFailed(FeatureType featureType,
                                           String extension,
                                           FeatureError failureReason,
                                           int protocolErrorCode,
                                           String protocolReasonPhrase,
                                           int protocolWarningCode,
                                           String protocolWarning,
                                           final FeatureCompletionHandler completionHandler) {

        if (completionHandler != null) {

            // failureReason must be non-null because toString is called on it. A null phrase or
            // warning is printed as "null", for example "Feature failed: INTERNAL Error:null
            // Warning:null".
            completionHandler.onError(new FeatureException("Feature failed: " + failureReason.toString() +
                " Error:" + protocolReasonPhrase + " Warning:" + protocolWarning,
                failureReason,
                protocolErrorCode,
                protocolReasonPhrase,
                protocolWarningCode,
                protocolWarning));
        }
    }

    /**
     * Success reaches only the requesting handler. It is not broadcast to listeners.
     */
    private void onFeatureInvocationSuccess(FeatureInvocation invocationInfo, final FeatureCompletionHandler completionHandler) {

        if (completionHandler != null) {

            completionHandler.onSuccess();
        }
    }

    private void onSendAllCallsStatusChanged(boolean enabled, String extension) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onSendAllCallsStatusChanged(this, enabled, extension);
        }
    }

    private void onCallForwardingStatusChanged(boolean enabled, String extension, String destination) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onCallForwardingStatusChanged(this, enabled, extension, destination);
        }
    }

    private void onCallForwardingBusyNoAnswerStatusChanged(boolean enabled, String extension, String destination) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onCallForwardingBusyNoAnswerStatusChanged(this, enabled, extension, destination);
        }
    }

    /**
     * Listeners receive the extension and status object, but not the enabled flag.
     */
    private void onEnhancedCallForwardingStatusChanged(boolean enabled, String extension, EnhancedCallForwardingStatus enhancedCallForwardingStatusChanged) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onEnhancedCallForwardingStatusChanged(this, extension, enhancedCallForwardingStatusChanged);
        }
    }

    private void onCallPickupAlertStatusChanged(CallPickupAlertParameters callPickupAlertParameters) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onCallPickupAlertStatusChanged(this, callPickupAlertParameters);
        }
    }

    private void onEC500StatusChanged(boolean enabled) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onEC500StatusChanged(this, enabled);
        }
    }

    private void onAutoCallbackStatusChanged(boolean enabled) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onAutoCallbackStatusChanged(this, enabled);
        }
    }

    private void onBusyIndicatorChanged(BusyIndicator busyIndicator) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onBusyIndicatorChanged(this, busyIndicator);
        }
    }

    /**
     * Autodial results use their own handler type, separate from FeatureCompletionHandler.
     */
    private void onUpdateAutodialSuccess(final UpdateAutodialCompletionHandler completionHandler) {

        if (completionHandler != null) {

            completionHandler.onSuccess();
        }
    }

    /**
     * error must be non-null because its toString is concatenated into the message.
     */
    private void onUpdateAutodialFailure(AutodialError error, final UpdateAutodialCompletionHandler completionHandler) {

        if (completionHandler != null) {

            completionHandler.onError(new UpdateAutodialException("Update autodial failed: " + error.toString(), error));
        }
    }

    private void onCompleteCallPreemptionSuccess(final FeatureCompletionHandler completionHandler) {

        if (completionHandler != null) {

            completionHandler.onSuccess();
        }
    }

    /**
     * This has the same shape as onFeatureInvocationFailed, with a different message prefix so the
     * two failures can be told apart.
     */
    private void onCompleteCallPreemptionFailure(FeatureError error,
                                                 int protocolErrorCode,
                                                 String protocolReasonPhrase,
                                                 int protocolWarningCode,
                                                 String protocolWarning,
                                                 final FeatureCompletionHandler completionHandler) {
        if (completionHandler != null) {

            // error must be non-null. Null protocol strings appear as "null" in the message.
            completionHandler.onError(new FeatureException("Complete call preemption failed: " + error.toString() +
                " Error:" + protocolReasonPhrase + " Warning:" + protocolWarning,
                error,
                protocolErrorCode,
                protocolReasonPhrase,
                protocolWarningCode,
                protocolWarning));
        }
    }

    private void onSetPersonalizedLabelSuccess(final FeatureLabelCompletionHandler completionHandler) {

        if (completionHandler != null) {

            completionHandler.onSuccess();
        }
    }

    /**
     * error must be non-null. The message puts a space before the colon, "failed : ".
     */
    private void onSetPersonalizedLabelFailure(FeatureLabelError error, final FeatureLabelCompletionHandler completionHandler) {

        if (completionHandler != null) {

            completionHandler.onError(new UpdateFeatureLabelException("Set personalized label failed : " + error.toString(), error));
        }
    }

    /**
     * This event has no payload, like onFeatureListChanged. Listeners re-query getTeamButtons.
     */
    private void onTeamButtonsChanged() {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onTeamButtonsChanged(this);
        }
    }

    private void onTeamButtonBusyStatusChanged(TeamButton teamButton) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onTeamButtonBusyStatusChanged(this, teamButton);
        }
    }

    /**
     * The team button and the added call are passed through as received, without copying.
     */
    private void onIncomingTeamButtonCallAdded(TeamButton teamButton, TeamButtonIncomingCall teamButtonCallAdded) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onIncomingTeamButtonCallAdded(this, teamButton, teamButtonCallAdded);
        }
    }

    private void onIncomingTeamButtonCallRemoved(TeamButton teamButton, TeamButtonIncomingCall teamButtonCallRemoved) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onIncomingTeamButtonCallRemoved(this, teamButton, teamButtonCallRemoved);
        }
    }

    private void onTeamButtonForwardingStatusChanged(TeamButton teamButton) {

        for (CallFeatureServiceListener listener : mListeners) {

            listener.onTeamButtonForwardingStatusChanged(this, teamButton);
        }
    }


    //----------------------------------------
    // Native methods
    //----------------------------------------

    private native    void          dispose();
    /**
     * This has no handle check of its own. Callers in this class check hasNativeInterface first.
     */
    private native    void          nativeInvokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler);
    private native    void          nativeInvokeFeatureWithParams(FeatureType featureType, FeatureInvocationParameters featureParams, FeatureCompletionHandler completionHandler);
    public  native    boolean       isFeatureAvailable(FeatureType feature);
    public  native    boolean       canInvokeFeature(FeatureType feature);
    public  native     Capability   getFeatureCapability(FeatureType feature);
    /**
     * This is the general per-address status query. The typed getters below cover individual
     * features.
     */
    public  native    FeatureStatusParameters getFeatureStatus(FeatureType feature, String addrString);
    public  native    FeatureStatusParameters getFeatureStatusForFeatureParams(FeatureParameters featureParams);
    public  native List<FeatureStatusParameters> getAvailableFeatures();
    public  native List<FeatureStatusParameters> getAvailableHuntGroupBusyPositionFeatures();

    /**
     * Each of these String-address overloads also backs a no-argument interface method that passes
     * null.
     */
    public  native     Capability   getSendAllCallsCapability(String addrString);
    public  native    boolean       isSendAllCallsEnabled(String addrString);
    public  native    void          setSendAllCallsEnabled(String addrString, boolean enable, FeatureCompletionHandler completionHandler);

    public  native   Capability     getCallForwardingCapability(String addrString);
    public  native   boolean        isCallForwardingEnabled(String addrString);
    public  native   String         getCallForwardingDestination(String addrString);
    public  native    void          setCallForwardingEnabled(String addrString, boolean enable, String destination, FeatureCompletionHandler completionHandler);
    public  native   Capability     getCallForwardingBusyNoAnswerCapability(String addrString);
    public  native   boolean        isCallForwardingBusyNoAnswerEnabled(String addrString);
    public  native   String         getCallForwardingBusyNoAnswerDestination(String addrString);
    public  native    void          setCallForwardingBusyNoAnswerEnabled(String addrString, boolean enable, String destination, FeatureCompletionHandler completionHandler);
    public  native   Capability     getEnhancedCallForwardingCapability(String addrString);
    public  native   EnhancedCallForwardingStatus getEnhancedCallForwardingStatus(String addrString);
    public  native   void           setEnhancedCallForwardingStatus(String addrString, EnhancedCallForwardingStatus enhCFItem, FeatureCompletionHandler completionHandler);

    public  native    void          priorityCall(String callId, FeatureCompletionHandler completionHandler);
    public  native    void          directedCallPickup(String addrString, FeatureCompletionHandler completionHandler);
    /**
     * The pickup group is an int here, while most other native methods take an address string.
     */
    public  native    void          extendedGroupCallPickup(int pickupGroup, FeatureCompletionHandler completionHandler);
    public  native   Capability     getGroupCallPickupCapability();
    public  native   Capability     getDirectedCallPickupCapability();
    public  native   Capability     getPriorityCallCapability();
    public  native   Capability     getExtendedGroupCallPickupCapability();

    public  native    void          setExclusionEnabled(boolean enable, FeatureCompletionHandler completionHandler);
    public  native   Capability     getExclusionCapability();

    public  native   List<Autodial> getAvailableAutodials();
    public  native    void          updateAutodial(Autodial autodial, UpdateAutodialCompletionHandler completionHandler);

    public  native    void          groupCallPickup(FeatureCompletionHandler completionHandler);
    public  native    void          parkCall(FeatureCompletionHandler completionHandler);
    public  native   Capability     getParkCallCapability();
    public  native    void          unparkCall(String callId, FeatureCompletionHandler completionHandler);
    public  native   Capability     getUnparkCallCapability();

    public  native   boolean        isAutoCallbackEnabled();
    public  native    void          setAutoCallbackEnabled(boolean enable, FeatureCompletionHandler completionHandler);
    public  native   Capability     getAutoCallbackCapability();

    public  native  List<BusyIndicator>  getAvailableBusyIndicators();

    public  native    void          extendCall(FeatureCompletionHandler completionHandler);
    public  native    void          cancelExtendCall(FeatureCompletionHandler completionHandler);
    public  native   Capability     getExtendCallCapability();
    public  native    void          completeCallPreemption(Call call, FeatureCompletionHandler completionHandler);
    public  native   Capability     getWhisperPageCapability();
    public  native    void          whisperPage(String addrString, FeatureCompletionHandler completionHandler);
    public  native    void          blockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler);
    public  native    void          unblockCallingPartyNumber(String addrString, FeatureCompletionHandler completionHandler);
    public  native   Capability     getBlockCallingPartyNumberCapability();
    public  native   Capability     getUnblockCallingPartyNumberCapability();

    public  native    void          setPersonalizedLabelForFeature(String addrString, FeatureParameters featureParams, FeatureLabelCompletionHandler completionHandler);

    public  native    boolean       isEC500Enabled();
    public  native    void          setEC500Enabled(boolean enable, FeatureCompletionHandler completionHandler);
    public  native Capability getEC500Capability();

    public  native List<TeamButton> getTeamButtons();

    /**
     * position is passed to native code unchecked.
     */
    public  native Capability getHuntGroupBusyPositionCapability(int position);
    public  native void setHuntGroupBusyPositionEnabled(boolean enable, int position, FeatureCompletionHandler completionHandler);

}
