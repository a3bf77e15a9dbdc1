/*
 * Connects the media engine's Android audio path to the app-facing audio interface. It owns a
 * native peer, a device manager chosen by platform, and a platform effect object and a software
 * effect object, and it forwards device and mode calls to the manager. Driver callbacks for
 * recording start and stop set or clear the session id. Each session change, device change or
 * effect-mode change reruns configureAudioAlgorithms, which picks, separately for echo
 * cancellation, gain control and noise suppression, between the platform effect and the software
 * one. A read/write lock lets ordinary calls run concurrently, while shutdown takes the write
 * lock, tears the helpers down and nulls them, so later calls find null and only log.
 */
package com.jaltatia.clientservices.media;

import android.content.Context;
import android.os.Build;

import com.jaltatia.clientservices.media.gui.NativeObject;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implementation of the {@link AudioInterface}.
 */
class AndroidAudioInterface extends NativeObject implements AudioInterface, AudioDeviceManagerListener, AudioStateListener {
    private static final Logger mLogger = Logger.getInstance(AndroidAudioInterface.class);

    /**
     * Built once at class initialization from the static Build fields, and logged again each time
     * LogInfo runs.
     */
    static final String mSoftwareInfo =
            "Android SDK: " + Build.VERSION.SDK_INT +
            ", Release: " + Build.VERSION.RELEASE +
            ", Brand: " + Build.BRAND +
            ", Device: " + Build.DEVICE +
            ", Id: " + Build.ID;
    
    /**
     * Hardware counterpart of mSoftwareInfo, also fixed when the class loads.
     */
    static final String mHardwareInfo = 
            "Hardware: " + Build.HARDWARE +
            ", Manufacturer: " + Build.MANUFACTURER +
            ", Model: " + Build.MODEL +
            ", Product: " + Build.PRODUCT;
    
    /**
     * Logged once for each constructed instance.
     */
    static final String mModel = " Build.MODEL: '" + Build.MODEL + "'";


    /**
     * Static caches shared by every instance. They are filled on the first LogInfo call and reused
     * afterwards, so the reported blacklist state stays the same for the life of the process.
     */
    private static String mHardwareBlackList = null;
    private static String mSoftwareBlackList = null;

    private Context mContext = null;
    /**
     * Handle to the native media engine. It is passed to the native peer, to the software effects
     * and to each audio file player.
     */
    private long mNativeMediaEngine = 0;

    private VoIPConfigurationAudio mConfig = null;

    /**
     * Current audio session id, -1 when there is no active session.
     */
    private int mSessionId = -1;

    /**
     * Two effect paths: platform effects attached to the recording session, and the engine's
     * software processing. For each effect, configureAudioAlgorithms turns on at most one of them.
     */
    private AudioEffectNative mAudioEffectNative = null;
    private AudioEffectSoftware mAudioEffectSoftware = null;

    /**
     * Null after shutdown, so every delegating method checks it while holding the read lock.
     */
    private AudioDeviceManager mAudioDeviceManager = null;

    private AndroidMediaDriver mDriver = null;

    /**
     * Three independent mute sources, guarded by this object's monitor. The capture and playback
     * mute states are derived from them and never set directly.
     */
    private boolean mAppMute = false;
    private boolean mSafeMute = false;
    private boolean mSpeakerMute = false;

    /**
     * Normal operations take the read lock so they can run concurrently. Only shutdown takes the
     * write lock, so teardown waits for calls already in progress and no new call starts while it
     * runs. The read lock is reentrant, which lets onStartRecording, setAudioSessionId and
     * configureAudioAlgorithms nest while each acquires it.
     */
    private ReentrantReadWriteLock mRWLock = null;

    /**
     * Creates the native peer before the effect objects, registers this object with the driver for
     * record and playback callbacks, and chooses the device manager by platform.
     */
    AndroidAudioInterface(Context context, long nativeMediaEngine, AndroidMediaDriver driver,
            VoIPConfigurationAudio config) {
        mLogger.logI("AndroidAudioInterface", "{0}", mModel);
        //TODO: validate native media engine reference.
        mContext = context;
        mNativeMediaEngine = nativeMediaEngine;
        mDriver = driver;        
        mConfig = config;

        createNativeObject(mNativeMediaEngine);

        mAudioEffectNative = new AudioEffectNative();
        mAudioEffectSoftware = new AudioEffectSoftware(mNativeMediaEngine);

        // From here on the driver can deliver onStartRecording and the other status callbacks to
        // this object.
        mDriver.setStatusListener(this);

        if (MediaServicesInstance.IsVantagePlatform()) {
            mAudioDeviceManager = new VantageDeviceManager(mContext, this);
        }
        else {
            mAudioDeviceManager = new AndroidDeviceManager(mContext, this);
        }
        
        mRWLock = new ReentrantReadWriteLock();
    }
    
