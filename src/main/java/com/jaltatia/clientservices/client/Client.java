package com.jaltatia.clientservices.client;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.common.SecurityPolicyConfiguration;
import com.jaltatia.clientservices.downloadservice.DownloadService;
import com.jaltatia.clientservices.downloadservice.DownloadServiceImpl;
import com.jaltatia.clientservices.media.LogProvider;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.MediaServicesProvider;
import com.jaltatia.clientservices.media.VoIPConfigurationAudio;
import com.jaltatia.clientservices.media.VoIPConfigurationVideo;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.provider.certificate.internal.AndroidCertificateProviderSecurityPolicy;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserConfiguration;
import com.jaltatia.sonic.SonicApp;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.HostnameVerifier;

/**
 * Manages the lifetime of the Client Library.
 */

public class Client {
    /**
     * Declared before the static block, so it is created before the native libraries load.
     */
    private static final LogProvider mediaEngineLogProvider = new MediaEngineLogProvider();

    static {
        // Loaded in dependency order: the shared C++ runtime first, and the services library that
        // builds on the others last. A reordering can make a load fail with UnsatisfiedLinkError.
        java.lang.System.loadLibrary("c++_shared");
        java.lang.System.loadLibrary("rvVideoCodec");
        java.lang.System.loadLibrary("avayaclientmedia");
        java.lang.System.loadLibrary("Sonic");
        java.lang.System.loadLibrary("avayaclientservices");
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private long mNativeStorage = 0;
    private final CopyOnWriteArraySet<ClientListener> mListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<DefaultNetworkListener> mDefaultNetworkListeners = new CopyOnWriteArraySet<>();
    private final Context mContext;
    @SuppressWarnings("FieldCanBeLocal")
    private HostnameVerifier mHostnameVerifier = null;

    private final MediaServicesInstance mediaServices;
    private final CallbackHandler mCallbackHandler;
    private final CertificateManager mCertificateManager;
    private final TelephonyManager mTelephonyManager;
    private final DownloadService mDownloadService;
    private PlatformServices mPlatformServices = null;

    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration", "unused"})



    /**
     * Creates the instance variables for the Client Library.
     * <p>
     * Any Java object in the Client Library with the prefix "m" is an instance variable.
     *
     * @param clientConfiguration    for the Client Library.
     * @param application            single instance of the application.
     * @param listener               for the Client Library.
     *                               The caller should use this listener to be notified on
     *                               interesting events that this Client Library gathers.
     * @param looper                 for the Client Library.
     *                               That is where callbacks will be delivered for this Client Library.
     */

    public Client(ClientConfiguration clientConfiguration, Application application,
                  ClientListener listener, Looper looper) {
        // Set first because validateClientConfiguration checks permissions through this context.
        mContext = application.getApplicationContext();

        // Throws SecurityException before any global state is touched, leaving App and the
        // platform services unset.
        validateClientConfiguration(clientConfiguration);

        // Must precede every App.getContext call below.
        App.set(application);
        SecurityPolicyConfiguration securityPolicy = clientConfiguration.getSecurityPolicyConfiguration();
        mCertificateManager = new CertificateManager(new AndroidCertificateProviderSecurityPolicy(
                true, securityPolicy.isPrivateTrustStoreEnabled(), securityPolicy.getTrustStoreMode()));
        mDownloadService = new DownloadServiceImpl();

        mPlatformServices= new PlatformServicesImpl(App.getContext());
        setPlatformServices(mPlatformServices);
        CpuWakeLock.setPlatformServices(mPlatformServices);
        // The log provider and level are set before the media provider instance is created, so its
        // start-up messages already go through the Client log.
        MediaServicesInstance.setLogProvider(mediaEngineLogProvider);
        MediaServicesInstance.setLogLevel(MediaEngineLogProvider.convertLogLevel(getLogLevel()));


        VoIPConfigurationAudio voIPAudioConfig =
                clientConfiguration.getMediaConfiguration().getVoIPConfigurationAudio();
        VoIPConfigurationVideo voIPVideoConfig=
                clientConfiguration.getMediaConfiguration().getVoIPConfigurationVideo();
        mediaServices = MediaServicesProvider.newProviderInstance(App.getContext(), voIPAudioConfig, voIPVideoConfig);



        // Must exist before nativeInit, since onCallbacksPending posts to it and would throw while
        // it is still null.
        mCallbackHandler = new CallbackHandler(this, looper);

        // The first listener is registered before nativeInit, so it is already in the set when
        // native start-up runs.
        addListener(listener);

        // Takes the native engine handle from the media services built just above, which is why
        // they must be created first.
        nativeInit(clientConfiguration, mediaServices.getNativeMediaEngine());



        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        SonicApp.setContext(App.getContext());
    }

    /**
     * Creates the instance variables for the Client Library.
     * <p>
     * Any Java object in the Client Library with the prefix "m" is an instance variable.
     *
     * @param clientConfiguration for the Client Library
     * @param application         single instance of the application.
     * @param listener            for the Client Library.
     *                            The caller should use this listener to be notified on
     *                            interesting events that this Client Library gathers.
     */

    public Client(ClientConfiguration clientConfiguration, Application application, ClientListener listener) {
        // Callbacks are then delivered on the main thread.
        this(clientConfiguration, application, listener, Looper.getMainLooper());
    }

    /**
     * Returns the log level.
     *
     * @return the log level. Log provider, user passed via ClientConfiguration, can filter these
     * out based on severity.
     */
    @SuppressWarnings("unused")
    public static LogLevel getLogLevel() {
        return Log.getLogLevel();
    }

    /**
     * Sets the log level.
     *
     * @param logLevel the log level to set.
     */
    @SuppressWarnings("unused")
    public static void setLogLevel(final LogLevel logLevel) {
        // Java, native and media levels are updated in that order. The media level is derived from
        // the value just stored, not from the argument.
        Log.setLogLevel(logLevel);
        nativeSetLogLevel(logLevel.intValue());
        MediaServicesInstance.setLogLevel(MediaEngineLogProvider.convertLogLevel(getLogLevel()));
    }

    /**
     * Allows the log listener, which the Client Library pushes log messages to, to be set.
     *
     * @param logListener to set.
     */
    @SuppressWarnings("unused")
    public static void setLogListener(final LogListener logListener) {
        Log.setLogListener(logListener);
        nativeSetLogListener(logListener);
    }

    /**
     * Returns the installed CertificateManager.
     *
     * @return the installed CertificateManager.
     */
    @SuppressWarnings("unused")
    public CertificateManager getCertificateManager() {
        return mCertificateManager;
    }

    /**
     * Returns the installed DownloadService.
     *
     * @return the installed DownloadService.
     */
    @SuppressWarnings("unused")
    public DownloadService getDownloadService() {
        return mDownloadService;
    }

    /**
     * Allows the listener for this instance of the Client Library to be added.
     *
     * @param listener to add.
     */
    public void addListener(ClientListener listener) {
        mListeners.add(listener);
    }

    /**
     * Allows the listener for this instance of the Client Library to be removed.
     *
     * @param listener to remove.
     */
    public void removeListener(ClientListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Allows a DefaultNetworkListener to be added.
     */
    public void addDefaultNetworkListener(DefaultNetworkListener listener){
        mDefaultNetworkListeners.add(listener);
    }

    /**
     * Allows a DefaultNetworkListener to be removed.
     */
    public void removeDefaultNetworkListener(DefaultNetworkListener listener){
        mDefaultNetworkListeners.remove(listener);
    }

    
    /**
     * Returns the interface that is used for providing access to the general Media Engine.
     */
    @SuppressWarnings("unused")
    public MediaServicesInstance getMediaEngine() {
        return mediaServices;
    }

    private String getDeviceCellularNumber() {
        return mTelephonyManager.getLine1Number();
    }
    
    /** 
     * Initializes the Client Object.
     *
     * @param config set of configuration parameters.
     * @param nativeMediaEngine    instance to the native media engine
     */

    @SuppressWarnings({"UnusedDeclaration"})
    private native void nativeInit(ClientConfiguration config, long nativeMediaEngine);

    /**
     * Sets the log level
     *
     * @param level the log level.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    private static native void nativeSetLogLevel(int level);

    /**
     * Sets the log listener, which the Client Library will push log messages to.
     *
     * @param listener that will get notified.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    private static native void nativeSetLogListener(final LogListener listener);

    /**
     * This method is only to be used by the library.
     */
    private static native void setPlatformServices(PlatformServices services);

    private void onCreateUserSuccess(User user, CreateUserCompletionHandler completionHandler) {
        // A null handler means the result is discarded.
        if (completionHandler != null) completionHandler.onSuccess(user);
    }

    private void onCreateUserFailed(UserCreatedFailureReason failureReason, CreateUserCompletionHandler completionHandler) {
        if (completionHandler != null) completionHandler.onError(new UserCreatedException(failureReason));
    }

    @Deprecated
    @SuppressWarnings("UnusedDeclaration")
    private void onUserRemoved(User user) {
        for (ClientListener listener : mListeners) {
            listener.onClientUserRemoved(this, user);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onUserCreated(User user) {
        for (ClientListener listener : mListeners) {
            listener.onClientUserCreated(this, user);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onShutdown() {
        // Order: native resources, then the App context, then media, then listeners, then platform
        // services. Listeners run after the native side and media have already been released.
        dispose();
        App.release();
        mediaServices.close();
        
        for (ClientListener listener : mListeners) {
            listener.onClientShutdown(this);
        }

        mPlatformServices.cleanup();
    }

    /**
     * Shuts down this instance of the Client Library.
     *
     * @param fullShutdown specifies whether the Client Library should shut down entirely.
     */
    @SuppressWarnings("UnusedDeclaration")
    public native void shutdown(boolean fullShutdown);

    /**
     * Creates a user for the Client Library.
     *
     * @param userConfiguration    for the user to be created.
     * @param completionHandler for the user to be created.
     */
    @SuppressWarnings("UnusedDeclaration")
    public native void createUser(UserConfiguration userConfiguration, CreateUserCompletionHandler completionHandler);

    /**
     * Removes the user specified in the arguments of this method.
     *
     * @param user             to be removed.
     * @param deleteExistingData determines whether to remove any data that is associated with the user that is being removed before removing the user.
     */
    @SuppressWarnings("UnusedDeclaration")
    public native void removeUser(User user, boolean deleteExistingData);

    private void onCallbacksPending(){
    	// Only a wake-up. The message content is ignored, and each delivered message triggers one
    	// processCallbacks pass on the handler's looper.
    	mCallbackHandler.sendEmptyMessage(0);
    }
    
    /**
     * Disposes of all resources for the library.
     */
    private native void dispose();

    /**
     * Processes the callbacks of this instance of the Client Library.
     */
    private native void processCallbacks();

    
    /**
     * Static, so it holds no implicit reference to Client. Together with the weak reference, this
     * means queued messages do not keep the Client alive.
     */
    private final static class CallbackHandler extends Handler {
 
        private final WeakReference<Client> mClientRef;
        
        public CallbackHandler(Client client, Looper looper){
        	super(looper);
        	mClientRef = new WeakReference<>(client);        	
        }
 
        @Override
        public void handleMessage(Message msg){
            Client client = mClientRef.get();
            
            // If the Client has been collected, pending messages are dropped silently.
            if (client != null) {
            	client.processCallbacks();
            }
        }
    }


    private void onIdentityCertificateEnrollmentFailed(final int errorCode, final String errorType, final String message) {
        for(ClientListener listener : mListeners) {
            listener.onIdentityCertificateEnrollmentFailed(this, errorCode, errorType, message);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private boolean isDeviceCellularCapable() {
        // True only when the SIM is ready. Absent, locked or unknown SIM states count as not
        // cellular-capable.
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @SuppressWarnings("UnusedDeclaration")
    private void onProcessBoundToCellular(boolean bIsProcessBoundToCellular){
        for(DefaultNetworkListener listener : mDefaultNetworkListeners){
            listener.onClientProcessBoundToCellular(this, bIsProcessBoundToCellular);
        }
    }

    private void validateClientConfiguration(ClientConfiguration clientConfiguration){
        // Only checked when binding to cellular is enabled, and either permission is enough.
        if (clientConfiguration.isBindProcessToCellularEnabled()) {
            if (!hasPermission(Manifest.permission.CHANGE_NETWORK_STATE) &&
                    !hasPermission(Manifest.permission.WRITE_SETTINGS)) {
                String errorMessage = "Application was not granted either of these permissions: android.permission.CHANGE_NETWORK_STATE, " +
                        "android.permission.WRITE_SETTINGS.";
                Log.writeMessage(LogLevel.ERROR, errorMessage);
                throw new SecurityException(errorMessage);
            }
        }
    }

    private boolean hasPermission(String permission) {
        // Checks the permission for this process and uid, not for a caller.
        int ret = mContext.checkPermission(permission, Process.myPid(), Process.myUid());
        return (PackageManager.PERMISSION_GRANTED == ret);
    }


    /**
     * Returns the version of this instance of the Client Library.
     *
     * @return the version of this instance of the Client Library.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static native String getVersion();

    private static class MediaEngineLogProvider implements LogProvider {
        @Override
        public void onLogMessage(final String message, final com.jaltatia.clientservices.media.LogLevel level, final String tag) {
            Log.writeMessage(convertLogLevel(level), tag, message);
        }

        /**
         * Any value not listed falls back to ERROR.
         */
        static LogLevel convertLogLevel(com.jaltatia.clientservices.media.LogLevel logLevel) {
            switch(logLevel) {
                case ERROR: return LogLevel.ERROR;
                case WARN:  return LogLevel.WARNING;
                case INFO:  return LogLevel.INFO;
                case DEBUG: return LogLevel.DEBUG;
                default: return LogLevel.ERROR;
            }
        }

        static com.jaltatia.clientservices.media.LogLevel convertLogLevel(LogLevel logLevel) {
            switch(logLevel) {
                case ERROR:   return com.jaltatia.clientservices.media.LogLevel.ERROR;
                case WARNING: return com.jaltatia.clientservices.media.LogLevel.WARN;
                case INFO:    return com.jaltatia.clientservices.media.LogLevel.INFO;
                case DEBUG:   return com.jaltatia.clientservices.media.LogLevel.DEBUG;
                default: return com.jaltatia.clientservices.media.LogLevel.ERROR;
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when a client messages is logged.
     *
     * @see LogLevel
     */
    public interface LogListener {
        /**
         * Called when a log message is logged.
         *
         * @param logLevel the severity of the log message.
         * @param tag      to describe the source of the log message.
         * @param message  the log content.
         */
        void onLogMessage(final LogLevel logLevel, final String tag, final String message);
    }

    /**
     * Sets the severity of the log messages to be logged.
     */
    public enum LogLevel {
        /**
         * These indexes are what nativeSetLogLevel receives. Changing a number changes what is
         * sent to native code.
         */
        ERROR(0),
        WARNING(1),
        INFO(2),
        DEBUG(3);

        private final int index;

        private LogLevel(int level) {
            this.index = level;
        }

        /**
         * Returns the real value for the chosen log severity level.
         *
         * @return the value for the chosen log severity level.
         */
        @SuppressWarnings("unused")
        public int intValue() {
            return this.index;
        }
    }
}
