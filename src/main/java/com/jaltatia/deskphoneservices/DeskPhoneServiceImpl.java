package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.RegistrationError;
import com.jaltatia.clientservices.user.RegistrationException;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserRegistrationListener;
import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketAction;
import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketReader;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/* default */ class DeskPhoneServiceImpl implements DeskPhoneServiceInternal {

    /**
     * ESG name which SIP Stack will return in the REGISTER payload
     * to show that the REGISTER, in fact was performed against HTTP server.
     * Keep it in sync with implementation in CSDK.
     */
    private static final String DEFAULT_HTTP_SERVER_IN_CSDK = "esg-name.invalid.net";

    /**
     * Timeout value of < client > configuration processing in ms
     */
    private static final long MAX_PENDING_STATE_MILLIS = 5 * 60 * 1000;  // 5 minutes

    /**
     * Wait timeout value in ms for < client > configuration before
     * it will be considered pending for hybrid APK. After this timeout
     * expires DeskPhone Service will issue CONFIG and LOGIN in order
     * to get config data from Platform
     */
    private static final int WAIT_FOR_CONFIG_INTENT = 3000;

    /**
     * The instance of HandsetManager
     */
    private final HandsetManagerImpl handsetManager = new HandsetManagerImpl();

    /**
     * Audio interface which will provide audio device selection
     */
    private final AudioInterfaceWrapper audioInterface;

    /**
     * The {@link DeskPhoneEventListener} attached to {@link DeskPhoneService}
     */
    private final DeskPhoneEventListener deskPhoneEventListener;

    /**
     * The <code>Context</code> of the application
     */
    private final Context context;

    /**
     * Instance of <code>Handler</code> used internally
     */
    private final Handler handler;

    /**
     * The {@link MicrophoneNeededRequester} instance
     */
    private MicrophoneNeededRequester microphoneNeededRequester;

    /**
     * The {@link DeskPhoneCallActionsController} instance
     */
    private DeskPhoneCallActionsController deskPhoneCallActionsController;

    /**
     * The {@link DeskPhoneAdminEventsController} instance to handle Admin events
     */
    private DeskPhoneAdminEventsController deskPhoneAdminEventsController;

    /**
     * The {@link DeskPhoneIdentityCredentialHandler} instance
     */
    private DeskPhoneIdentityCredentialHandler deskPhoneIdentityCredentialHandler;

    /**
     * The {@link DeskphoneConfigurationMonitor} instance
     */
    private final DeskphoneConfigurationMonitor deskphoneConfigurationMonitor;

    /**
     * The <code>FeatureControl</code> instance used to enable/disable certain features for DeskPhoneService.
     */
    private final FeatureControl featureControl;

    /**
     * The current state for the DeskPhone service
     */
    private DeskPhoneServiceState deskPhoneServiceState = DeskPhoneServiceState.UNINITIALIZED;

    /**
     * The current state of the configuration
     */
    private ConfigurationState configurationState = ConfigurationState.READY;

    /**
     * The last Error that occurred during the registration
     */
    private RegistrationError lastError = RegistrationError.UNDEFINED;

    /**
     * A <code>Runnable</code> which will finish a pending configuration after MAX_PENDING_STATE_MILLIS.
     */
    private Runnable clearPendingTask;

    /**
     * A queue which will keep track of any config-related actions which could not be handled because
     * {@code configurationState != READY}. The next action in the queue is performed each time the
     * configuration state moves into {@link ConfigurationState#READY}.
     */
    private final Queue<ActionType> pendingActionsQueue = new LinkedList<>();

    /**
     * A Boolean that will indicate the application is the current active sdk based phone application,
     * as given by the ActiveCsdkBasedPhoneApp platform parameter
     */
    private Boolean isActivePhoneApp = null;

    /**
     * Command handler for executing given behaviour depending on given command from Platform
     */
    private final DeskPhoneCommandHandler deskphoneCommandHandler = new DeskPhoneCommandHandler() {

        @Override
        public void onConfigurationChange() {

            // Only the first configuration command after initialize() finds the state
            // INITIALIZING. It marks the service INITIALIZED, which also stops the delayed
            // fallback in initialize() from issuing its own CONFIGURE and LOGIN. Later calls skip
            // this block.
            if (deskPhoneServiceState == DeskPhoneServiceState.INITIALIZING) {
                registerWithPlatformWatchdogService();
                deskPhoneServiceState = DeskPhoneServiceState.INITIALIZED;
                deskPhoneEventListener.onInitialised();
                registerWithPlatformWatchdogService();
            }
            // triggerConfigurationIfPossible returns true if the given action can be executed right away
            // in that case we can execute the socket action
            if (triggerConfigurationIfPossible(ActionType.CONFIGURE)) {
                Log.i("Reading configuration data from platform");
                // The configuration is read only when the action was not queued. A queued
                // CONFIGURE is replayed through performPendingAction once the configuration state
                // returns to READY.
                DeskPhoneSocketReader.readConfiguration(platformSocketDataListener);
            }
        }

        @Override
        public void onLogin() {
            // triggerConfigurationIfPossible returns true if the given action can be executed right away
            // in that case we can execute the socket action
            if (triggerConfigurationIfPossible(ActionType.LOGIN)) {
                // As with configuration, credentials are read only when LOGIN could run at once;
                // otherwise the action waits in the pending queue.
                DeskPhoneSocketReader.readCredentials(platformSocketDataListener);
            }
        }

        @Override
        public void onLogout() {
            // Logout does not go through the configuration state, so it is never queued or delayed
            // by a pending or paused configuration.
            deskPhoneEventListener.onLogout();
        }
    };

    /**
     * {@link CompletionHandler} to be called by DeskPhone Service client app when configuration finished
     */
    private final CompletionHandler completionHandler = new CompletionHandler() {
        @Override
        public void onFinish() {
            Log.d("Application completed configuration");
            // The application calls this through the handler passed with onConfigurationChange or
            // onLogin. It cancels the pending timeout and returns the state to READY unless
            // paused, which releases the next queued action.
            handleConfigurationFinished();
        }
    };

    /**
     * {@link UserRegistrationListener} used to send notification to the Platform layer based on the status (Success/Failure/Pending) of the registrations currently in progress.
     */
    private final UserRegistrationListener userRegistrationListener = new UserRegistrationListener() {

        @Override
        public void onUserUnregistrationInProgress(User user, SignalingServer signalingServer) {
            Log.d("onUserUnregistrationInProgress");

            // The LEDs are reset as soon as unregistration starts, before the outcome is known.
            deskphoneConfigurationMonitor.setVoipRegistered(false);
            deskPhoneCallActionsController.resetLeds(true);
        }

        @Override
        public void onUserUnregistrationSuccessful(User user, SignalingServer signalingServer) {
            Log.d("Unregistration successful for user: " + user.getUserId());

            deskphoneConfigurationMonitor.setVoipRegistered(false);
        }

        @Override
        public void onUserUnregistrationFailed(User user, SignalingServer signalingServer, Exception e) {
        }

        @Override
        public void onUserUnregistrationComplete(User user) {
        }

        @Override
        public void onUserAllRegistrationsSuccessful(User user) {

        }

        @Override
        public void onUserRegistrationInProgress(User user, SignalingServer signalingServer) {

        }

        @Override
        public void onUserRegistrationSuccessful(User user, SignalingServer signalingServer) {
            deskphoneConfigurationMonitor.setVoipRegistered(true);
            // A successful registration clears any force-logout error that was deferred by
            // onUserAllRegistrationsFailed.
            deskPhoneCallActionsController.resetErrorPendingForForceLogout();
            // HTTP registrations report the placeholder host name, so only real SIP servers
            // produce a SIP success notification to the Platform.
            if (isSIPSignalingServer(signalingServer))
                sendServiceStateChange(DeskPhoneServiceType.SIP, ServiceStatus.SUCCESS, RegistrationError.UNDEFINED, false);
            else {
                Log.d("Registration success received for HTTP, ignoring");
            }
        }

        @Override
        public void onUserRegistrationFailed(User user, SignalingServer signalingServer, Exception e) {
            RegistrationException ex = (RegistrationException) e;
            // The error is only stored here; it is reported to the Platform, or used to defer the
            // report, when all registrations have failed.
            lastError = ex.getError();
        }

        @Override
        public void onUserAllRegistrationsFailed(User user, boolean willRetry) {
            deskphoneConfigurationMonitor.setVoipRegistered(false);
            // A server-ended failure during an active local VoIP call is not reported now. The
            // controller is flagged instead, and the flag is cleared by the next successful
            // registration.
            if (deskPhoneCallActionsController.hasActiveLocalVoIPCalls() && lastError == RegistrationError.SERVER_ENDED_ERROR) {
                deskPhoneCallActionsController.setErrorPendingForForceLogout();
            }
            else {
                sendServiceStateChange(DeskPhoneServiceType.SIP, ServiceStatus.FAIL, lastError, willRetry);
            }
        }

        @Override
        public void onRegistrationResponsePayloadReceived(User user, List<MessageBodyPart> messageBodyPart, SignalingServer signalingServer) {
            // A null or empty payload list sends nothing; otherwise each body part becomes its own
            // broadcast.
            if (null != messageBodyPart && !messageBodyPart.isEmpty()) {
                for (MessageBodyPart part : messageBodyPart) {
                    context.sendBroadcast(createIntentForPayloadPart(part));
                }
            }
            Log.d("onRegistrationResponsePayloadReceived for user: " + user.getUserId());
        }
    };

    /**
     * {@link ClientListener} used to handle events from <code>ClientsServices client</code> registered with DeskPhoneService
     */
    private final ClientListener clientListener = new ClientListener() {
        @Override
        public void onClientUserCreated(Client client, User user) {
            Log.d("User created: " + user + " in " + client);
            // Each user gets the registration listener when created, and it is taken off again in
            // onClientUserRemoved.
            user.addRegistrationListener(userRegistrationListener);
        }

        @Override
        public void onClientUserRemoved(Client client, User user) {
            Log.d("User removed: " + user + " in " + client);
            user.removeRegistrationListener(userRegistrationListener);
        }

        @Override
        public void onClientShutdown(Client client) {
            Log.d("Client shutdown: " + client);
            // A shut-down client stops delivering events here; a client passed to
            // updateCommunicationsClient gets the listener added again in useClient.
            client.removeListener(clientListener);
        }

        @Override
        public void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String certificateSubject, String reason) {

        }
    };

    /**
     * {@link PlatformSocketDataListener} object used to receive notification for data read by the Deskphone Service library over the socket
     * connecting to the Platform
     */
    private final PlatformSocketDataListener platformSocketDataListener = new PlatformSocketDataListener() {
        @Override
        public void onPlatformSocketDataAvailable(DeskPhoneSocketAction deskPhoneSocketAction, String response) {

            switch (deskPhoneSocketAction) {
                case READ_CONFIGURATION: {
                    // The monitor receives the unmasked configuration; only the event listener
                    // sees the masked copy.
                    deskphoneConfigurationMonitor.onNewConfiguration(response);
                    // as the response might contain sensitive credentials, they are masked before being passed on
                    final String maskedResponse = maskCredentials(response);
                    deskPhoneEventListener.onConfigurationChange(maskedResponse, completionHandler);
                    break;
                }
                case READ_CREDENTIALS: {
                    // Credentials go to both the monitor and the listener without masking.
                    deskphoneConfigurationMonitor.onNewLoginCredentials(response);
                    deskPhoneEventListener.onLogin(response, completionHandler);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Constructor for {@link DeskPhoneServiceImpl}
     *
     * @param context             The current <code>Context</code>
     * @param deskPhoneEventListener The {@link DeskPhoneEventListener} attached to {@link DeskPhoneService}
     * @param featureControl Any custom feature control settings
     */
    DeskPhoneServiceImpl(Context context, DeskPhoneEventListener deskPhoneEventListener, FeatureControl featureControl) {
        // A null featureControl is replaced by a default instance, so the field is never null.
        this.featureControl = featureControl == null ? new FeatureControl() : featureControl;
        this.deskPhoneEventListener = deskPhoneEventListener;
        this.context = context;
        // The handler is bound to the main looper, so the fallback, the pending-state timeout and
        // the replay of queued actions all run on the main thread.
        this.handler = new Handler(context.getMainLooper());
        this.deskphoneConfigurationMonitor = new DeskphoneConfigurationMonitor(this);
        this.audioInterface = new AudioInterfaceWrapper();
        DeskPhoneEventsBroadcastReceiver.registerIntentFilters(this.context);
    }

    /**
     * Returns a version of the parameter {@code data} where the PKCS12 password and
     * identity certificate entries are replaced by {@code [MASKED PASSWORD]} and {@code [MASKED CERTIFICATES]}.
     *
     * @param data A representation of the Platform's configuration
     * @return the input {@code data} with the credential entries masked
     */
    private String maskCredentials(String data) {
        // Only the first occurrence of each entry is masked, and only when its line ends in CRLF;
        // "." stops at line terminators. For example, "SET PKCS12PASSWORD abc\r\n" becomes "SET
        // PKCS12PASSWORD [MASKED PASSWORD]\r\n".
        data = data.replaceFirst("(SET PKCS12PASSWORD) .*\r\n", "$1 [MASKED PASSWORD]\r\n");
        return data.replaceFirst("(SET PKCS12_IDENTITY_CERT) .*\r\n", "$1 [MASKED CERTIFICATES]\r\n");
    }

    /**
     * The method which will perform the actual initialization of the SDK and initialize
     * all its internal components.
     *
     * @param client The <code>Client</code> to be used by the service
     */
    void initialize(final Client client) {
        // The state is set to INITIALIZING before the client is wired up. The delayed check below
        // relies on onConfigurationChange having moved it on to INITIALIZED.
        deskPhoneServiceState = DeskPhoneServiceState.INITIALIZING;
        useClient(client);

        // If no configuration command arrives within 3000 ms, the service requests CONFIGURE and
        // LOGIN itself, except in the basic package.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDeskphoneServicesConfigured() && !isVantageBasic()) {
                    deskphoneCommandHandler.onConfigurationChange();
                    deskphoneCommandHandler.onLogin();
                }
            }

        }, WAIT_FOR_CONFIG_INTENT);
    }

    private boolean isDeskphoneServicesConfigured() {
        // INITIALIZED is reached only through the first onConfigurationChange call.
        return deskPhoneServiceState == DeskPhoneServiceState.INITIALIZED;
    }

    /**
     * Returns {@code true} if the current application checking is {@code com.jaltatia.android.vantage.basic}
     * @return {@code true} if the current application is {@code com.jaltatia.android.vantage.basic}, else {@code false}
     */
    private boolean isVantageBasic() {
        final String currentPackageName = context.getPackageName();
        return currentPackageName.equals("com.jaltatia.android.vantage.basic");
    }

    @Override
    public HandsetManager getHandsetManager() {
        return handsetManager;
    }

    @Override
    public AudioInterface getAudioInterface() {
        return audioInterface;
    }

    @Override
    public DeskPhoneCommandHandler getDeskPhoneCommandHandler() {
        return deskphoneCommandHandler;
    }

    /**
     * Checks if configuration processing is paused
     *
     * @return True,  if the configuration state is PAUSED
     * False, otherwise
     */
    private boolean isPaused() {
        return configurationState == ConfigurationState.PAUSED;
    }

    /**
     * Checks if there is an action waiting to be performed
     *
     * @return True,  if there is any action waiting to be performed
     * False,  if the pending action queue is empty
     */
    private boolean isPendingAction() {
        return !pendingActionsQueue.isEmpty();
    }

    /**
     * Fetches the first element from the pending action queue.
     *
     * @return the next {@link ActionType} from the pendingActionsQueue
     */
    private ActionType getPendingAction() {
        // remove() throws on an empty queue, so callers check isPendingAction first.
        return pendingActionsQueue.remove();
    }

    /**
     * Adds an intent to the pending queue
     *
     * @param pendingAction The intent to be pended
     */
    private void addToPendingIntentQueue(ActionType pendingAction) {
        final int numExisting = pendingActionsQueue.size();

        // The thresholds only choose the log level and wording. The queue has no size limit and
        // accepts duplicate actions.
        if (numExisting >= 5) {
            Log.w("Adding the platform intent to pending queue, " +
                    "which already has " + numExisting + " elements.");
        } else if (numExisting > 1) {
            Log.i("Adding the platform intent to pending queue, " +
                    "which already has " + numExisting + " elements.");
        } else if (numExisting > 0) {
            Log.i("Adding the platform intent to pending queue, " +
                    "which already has " + numExisting + " element.");
        } else {
            Log.i("Adding the platform intent to empty pending queue.");
        }

        pendingActionsQueue.add(pendingAction);
    }

    /**
     * Sets the current configuration state and initiates processing of the next pending action by calling {@link
     * #processPendingConfiguration()} if we transition into {@link ConfigurationState#READY}.
     * <br/>
     * This method will log the state transition.
     *
     * @param newState  The new configuration state to set.
     */
    private void setConfigurationState(ConfigurationState newState) {
        // Setting the same state is a no-op, so READY to READY does not replay another queued
        // action.
        if (configurationState == newState) {
            return;
        }
        Log.d("Transitioning from configuration state " + configurationState + " to " + newState);

        this.configurationState = newState;

        // Each entry into READY replays only one queued action. If that action runs, it moves the
        // state to IN_PROGRESS, so the rest wait for the next READY.
        if (configurationState == ConfigurationState.READY) {
            processPendingConfiguration();
        }
    }

    /**
     * Posts the handling of the next pending action to the Handler.
     */
    private void processPendingConfiguration() {
        // Posting defers the replay to the main looper, so it runs after the caller that set READY
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                performPendingAction();
            }
        });
    }

    /**
     * Takes the next action from the pending queue, if any, and performs it
     * through the {@link DeskPhoneCommandHandler}.
     */
    private void performPendingAction() {
        if (isPendingAction()) {
            final ActionType actionType = getPendingAction();
            switch (actionType) {
                case CONFIGURE:
                    deskphoneCommandHandler.onConfigurationChange();
                    break;
                case LOGIN:
                    deskphoneCommandHandler.onLogin();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRemoteReboot() {
        sendRemoteReboot();
    }

    @Override
    public void onReloadConfiguration() {
        sendReloadConfig();
    }

    @Override
    public synchronized boolean isActiveSdkPhoneApp() {
        // The platform parameter is read once and cached, so later changes to it are not observed.
        // A missing parameter yields false.
        if (isActivePhoneApp == null) {
            final String currentPackageName = context.getPackageName();
            final String activeSdkPhone = PlatformUtil.getParameter(context.getContentResolver(), "ActiveCsdkBasedPhoneApp");
            isActivePhoneApp = currentPackageName.equals(activeSdkPhone);
            Log.i("isActiveSDKPhoneApp = " + isActivePhoneApp);
        }
        return isActivePhoneApp;
    }

    @Override
    public void updateCommunicationsClient(Client client) {
        Log.i("Client reference updated " + client);
        useClient(client);
    }

    @Override
    public void sendServiceStateChange(DeskPhoneServiceType serviceType, ServiceStatus status, RegistrationError registrationError, boolean retry) {
        // The error's string form becomes the data sent with the state change.
        sendServiceStateChange(serviceType, status, registrationError.toString(), retry);
    }

    @Override
    public void sendServiceStateChange(DeskPhoneServiceType serviceType, ServiceStatus status, String data, boolean retry) {
        PlatformUtil.sendServiceStateChangeIntent(context, serviceType, status, data, retry);
    }

    @Override
    public void pauseConfigurationEvents() throws IllegalStateException {
        // This throws only when the service is not yet INITIALIZED and the platform reports an
        // active SDK phone app; otherwise pausing is allowed in any state.
        throwErrorIfUninitialized();
        Log.i("Configuration processing paused");
        // While paused, incoming actions are queued without a timeout, and finishing a
        // configuration does not leave PAUSED.
        setConfigurationState(ConfigurationState.PAUSED);
    }

    @Override
    public void resumeConfigurationEvents() throws IllegalStateException {
        throwErrorIfUninitialized();
        Log.i("Configuration processing resumed");
        // Moving to READY replays the next queued action. If the state is already READY, nothing
        // is replayed.
        setConfigurationState(ConfigurationState.READY);
    }

    @Override
    public void handleOffHookEvent(HandsetType handset) {
        Log.d("handleOffHookEvent " + handset);

        // report everybody
        handsetManager.handsetOffHook(handset);

        // The handset manager is always told about the hook change; only the call flow is skipped
        // on a conflict.
        if(isHookEventConflict(handset)) return;

        // call flow
        deskPhoneEventListener.offHook(handset);
    }

    @Override
    public void handleOnHookEvent(HandsetType handset) {
        Log.d("handleOnHookEvent " + handset);
        // report everybody
        handsetManager.handsetOnHook(handset);

        if(isHookEventConflict(handset)) return;

        // call flow
        deskPhoneEventListener.onHook(handset);
    }

    @Override
    public void handleMuteUsbEvent() {
        Log.d("handleMuteUsbEvent");
        deskPhoneCallActionsController.processMuteUsbEvent();
    }

    @Override
    public void handleRejectEvent() {
        Log.d("handleRejectEvent");
        deskPhoneEventListener.onRejectEvent();
    }

    private boolean isHookEventConflict(final HandsetType handset) {

        //BT handset
        if(HandsetType.CORDLESS_HANDSET == handset){

            // Cordless hook events are dropped unless the audio devices include a wireless
            // handset.
            if(!isWirelessHandsetExists()){
                Log.w("conflict: got BT off hook event but no BT is currently paired and connected");
                return true;
            }
        }
        return false;
    }

    private boolean isWirelessHandsetExists() {
        if((audioInterface != null) && (audioInterface.getDevices() != null)){
            for(AudioDevice device : audioInterface.getDevices()){
                if(AudioDevice.Type.WIRELESS_HANDSET == device.getType()){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handleHardButtonEvent(HardButtonType keyCode, int action) {
        //re-dispatch key events to implementation
        switch(action){
            case KeyEvent.ACTION_UP:
                deskPhoneEventListener.onKeyUp(keyCode);
                break;
            case KeyEvent.ACTION_DOWN:
                deskPhoneEventListener.onKeyDown(keyCode);
                break;
            // Actions other than up and down are logged and not forwarded.
            default:
                Log.w("Unexpected KeyEvent action " + action);
            // any other action type is ignored
        }
    }

    @Override
    public DeskPhoneIdentityCredentialHandler getDeskPhoneIdentityCredentialHandler() {
        // This returns null before the first client is set, and a new instance after every client
        // change.
        return deskPhoneIdentityCredentialHandler;
    }

    /**
     * Checks if the supplied action can be safely dispatched to this service.
     * <br/>
     * If the configuration is {@code READY} it should be able to handle all actions provided by this service,
     * otherwise it will queue the action, to be resolved later.
     * <br/>
     * This method will log if it is unable to trigger a configuration immediately.
     *
     * @param actionType The {@link ActionType} to be performed
     * @return True,  if the given actionType can be handled by this service
     * False, otherwise
     */
    private synchronized boolean triggerConfigurationIfPossible(final ActionType actionType) {
        // Only READY allows an action to run at once. IN_PROGRESS, PENDING and PAUSED all queue
        // it.
        boolean canTrigger = configurationState == ConfigurationState.READY;

        if (canTrigger) {
            // This will change the configurationState to IN_PROGRESS and the action will be handled
            setConfigurationState(ConfigurationState.IN_PROGRESS);
        } else {
            // This will change the configurationState to PENDING unless paused
            if (!isPaused()) {
                // One timeout covers the whole pending period. It starts with the first queued
                // action and is not restarted for later ones.
                if (clearPendingTask == null) {
                    clearPendingTask = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Application failed to complete configuration in time");
                            handleConfigurationFinished();
                        }
                    };
                    // If we are not READY|PAUSED when receiving a config intent,
                    // then finish the configuration in the event of hang
                    handler.postDelayed(clearPendingTask, MAX_PENDING_STATE_MILLIS);
                }
                setConfigurationState(ConfigurationState.PENDING);
            }

            // The action is queued even while paused, and waits for resumeConfigurationEvents.
            addToPendingIntentQueue(actionType);
        }
        return canTrigger;
    }

    /**
     * Resets the DeskPhoneService back to {@link ConfigurationState#READY} (unless {@link #isPaused()} is true).
     * <br/>
     * This will be called as a result of a timeout or a timely finish from the application.
     */
    private synchronized void handleConfigurationFinished() {
        // The timeout is cancelled whether this call came from the application or from the timeout
        // itself.
        if (clearPendingTask != null) {
            // Cancel any timeouts
            handler.removeCallbacks(clearPendingTask);
            clearPendingTask = null;
        }

        // Reset only when not paused.
        if (!isPaused()) {
            // When paused, the state stays PAUSED and the queued actions are kept until resume.
            setConfigurationState(ConfigurationState.READY);
        }
    }

    /**
     * Sets internal CommunicationsClient reference
     */
    private void useClient(Client client) {
        // Every client passed here gets the listener. The controllers and credential handler are
        // rebuilt for it, and the audio selection is rebound to the new controller.
        subscribeToCommunicationsPackage(client);

        deskPhoneCallActionsController = new DeskPhoneCallActionsController(context, client);
        deskPhoneAdminEventsController = new DeskPhoneAdminEventsController(context, client);
        microphoneNeededRequester = new MicrophoneNeededRequester(context, client);

        // The client must already provide a media engine; its audio interface becomes the one
        // wrapped and returned by getAudioInterface.
        audioInterface.setAudioInterface(client.getMediaEngine().getAudioInterface());

        audioInterface.setAudioDeviceSelectionListener(deskPhoneCallActionsController);
        deskPhoneIdentityCredentialHandler = new DeskPhoneIdentityCredentialHandler(context, client);
        // Set the log level to that of the client
        Log.setLogLevel(Client.getLogLevel());
    }

    private void subscribeToCommunicationsPackage(Client client) {
        Log.d("Client created: " + client);
        client.addListener(clientListener);
    }

    /**
     * Sends remote reboot request
     */
    private void sendRemoteReboot() {
    }

    /**
     * sends reload config request to the Platform
     */
    private void sendReloadConfig() {
    }

    /**
     * Register with platform watchdog service.
     */
    private void registerWithPlatformWatchdogService() {
        // Register communications-client with platform watchdog service.
        Intent watchDogRegister = new Intent();
        watchDogRegister.setAction("jaltatia.intent.action.WATCHDOG_REGISTER");
        watchDogRegister.putExtra("watchdog_restart_action", "com.jaltatia.endpoint.action.RESTART");
        watchDogRegister.putExtra("watchdog_package_name", context.getPackageName());

        Log.i("Register with platform watchdog service");
        // The broadcast names this package and the restart action for the watchdog.
        context.sendBroadcast(watchDogRegister);
    }

    private void throwErrorIfUninitialized() throws IllegalStateException {

        if (deskPhoneServiceState != DeskPhoneServiceState.INITIALIZED) {
            if (DeskPhonePlatformUtils.isActiveSDKPhoneAppOnDeskPhone()) {
                throw new IllegalStateException("Can not pause configuration state: " + deskPhoneServiceState.name());
            }
        }
    }

    /**
     * Creates a custom Intent for payload body from REGISTER response.
     *
     * @param part - {@link MessageBodyPart} of the REGISTER response
     * @return {@link Intent} with the service state change action, service type SIP
     * and ServiceStatus.SUCCESS.<br />
     * The data will be included as a String object if the MessageBodyPart
     * can be correctly transcoded with its Charset, or as a
     * byte array otherwise.
     * <br/>
     * The extra "data" field can be one of:
     * <ul>
     * <li>A byte[] containing the raw message body part data from the REGISTER response
     *     if the decoded data can not be encoded again with the charset.
     * <li>The decoded data otherwise.
     * </ul>
     * The charset is taken from the part's Encoding attribute if it is supported, else the default charset is used.
     */
    private static Intent createIntentForPayloadPart(MessageBodyPart part) {
        final String encoding = part.getEncoding();
        final Charset payloadCharset;

        // An empty or unsupported encoding falls back to the platform default charset. An illegal
        // charset name makes Charset.isSupported throw rather than return false.
        if (!TextUtils.isEmpty(encoding) && Charset.isSupported(encoding)) {
            payloadCharset = Charset.forName(encoding);
        } else {
            payloadCharset = Charset.defaultCharset();
        }

        final Intent sipPayloadIntent = new Intent("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        sipPayloadIntent.putExtra("serviceType", DeskPhoneServiceType.SIP.toString());
        sipPayloadIntent.putExtra("status", ServiceStatus.SUCCESS.toString());

        // Charset.decode replaces malformed input instead of failing. The encode check below fails
        // only when the decoded characters cannot be mapped back; for example, a byte 0xFF under
        // US-ASCII decodes to U+FFFD, which US-ASCII cannot encode.
        final CharBuffer decoded = payloadCharset.decode(ByteBuffer.wrap(part.getData()));
        // We will determine if the part is a string or byte[] based on attempting encoding the decoded string into a
        // ByteBuffer using the payloadCharset.
        try {
            payloadCharset.newEncoder().encode(decoded);
            Log.d("payload data is a string");
            // We will send the decoded string if this succeeds without error
            sipPayloadIntent.putExtra("data", payloadCharset.decode(ByteBuffer.wrap(part.getData())));
        } catch (CharacterCodingException e) {
            // The decoded data can not be encoded with the charset
            Log.d("payload data is a byte[]");
            // We will send the byte[]
            sipPayloadIntent.putExtra("data", part.getData());
        }

        return sipPayloadIntent;
    }

    /**
     * Check whether this is SIP signaling server.<br/>
     *
     * @return false if the hostname is the default one set by CSDK when registering
     * against HTTP, otherwise true.
     */
    private static boolean isSIPSignalingServer(SignalingServer signalingServer) {
        // default value set by CSDK when registering against HTTP
        return !DEFAULT_HTTP_SERVER_IN_CSDK.equals(signalingServer.getHostname());
    }

    /**
     * The actions from the Platform which are intended to be executed in the communication
     * stack scope. These are handled internally by {@link DeskPhoneServiceImpl#performPendingAction()}.
     */
    private enum ActionType {
        CONFIGURE,
        LOGIN
    }
}