    /**
     * Builds the YES/NO summary for the three platform effects on the first call and returns the
     * cached string on later calls. It is not synchronized.
     */
    private String GetHardwareBlacklist()
    {
        if(mHardwareBlackList == null){
            
            //WebRtcAudioEffects class provides the means for determining
            //via a blacklist whether or not native AudioEffect algorithms
            //cannot be used. 

            mHardwareBlackList = new String(
                    "Is HW Blacklisted?"
                    + "  AEC:" + ((WebRtcAudioEffects.isAcousticEchoCancelerBlacklisted())? "YES" : "NO")
                    + ", AGC:" + ((WebRtcAudioEffects.isAutomaticGainControlBlacklisted())? "YES" : "NO")
                    + ", NS:" + ((WebRtcAudioEffects.isNoiseSuppressorBlacklisted())? "YES" : "NO"));
        }
               
        return mHardwareBlackList;
    }
    /**
     * Same caching as GetHardwareBlacklist, but it queries the software effect object. On the
     * first call mAudioEffectSoftware must be non-null, which LogInfo checks before calling it.
     */
    private String GetSoftwareBlacklist()
    {
        if(mSoftwareBlackList == null){
            mSoftwareBlackList = new String(
                      "Is SW Blacklisted?"
                     + "  AEC:" + ((mAudioEffectSoftware.isBlackListedForEchoCancellation())? "YES" : "NO")
                     + ", AGC:" + ((mAudioEffectSoftware.isBlackListedForAutomaticGainControl())? "YES" : "NO")
                     + ", NS:" + ((mAudioEffectSoftware.isBlackListedForNoiseSuppression())? "YES" : "NO"));
        }
               
        return mSoftwareBlackList;
    }

    /**
     *  Release resources and shutdown audio interface.
     */
    void shutdown() {
        // The write lock waits for every read-locked call to finish, so no helper is torn down in
        // the middle of a call.
        mRWLock.writeLock().lock();
        mLogger.logI("shutdown", "");
        
        // Null checks to handle concurrent shutdown.
        try {
            // Each helper is shut down and then nulled so later calls take their null branches. If
            // a step throws, the catch logs it and the remaining steps, destroy included, do not
            // run.
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.shutdown();
                mAudioDeviceManager = null;
            }

            if (mAudioEffectNative != null) {
                mAudioEffectNative.shutdown();
                mAudioEffectNative = null;
            }

            if (mAudioEffectSoftware != null) {
                mAudioEffectSoftware.shutdown();
                mAudioEffectSoftware = null;
            }

            if (mDriver != null) {
                // Unregisters this object so the driver stops calling back into it after shutdown.
                mDriver.setStatusListener(null);
                mDriver = null;
            }
            mContext = null;
            // Release the native object last.
            destroy();
        }
        catch (Exception e){
            mLogger.logE("shutdown", "Exception: {0}", e);
        }
        finally {
            mRWLock.writeLock().unlock();
        }
    }

    // Package access...
    void setAudioSessionId(int sessionId) {
        // Holding the read lock keeps shutdown from nulling the effect objects while the session
        // is being applied.
        mRWLock.readLock().lock();
        
        // Null checks to handle concurrent shutdown.
        try {
            mLogger.logD("setAudioSessionId", ": {0}", sessionId);
           
            
            // Stored before configureAudioAlgorithms runs, because that method reads it. Any id
            // other than -1 applies the effects, and -1 stops the platform ones.
            mSessionId = sessionId;
            if (mAudioEffectNative != null) 
            {            
            	mAudioEffectNative.setAudioSessionId(sessionId);
            }
            else
            {
            	mLogger.logE("setAudioSessionId", "mAudioEffectNative is null");
            }
        
            // attempt to log the SW/HW algorithm info
            LogInfo();
           
            // Runs on every session change, including the -1 that onStopRecording sets.
            configureAudioAlgorithms();
        }
        catch (Exception e){
            mLogger.logE("setAudioSessionId", "Exception: {0}", e);
        }
        finally {
            mRWLock.readLock().unlock();
        }
    }

    public VoIPConfigurationAudio getVoIPConfigurationAudio() {
        mLogger.logD("getVoIPConfigurationAudio", "= {0}", mConfig);
        return mConfig;
    }
    
    @Override
    public void registerRecordPlayStatusListener(AudioRecordPlayStatusListener listener) {
        // don't mark exception for requesting feature that is not implemented
        mLogger.logD("registerRecordPlayStatusListener", "**does nothing**");
    }

    /**
     * Logs the build strings and the blacklist summaries on every session change. The summaries
     * come from the static caches after their first computation.
     */
    private void LogInfo()
    {
        mLogger.logI("LogInfo", "{0}", mSoftwareInfo);    
        mLogger.logI("LogInfo", "{0}", mHardwareInfo);
        
        //WebRtcAudioEffects class provides the means for determining
        //via a blacklist whether or not native AudioEffect algorithms
        //cannot be used.
        mLogger.logI("LogInfo", "{0}", GetHardwareBlacklist());     
        // Guards GetSoftwareBlacklist, which dereferences mAudioEffectSoftware on its first call.
        if(mAudioEffectSoftware != null){
            mLogger.logI("LogInfo", "{0}", GetSoftwareBlacklist());
        }
    }

    /**
     * Returns null if the manager is gone or throws, so callers must handle a null list.
     */
    @Override
    public List<AudioDevice> getDevices() {
        mRWLock.readLock().lock();

        List<AudioDevice> deviceList = null;
        try {
            if (mAudioDeviceManager != null) {
                deviceList = mAudioDeviceManager.getDevices();
            } else {
                mLogger.logE("getDevices", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("getDevices", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return deviceList;
    }

    /**
     * Null after shutdown or on error. The algorithm selection dereferences this result, so a null
     * here ends up as an exception that configureAudioAlgorithms catches and logs.
     */
    @Override
    public AudioDevice getActiveDevice() {
        mRWLock.readLock().lock();

        AudioDevice activeAudioDevice = null;
        try {
            if (mAudioDeviceManager != null) {
                activeAudioDevice = mAudioDeviceManager.getActiveDevice();
            } else {
                mLogger.logE("getActiveDevice", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("getActiveDevice", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return activeAudioDevice;
    }

    @Override
    public AudioDevice getUserRequestedDevice() {
        mRWLock.readLock().lock();
        AudioDevice requestedAudioDevice = null;
        try {
            if (mAudioDeviceManager != null) {
                requestedAudioDevice = mAudioDeviceManager.getUserRequestedDevice();
            } else {
                mLogger.logE("getUserRequestedDevice", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("getUserRequestedDevice", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return requestedAudioDevice;
    }

    /**
     * Returns false both when the manager rejects the device and when the manager is unavailable.
     */
    @Override
    public boolean setUserRequestedDevice(AudioDevice newDevice) {
        mRWLock.readLock().lock();
        boolean result = false;
        try {
            if (mAudioDeviceManager != null) {
                result = mAudioDeviceManager.setUserRequestedDevice(newDevice);
            } else {
                mLogger.logE("setUserRequestedDevice", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("setUserRequestedDevice", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return result;
    }

    /**
     * After shutdown the listener is dropped and only a log line is written.
     */
    @Override
    public void addAudioDeviceListener(AudioDeviceListener listener) {
        mRWLock.readLock().lock();
        try {
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.addAudioDeviceListener(listener);
            } else {
                mLogger.logE("addAudioDeviceListener", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("addAudioDeviceListener", "Exception: {0}", e);

        } finally {
            mRWLock.readLock().unlock();
        }
    }

    @Override
    public void removeAudioDeviceListener(AudioDeviceListener listener) {
        mRWLock.readLock().lock();
        try {
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.removeAudioDeviceListener(listener);
            } else {
                mLogger.logE("removeAudioDeviceListener", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("removeAudioDeviceListener", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * Called from native when codec has been changed.
     */
    @SuppressWarnings("unused") // Call from native
    private void onCodecTypeChanged(boolean wideband) {
        // Forwards the bandwidth change to the device manager only. The effect configuration is
        // left as it is.
        mRWLock.readLock().lock();
        try {
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.onCodecTypeChanged(wideband);
            } else {
                mLogger.logE("onCodecTypeChanged", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("onCodecTypeChanged", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * Callback for when active audio device changes.
     */
    @Override
    public void onActiveDeviceChanged(AudioDevice newDevice) {
        // Reapplies the effects because the choice depends on the device. A Bluetooth headset
        // turns DEFAULT effects off, and the speaker selects the speakerphone echo sub-mode.
        configureAudioAlgorithms();
    }

    /**
     * This mute covers both directions: playback through the driver (combined with speaker mute)
     * and capture through updateAudioMute. Example: with speaker mute on, setSafeMute(false) still
     * leaves playback muted. Without a driver, the flag is not stored either.
     */
    @Override
    public synchronized void setSafeMute(boolean muted) {
        if (mDriver != null) {
            mSafeMute = muted;
            mDriver.setPlaybackMute(mSafeMute || mSpeakerMute);
            updateAudioMute();
        } else {
            mLogger.logE("setSafeMute", "mDriver is null");
        }
    }

    /**
     * Capture stays muted while the app flag or the safe flag is set. For example, after
     * setSafeMute(true), mute(false) keeps capture muted until setSafeMute(false).
     */
    private synchronized void updateAudioMute() {
        // If we are app muted or safe muted, we need to mute our
        // record channel.
        setAudioMute(mAppMute || mSafeMute);
    }

    @Override
    public void setMode(AudioMode mode) {
        //ReadLock to prevent shutdown of manager while running.
        mRWLock.readLock().lock();
        try {
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.setMode(mode);
            } else {
                mLogger.logE("setMode", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("setMode", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    @Override
    public AudioMode getMode() {
        mRWLock.readLock().lock();
        //ReadLock to prevent shutdown of manager while running.
        AudioMode audioMode = null;
        try {
            if (mAudioDeviceManager != null) {
                audioMode = mAudioDeviceManager.getMode();
            } else {
                mLogger.logE("getMode", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("getMode", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return audioMode;
    }

    /**
     * Returns false on failure or after shutdown, which callers cannot tell apart from the manager
     * declining.
     */
    @Override
    public boolean yieldBluetooth() {
        mRWLock.readLock().lock();
        //ReadLock to prevent shutdown of manager while running.
        boolean result = false;
        try {
            if (mAudioDeviceManager != null) {
                result = mAudioDeviceManager.yieldBluetooth();
            } else {
                mLogger.logE("yieldBluetooth", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("yieldBluetooth", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return result;
    }

    @Override
    public boolean setYieldBluetoothOnPhoneCall(boolean yieldBluetoothOnPhoneCall) {
        // ReadLock to prevent shutdown of manager while running.
        mRWLock.readLock().lock();
        boolean result = false;
        try {
            if (mAudioDeviceManager != null) {
                result = mAudioDeviceManager.setYieldBluetoothOnPhoneCall(yieldBluetoothOnPhoneCall);
            } else {
                mLogger.logE("setYieldBluetoothOnPhoneCall", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("setYieldBluetoothOnPhoneCall", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return result;
    }

    @Override
    public boolean isYieldBluetoothOnPhoneCall() {
        mRWLock.readLock().lock();
        // ReadLock to prevent shutdown of manager while running.
        boolean result = false;
        try {
            if (mAudioDeviceManager != null) {
                result = mAudioDeviceManager.isYieldBluetoothOnPhoneCall();
            } else {
                mLogger.logE("isYieldBluetoothOnPhoneCall", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("isYieldBluetoothOnPhoneCall", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return result;
    }

    /**
     * Always returns true. Whether capture is actually muted also depends on the safe flag.
     */
    @Override
    public synchronized boolean mute(boolean state) {
        mLogger.logI("mute", ": {0}", state);
        mAppMute = state;
        updateAudioMute();
        return true;
    }

    /**
     * Reports only the app flag, not whether the safe flag is muting capture as well.
     */
    @Override
    public synchronized boolean isMuted() {
        mLogger.logD("isMuted", "= {0}", mAppMute);
        return mAppMute;
    }

    /**
     * The native speaker mute combines this flag with the safe flag. The driver's playback mute is
     * updated only by setSafeMute.
     */
    @Override
    public synchronized boolean muteSpeaker(boolean state) {
        mLogger.logI("muteSpeaker", ": {0}", state);
        mSpeakerMute = state;
        setSpeakerMute(state || mSafeMute);
        return true;
    }

    @Override
    public synchronized boolean isSpeakerMuted() {
        mLogger.logD("isSpeakerMuted", "= {0}", mSpeakerMute);
        return mSpeakerMute;
    }

    /**
     * Each call creates a new player bound to the same native engine and the configured tone file
     * path.
     */
    @Override
    public AudioFilePlayer createAudioFilePlayer(Context context, AudioFilePlayerListener audioFilePlayerListener) {
        return new AudioFilePlayerImpl(context, mNativeMediaEngine, audioFilePlayerListener, mConfig.getToneFilePath());
    }

    /**
     * The mode is stored in the shared configuration even when there is no session, and effects
     * are reapplied only if the mode changed. With no session, configureAudioAlgorithms only stops
     * the platform effects, and the new mode takes effect at the next setAudioSessionId. Returns
     * true whenever it completes.
     */
    @Override
    public boolean setEchoCancellationMode(EchoCancellationMode mode) {
        boolean result = true;
        if (mode != mConfig.getEchoCancellationMode()) {
            mConfig.setEchoCancellationMode(mode);
            result = configureAudioAlgorithms();
        }
        return result;
    }

    @Override
    public EchoCancellationMode getEchoCancellationMode() {
        return mConfig.getEchoCancellationMode();
    }

    /**
     * Same store-then-reconfigure pattern as setEchoCancellationMode: an unchanged value returns
     * true without reapplying.
     */
    @Override
    public boolean setEchoCancellationMobileMode(EchoCancellationMobileMode mode) {
        // TODO: wait for a method to set this as we might need to change the algorithm
        // TODO: in RTC if the device changed.
        boolean result = true;
        if (mode != mConfig.getEchoCancellationMobileMode()) {
            mConfig.setEchoCancellationMobileMode(mode);
            result = configureAudioAlgorithms();
        }
        return result;
    }

    @Override
    public EchoCancellationMobileMode getEchoCancellationMobileMode() {
        return mConfig.getEchoCancellationMobileMode();
    }

    /**
     * Stored as the transmit noise-suppression mode, and reapplied only on change.
     */
    @Override
    public boolean setNoiseSuppressionMode(NoiseSuppressionMode mode) {
        boolean result = true;
        if (mode != mConfig.getTransmitNoiseSuppressionMode()) {
            mConfig.setTransmitNoiseSuppressionMode(mode);
            result = configureAudioAlgorithms();
        }
        return result;
    }

    @Override
    public NoiseSuppressionMode getNoiseSuppressionMode() {
        return mConfig.getTransmitNoiseSuppressionMode();
    }

    /**
     * Stored as the transmit gain-control mode, and reapplied only on change.
     */
    @Override
    public boolean setAutomaticGainControlMode(AutomaticGainControlMode mode) {
        boolean result = true;
        if (mode != mConfig.getTransmitAutomaticGainControlMode()) {
            mConfig.setTransmitAutomaticGainControlMode(mode);
            result = configureAudioAlgorithms();
        }
        return result;
    }

    @Override
    public AutomaticGainControlMode getAutomaticGainControlMode() {
        return mConfig.getTransmitAutomaticGainControlMode();
    }


    /**
     * Only stores the configuration. It reaches the software gain control the next time
     * applySoftwareAutomaticGainControl runs with a mode other than OFF, such as at the next
     * session start or device change. The logging dereferences config, so a null argument throws.
     */
    @Override
    public boolean setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration config) {
        mLogger.logI("setAutomaticGainControlConfiguration",
                ": limiterEnable: {0}, targetLeveldBOv: {1}, digitalCompressionGaindB: {2}",
                config.isLimiterEnabled(), config.getTargetLeveldBOv(), config.getDigitalCompressionGaindB());
        mConfig.setAutomaticGainControlConfiguration(config);
        return true;
    }

    @Override
    public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration() {
        AutomaticGainControlConfiguration result = mConfig.getAutomaticGainControlConfiguration();
        mLogger.logD("getAutomaticGainControlConfiguration",
                "= limiterEnable:{0} targetLeveldBOv: {1} digitalCompressionGaindB: {2}",
                result.isLimiterEnabled(), result.getTargetLeveldBOv(), result.getDigitalCompressionGaindB());
        return result;
    }


    /**
     * A session counts as active for any id other than -1, including 0.
     */
    @SuppressWarnings("JavadocReference")
    private boolean isActiveVoIPSession() {
        boolean bResult;
        if(mSessionId != -1){
            bResult = true;
        }
        else
        {
            bResult = false;
        }
        mLogger.logD("isActiveVoIPSession", "= {0}", bResult);
        return bResult;
    }

    /**
     * With a session, applies echo cancellation, then gain control, then noise suppression. If one
     * step throws, the catch logs it and the remaining steps do not run. Without a session, it
     * stops the platform effects and leaves the software ones alone. It returns true whatever the
     * outcome, so the mode setters that call it also report true.
     */
    @SuppressWarnings("JavadocReference")
    private boolean configureAudioAlgorithms() {
        // ReadLock to prevent shutdown while running.
        mRWLock.readLock().lock();
        try {
            if (isActiveVoIPSession()) {
                mLogger.logI("configureAudioAlgorithms",
                        "apply settings to device {0}",
                        getActiveDevice()
                );
                // Both effect objects are required because each apply step drives both of them.
                if ((mAudioEffectNative != null) && (mAudioEffectSoftware != null)) {
                    applyEchoCancellation();
                    applyAutomaticGainControl();
                    applyNoiseSuppression();
                } else {
                    mLogger
                            .logE(
                                    "configureAudioAlgorithms",
                                    " effect is null: mAudioEffectNative={0} mAudioEffectSoftware={1}",
                                    mAudioEffectNative, mAudioEffectSoftware);
                }
            } else {
                mLogger.logD("configureAudioAlgorithms", "stop");
                // Without a session only the platform effects are stopped, and the software modes
                // keep whatever was last applied.
                if (mAudioEffectNative != null) {
                    mAudioEffectNative.stop();
                } else {
                    mLogger.logE("configureAudioAlgorithms", "mAudioEffectNative is null");
                }
            }
        } catch (Exception e) {
            mLogger.logE("configureAudioAlgorithms", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
        return true;
    }

    /**
     * Used only as a log label in getDefaultAudioAlgorithm, so it does not change the result.
     */
    private enum AudioEffect {
        AUTOMATIC_GAIN_CONTROL, ECHO_CANCELLATION, NOISE_SUPPRESSION;
    }

    /**
     * OFF disables both paths, SOFTWARE uses the engine's processing, and ANDROID tries the
     * platform effect first.
     */
    private enum AudioAlgorithm {
        OFF, SOFTWARE, ANDROID
    }

    /**
     * Resolves a DEFAULT mode. The Bluetooth headset check comes first, so it wins even on devices
     * that support platform effects. Next, ANDROID is chosen when the platform supports effects,
     * and SOFTWARE otherwise. All three effects get the same answer.
     */
    @SuppressWarnings("JavadocReference")
    private AudioAlgorithm getDefaultAudioAlgorithm(AudioEffect audioEffect) {
        final String reason;
        final AudioAlgorithm audioAlgorithm;
        if (getActiveDevice().getType() == AudioDevice.Type.BLUETOOTH_HEADSET) {
            reason = "bluetooth connected";
            audioAlgorithm = AudioAlgorithm.OFF;
        } else if (mAudioEffectNative.deviceSupportsAudioEffects()) {
            reason = ">= Jelly Bean";
            audioAlgorithm = AudioAlgorithm.ANDROID;
        } else {
            reason = "default";
            audioAlgorithm = AudioAlgorithm.SOFTWARE;
        }
        mLogger.logI("getDefaultAudioAlgorithm", "({0}) = {1} ({2})", audioEffect, audioAlgorithm, reason);
        return audioAlgorithm;
    }


    /**
     * Outcome by mode: OFF stops both paths, and DEFAULT follows getDefaultAudioAlgorithm. NATIVE
     * tries the platform effect and falls back to software DEFAULT if it fails to start. Any other
     * mode stops the platform effect and passes the mode unchanged to software. Example: DEFAULT
     * on a wired headset with platform support starts the platform effect; if that start returns
     * false, the platform effect is stopped and software runs DEFAULT.
     */
    @SuppressWarnings("JavadocReference")
    private void applyAutomaticGainControl() {
        final AutomaticGainControlMode mode = getAutomaticGainControlMode();
        if (mode.equals(AutomaticGainControlMode.OFF)) {
            mAudioEffectNative.stopAutomaticGainControl();
            applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
        } else if (mode.equals(AutomaticGainControlMode.DEFAULT)) {
            final AudioAlgorithm audioAlgorithm = getDefaultAudioAlgorithm(AudioEffect.AUTOMATIC_GAIN_CONTROL);
            if (audioAlgorithm.equals(AudioAlgorithm.OFF)) {
                mAudioEffectNative.stopAutomaticGainControl();
                applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
            } else {
                // When the algorithm is SOFTWARE, the && short-circuit skips the start attempt and
                // control falls to the else branch.
                if (audioAlgorithm.equals(AudioAlgorithm.ANDROID) && mAudioEffectNative.startAutomaticGainControl()) {
                    applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
                } else {
                    mAudioEffectNative.stopAutomaticGainControl();
                    applySoftwareAutomaticGainControl(AutomaticGainControlMode.DEFAULT);
                }
            }
        } else if (mode.equals(AutomaticGainControlMode.NATIVE)) {
            if (mAudioEffectNative.startAutomaticGainControl()) {
                applySoftwareAutomaticGainControl(AutomaticGainControlMode.OFF);
            } else {
                mAudioEffectNative.stopAutomaticGainControl();
                applySoftwareAutomaticGainControl(AutomaticGainControlMode.DEFAULT);
            }
        } else {
            mAudioEffectNative.stopAutomaticGainControl();
            applySoftwareAutomaticGainControl(mode);
        }
    }


    /**
     * The user's gain configuration is pushed only if the software effect accepted the mode and
     * the mode is not OFF.
     */
    @SuppressWarnings("JavadocReference")
    private void applySoftwareAutomaticGainControl(AutomaticGainControlMode mode) {
        mLogger.logI("applySoftwareAutomaticGainControl", ": {0}", mode);
        if (mAudioEffectSoftware != null) {
            if (mAudioEffectSoftware.setAutomaticGainControlMode(mode)) {
                // configure the effect's configuration according to the user's configuration
                if (!mode.equals(AutomaticGainControlMode.OFF)) {
                    mAudioEffectSoftware.setAutomaticGainControlConfiguration(getAutomaticGainControlConfiguration());
                }
            }
        } else {
            mLogger.logE("applySoftwareAutomaticGainControl", "mAudioEffectSoftware is null");
        }
    }


    /**
     * Same decision table as applyAutomaticGainControl, applied to echo cancellation.
     */
    private void applyEchoCancellation() {
        final EchoCancellationMode mode = getEchoCancellationMode();
        if (mode.equals(EchoCancellationMode.OFF)) {
            mAudioEffectNative.stopEchoCancellation();
            applySoftwareEchoCancellation(EchoCancellationMode.OFF);
        } else if (mode.equals(EchoCancellationMode.DEFAULT)) {
            final AudioAlgorithm audioAlgorithm = getDefaultAudioAlgorithm(AudioEffect.ECHO_CANCELLATION);
            if (audioAlgorithm.equals(AudioAlgorithm.OFF)) {
                mAudioEffectNative.stopEchoCancellation();
                applySoftwareEchoCancellation(EchoCancellationMode.OFF);
            } else {
                if (audioAlgorithm.equals(AudioAlgorithm.ANDROID) && mAudioEffectNative.startEchoCancellation()) {
                    // Calls the software effect directly rather than through
                    // applySoftwareEchoCancellation. For OFF, the wrapper would add only its log
                    // line, since it sets the mobile sub-mode only for MOBILE and DEFAULT.
                    mAudioEffectSoftware.setEchoCancellationMode(EchoCancellationMode.OFF);
                }
                else
                {
                    mAudioEffectNative.stopEchoCancellation();
                    applySoftwareEchoCancellation(EchoCancellationMode.DEFAULT);
                }
            }
        } else if (mode.equals(EchoCancellationMode.NATIVE)) {
            if (mAudioEffectNative.startEchoCancellation()) {
                //tell software to do nothing.
                applySoftwareEchoCancellation(EchoCancellationMode.OFF);
            } else {
                mAudioEffectNative.stopEchoCancellation();
                //fallback to software
                applySoftwareEchoCancellation(EchoCancellationMode.DEFAULT);
            }
        } else {
            mAudioEffectNative.stopEchoCancellation();
            applySoftwareEchoCancellation(mode);
        }
    }

    /**
     * When the software effect accepts MOBILE or DEFAULT, the mobile sub-mode follows the active
     * device. The speaker gives SPEAKERPHONE, any device that is not a Bluetooth headset gives
     * QUIET_EARPIECE_OR_HEADSET, and a Bluetooth headset gives DEFAULT.
     */
    private void applySoftwareEchoCancellation(EchoCancellationMode mode) {
        mLogger.logI("applySoftwareEchoCancellation", ": {0}", mode);
        if (mAudioEffectSoftware.setEchoCancellationMode(mode)) {
            if (mode.equals(EchoCancellationMode.MOBILE)
                    || mode.equals(EchoCancellationMode.DEFAULT)) {
                // The speaker is matched by equality with the shared speaker device, and other
                // devices by their type.
                if (getActiveDevice().equals(AudioDevice.speaker)) {
                    mAudioEffectSoftware
                            .setEchoCancellationMobileMode(EchoCancellationMobileMode.SPEAKERPHONE);
                } else if(getActiveDevice().getType() != AudioDevice.Type.BLUETOOTH_HEADSET) {
                    mAudioEffectSoftware
                            .setEchoCancellationMobileMode(EchoCancellationMobileMode.QUIET_EARPIECE_OR_HEADSET);
                } else {
                    mAudioEffectSoftware
                            .setEchoCancellationMobileMode(EchoCancellationMobileMode.DEFAULT);
                }
            }
        }
    }


    /**
     * Same decision table again, but the software mode is set directly, with no wrapper and no
     * extra configuration.
     */
    private void applyNoiseSuppression() {
        final NoiseSuppressionMode mode = getNoiseSuppressionMode();
        if (mode.equals(NoiseSuppressionMode.OFF)) {
            mAudioEffectNative.stopNoiseSuppression();
            mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
        } else if (mode.equals(NoiseSuppressionMode.DEFAULT)) {
            final AudioAlgorithm audioAlgorithm = getDefaultAudioAlgorithm(AudioEffect.NOISE_SUPPRESSION);
            if (audioAlgorithm.equals(AudioAlgorithm.OFF)) {
                mAudioEffectNative.stopNoiseSuppression();
                mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
            } else {
                if (audioAlgorithm.equals(AudioAlgorithm.ANDROID) && mAudioEffectNative.startNoiseSuppression()) {
                    mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
                } else {
                    mAudioEffectNative.stopNoiseSuppression();
                    mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.DEFAULT);
                }
            }
        } else if (mode.equals(NoiseSuppressionMode.NATIVE)) {
            if (mAudioEffectNative.startNoiseSuppression()) {
                mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.OFF);
            } else {
                mAudioEffectNative.stopNoiseSuppression();
                mAudioEffectSoftware.setNoiseSuppressionMode(NoiseSuppressionMode.DEFAULT);
            }
        } else {
            mAudioEffectNative.stopNoiseSuppression();
            mAudioEffectSoftware.setNoiseSuppressionMode(mode);
        }
    }    
    
    
    ////////////////////
    //Native Interfaces
    private native void createNativeObject(long nativeMediaEngine);

    /**
     * Capture mute in the native engine, driven only by updateAudioMute.
     */
    private native void setAudioMute(boolean mute);

    private native boolean getAudioMute();

    /**
     * Driven only by muteSpeaker, with the speaker flag combined with the safe flag.
     */
    private native void setSpeakerMute(boolean mute);

    private native boolean getSpeakerMute();
    
    @Override
    public native boolean setDscp(final int value);    

    @Override
    public void onInitRecording() {
        // don't mark exception for receiving call back that is not implemented
    }

    /**
     * Sets the session id before telling the device manager that recording started, so the effects
     * are configured for the new session first.
     */
    @Override
    public void onStartRecording(int audioSessionId) {
        mRWLock.readLock().lock();
        try {
            setAudioSessionId(audioSessionId);
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.setRecordingStateOn(true, audioSessionId);
            } else {
                mLogger.logE("onStartRecording", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("onStartRecording", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * Runs in the reverse order of onStartRecording. The manager learns that recording stopped,
     * and then the session is cleared to -1, which stops the platform effects.
     */
    @Override
    public void onStopRecording(int audioSessionId) {
        mRWLock.readLock().lock();
        try {
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.setRecordingStateOn(false, audioSessionId);
            } else {
                mLogger.logE("onStopRecording", "mAudioDeviceManager is null");
            }
            setAudioSessionId(-1);
        } catch (Exception e) {
            mLogger.logE("onStopRecording", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    @Override
    public void onInitPlayback() {
        // don't mark exception for receiving call back that is not implemented
    }

    /**
     * Playback events only update the device manager. The session id and the effects depend only
     * on recording.
     */
    @Override
    public void onStartPlayback(int audioSessionId) {
        mRWLock.readLock().lock();
        try {
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.setPlaybackStateOn(true, audioSessionId);
            } else {
                mLogger.logE("onStartPlayback", "mAudioDeviceManager is null");
            }
        } catch (Exception e) {
            mLogger.logE("onStartPlayback", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    /**
     * Mirror of onStartPlayback, and it does not touch the session either.
     */
    @Override
    public void onStopPlayback(int audioSessionId) {
        mRWLock.readLock().lock();
        try {
            if (mAudioDeviceManager != null) {
                mAudioDeviceManager.setPlaybackStateOn(false, audioSessionId);
            } else {
                mLogger.logE("onStopPlayback", "mAudioDeviceManager is null");
            }
            
        } catch (Exception e) {
            mLogger.logE("onStopPlayback", "Exception: {0}", e);
        } finally {
            mRWLock.readLock().unlock();
        }
    }
}
