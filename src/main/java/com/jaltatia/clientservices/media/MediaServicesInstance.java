/*
 * Java side of the native media engine. The constructor starts the engine through nativeInit, then
 * builds device, audio and video interfaces over its native pointer, and close shuts them down
 * before nativeClose. The class also offers alarms through AlarmManager, each with its own
 * broadcast receiver and nonzero handle. It provides a shared partial wake lock with delayed
 * release, main-thread delivery of callbacks through CallbackHandler, and UTF-8 log bridging into
 * Logger. Static state (context, log provider, platform flags) is shared by every instance, and
 * the native libraries load when the class is first initialized.
 */
package com.jaltatia.clientservices.media;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jaltatia.clientservices.media.codec.VideoCodecInfo;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MediaServicesInstance {
    private static final Logger mLog = Logger.getInstance(MediaServicesInstance.class);

    private static LogProvider logProvider = null;

    /**
     * Native engine pointer, read once nativeInit returns; it is passed to each interface and
     * returned by getNativeMediaEngine.
     */
    private long mNativeStorage = 0;
    private AndroidMediaDriver mDriver = null;
    protected long mAlarmHandle = 0;
    /**
     * Both maps are keyed by alarm handle and are changed under the instance lock; they hold what
     * cancelAlarm and onAlarmFired must undo.
     */
    protected Map<Long, PendingIntent> mAlarms = new HashMap<Long, PendingIntent>();
    protected Map<Long, MediaServicesBroadcastReceiver> mBroadcastReceivers = new HashMap<Long, MediaServicesBroadcastReceiver>();
    /**
     * Counter for handles from getWakeLock; the single mWakeLock backs all of them.
     */
    protected long mWakeLockHandle = 0;
    protected PowerManager.WakeLock mWakeLock = null;
    /**
     * Milliseconds releaseWakeLock waits before the actual release.
     */
    protected int mWakeLockReleaseDelay = DEFAULT_WAKE_LOCK_RELEASE_DELAY;
    protected Handler mHandler = null;
    protected CallbackHandler mCallbackHandler;

    protected static final int DEFAULT_WAKE_LOCK_RELEASE_DELAY = 50; // ms

    // when we get a callback event in "callback handler" sent from Native Media code ProcessCallbacks method is called. The
    // callback handler is bound to the main thread so this should keep our callback on the main thread

    protected class CallbackHandler extends Handler{

        /**
         * Weak, so a queued message does not keep the instance alive; if it has been collected the
         * message is dropped.
         */
        private final WeakReference<MediaServicesInstance> mMediaServices;

        public CallbackHandler(MediaServicesInstance mediaServices, Looper looper){
            super(looper);
            mMediaServices = new WeakReference<MediaServicesInstance>(mediaServices);
        }

        /**
         * The message content is ignored; each message triggers one processCallbacks pass.
         */
        public void handleMessage(Message msg) {
            MediaServicesInstance mediaServices = mMediaServices.get();
            if (mediaServices != null) {
                mediaServices.processCallbacks();
            }
        }
    }

    protected class MediaServicesBroadcastReceiver extends BroadcastReceiver{

        /**
         * Filled by setAlarm before registration; onReceive passes these fields on and ignores the
         * intent extras.
         */
        private long hAlarm = 0;
        private long pData = 0;

        public void onReceive(Context onReceive_Context, Intent intent){
            onAlarmFired(hAlarm, pData);
        }
    }

    private static Context context;

    private AndroidDevice deviceInterface;
    private AndroidAudioInterface audioInterface;
    private AndroidVideoInterface videoInterface;

    /**
     * context is static, so the most recently constructed instance's context is what getContext
     * and the alarm methods use.
     */
    public MediaServicesInstance(Context context,VoIPConfigurationAudio audioConfig, VoIPConfigurationVideo videoConfig){
        this.context = context;
        mCallbackHandler = new CallbackHandler(this, Looper.getMainLooper());
        // Bound to the calling thread's Looper, so construction needs a thread that has one;
        // delayed wake lock releases run there.
        mHandler = new Handler();
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock
            = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mDriver = new AndroidMediaDriver();
        nativeInit(mDriver, audioConfig, videoConfig);
        // Built after nativeInit so each interface receives mNativeStorage as it stands once
        // native setup is done.
        deviceInterface = new AndroidDevice(mNativeStorage);
        audioInterface = new AndroidAudioInterface(context,mNativeStorage,mDriver, audioConfig);
        videoInterface = new AndroidVideoInterface(mNativeStorage);
    }

    /**
     * shutdown and close the media engine
     */
    public void close() {
        // The interfaces were built over the native engine pointer, so they are shut down before
        // nativeClose.
        audioInterface.shutdown();
        videoInterface.shutdown();
        deviceInterface.shutdown();
        nativeClose();
    }

    private native void nativeClose();
    private native void nativeInit(AndroidMediaDriver mediaDriver,VoIPConfigurationAudio audioConfig, VoIPConfigurationVideo videoConfig);
    private native void processCallbacks();
    private native void alarmExpiryCallback(long timeoutHandle, long pData);

    /**
     * Get the Device Interface for this media engine
     * @return
     */
    public Device getDeviceInterface(){return deviceInterface;}

    /**
     * Get the audio Interface for this media engine
     * @return
     */
    public AudioInterface getAudioInterface(){return audioInterface;}

    /**
     * Get the video Interface for this media engine
     * @return
     */
    public VideoInterface getVideoInterface(){return videoInterface;}


    /**
     * Return a pointer to the native media engine
     * @return
     */
    public long getNativeMediaEngine(){return mNativeStorage;}


    /**
     * get the current Android context
     * @return
     */
    public static Context getContext(){return context;}

    public static String getVersion()
    {
        return nativeGetVersion();
    }

    public static LogLevel getLogLevel()
    {
        // Logger calls this for every message it considers, so each log call queries native code.
        return LogLevel.fromInt(nativeGetLogLevel());
    }

    public static void setLogLevel(LogLevel logLevel)
    {
        // Sends the ordinal, so LogLevel's declaration order is what native code receives.
        nativeSetLogLevel(logLevel.ordinal());
    }

    public static synchronized LogProvider getLogProvider(){
        return Logger.getLogProvider();
    }

    public static synchronized void setLogProvider(LogProvider logProvider){
        Logger.setLogProvider(logProvider);
    }

    private static native String nativeGetVersion();
    private static native int nativeGetLogLevel();
    private static native void nativeSetLogLevel(int level);

    private static boolean s_bHasLibMediaNdk;

    static
    {
        s_bHasLibMediaNdk = VideoCodecInfo.HasLibMediaNdk();
        System.loadLibrary("c++_shared");
        System.loadLibrary("rvVideoCodec");
        System.loadLibrary("avayaclientmedia");
    }

    private static Charset UTF_8_CHARSET;

    static
    {
        // StandardCharsets exists only from API 19 (KitKat), so older devices look the charset up
        // by name.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            UTF_8_CHARSET = Charset.forName("UTF-8");
        }
        else
        {
            UTF_8_CHARSET = StandardCharsets.UTF_8;
        }
    }

    /**
     * Entry for UTF-8 encoded log text; it goes to the provider or android.util.Log through mLog
     * without the isAtLeastLogLevel check that Logger's level methods apply.
     */
    public static synchronized void onLogMessage(byte[] messageBytes, LogLevel eLevel, byte[] tagBytes)
    {
        String strMessage = new String(messageBytes, UTF_8_CHARSET);
        String strTag = new String(tagBytes, UTF_8_CHARSET);

        mLog.onLogMessage(strMessage, eLevel, strTag);
    }

    private static native boolean nativeIsVantagePlatform();
    private static native boolean nativeIsVantagePlatformK155();
    private static native boolean nativeIsVantagePlatform3Eval();

    private static boolean s_bVantageInitFlags = false;
    private static boolean s_bVantagePlatform = false;
    private static boolean s_bVantagePlatformK155 = false;
    private static boolean s_bVantagePlatform3Eval = false;

    /**
     * Queries the three native flags on the first call and caches them; later calls return at
     * once.
     */
    public static void InitVantageFlags()
    {
        if (!s_bVantageInitFlags)
        {
            s_bVantagePlatform = nativeIsVantagePlatform();
            s_bVantagePlatformK155 = nativeIsVantagePlatformK155();
            s_bVantagePlatform3Eval = nativeIsVantagePlatform3Eval();

            s_bVantageInitFlags = true;
        }
    }

    public static boolean IsVantagePlatform()
    {
        InitVantageFlags();

        return s_bVantagePlatform;
    }

    public static boolean IsVantagePlatformK155()
    {
        InitVantageFlags();

        return s_bVantagePlatformK155;
    }

    public static boolean IsVantagePlatform3Eval()
    {
        InitVantageFlags();

        return s_bVantagePlatform3Eval;
    }

    public long getTime(){
        // Milliseconds since boot including deep sleep, the same clock that setAlarm's
        // ELAPSED_REALTIME_WAKEUP alarms use.
        return SystemClock.elapsedRealtime();
    }
    private static final String TAG = "MediaServicesInstance";
    private static final String ALARM_ACTION_NAME_BASE = "JaltatiaClientServices.MEDIA_SERVICES_ALARM-";

    protected synchronized PendingIntent removeAlarm(long hAlarm){
        return mAlarms.remove(hAlarm);
    }
    protected synchronized void removeReceiver(long hAlarm){
        MediaServicesBroadcastReceiver rec = mBroadcastReceivers.remove(hAlarm);
        if(null != rec){
            // Only receivers still in the map are unregistered, because unregistering one twice
            // throws IllegalArgumentException.
            context.unregisterReceiver(rec);
        }
    }
    public void onAlarmFired(long hAlarm, long pData){
        // setAlarm never issues handle 0, so it is ignored.
        if (0 != hAlarm) {
            // Taken before the native callback runs; the returned handle is not kept here, and the
            // lock stays held until releaseWakeLock is called.
            getWakeLock();
            alarmExpiryCallback(hAlarm, pData);
            // The alarm is one-shot, so its PendingIntent and receiver are dropped after the
            // callback.
            removeAlarm(hAlarm);
            removeReceiver(hAlarm);
        }
    }

    public synchronized void cancelAlarm(long hAlarm){
        // An unknown or already fired handle finds no intent and nothing to cancel; the receiver
        // is removed either way.
        PendingIntent alarmIntent = removeAlarm(hAlarm);
        if(null != alarmIntent){
            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(alarmIntent);
        }

        removeReceiver(hAlarm);
    }

    /**
     * Handles count up and skip 0 on wraparound, so 0 is never returned. The action includes the
     * handle, e.g. "<package>.JaltatiaClientServices.MEDIA_SERVICES_ALARM-5". That keeps each
     * PendingIntent distinct despite request code 0, so FLAG_UPDATE_CURRENT cannot overwrite
     * another alarm's extras. The receiver is registered before the alarm is set. The timeout is
     * in ms relative to elapsedRealtime, and it wakes the device.
     */
    public synchronized long setAlarm(long timeout, long pData){
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // get a new alarm handle
        ++mAlarmHandle;
        if(0==mAlarmHandle){
            ++mAlarmHandle;
        }
        long hAlarm = mAlarmHandle;

        String action = context.getPackageName() + "." + ALARM_ACTION_NAME_BASE + String.valueOf(hAlarm);
        Intent intent = new Intent(action);
        IntentFilter intentFilter = new IntentFilter(action);
        MediaServicesBroadcastReceiver rec = new MediaServicesBroadcastReceiver();
        rec.hAlarm = hAlarm;
        rec.pData = pData;
        mBroadcastReceivers.put(hAlarm, rec);
        // register for the action intent
        context.registerReceiver(rec, intentFilter);
        intent.putExtra("alarmHandle", mAlarmHandle);
        intent.putExtra("alarmToken", pData);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarms.put(hAlarm, alarmIntent);

        // Set the alarm
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeout, alarmIntent);
        return hAlarm;
    }
    public synchronized void releaseWakeLock(final long hWakeLock) {
        if (mWakeLock != null) {
            Runnable releaseWakeLockRunnable = new Runnable(){
                public void run(){
                    // Runs later on mHandler's thread, outside the instance lock; the isHeld check
                    // avoids the RuntimeException that release throws on a lock that is not held.
                    if (mWakeLock.isHeld()) {
                        mWakeLock.release();
                    } else {
                        // hWakeLock only labels this warning; every release acts on the one shared
                        // lock.
                        mLog.logW("releaseWakeLock","WakeLock [{0}] tried to release without call to acquire!",hWakeLock);
                    }
                }

            };
            // The delay is read when posting, so a later setWakeLockReleaseDelay affects only
            // releases posted after it.
            mHandler.postDelayed(releaseWakeLockRunnable,mWakeLockReleaseDelay);
        }
    }
    public synchronized long getWakeLock() {
        // get a new wake lock handle
        ++mWakeLockHandle;
        // Example: a counter at -1 becomes 0 and is bumped to 1, so 0 never names a wake lock.
        if(0 == mWakeLockHandle){
            ++mWakeLockHandle;
        }
        long hWakeLock = mWakeLockHandle;
        // acquire the android wake lock
        mWakeLock.acquire();
        return hWakeLock;
    }
    public synchronized void setWakeLockReleaseDelay(int delay) {
        mWakeLockReleaseDelay = delay;
    }
    private static final boolean DEBUG_WAKE = false;
    public void reportDelays(
            long getTime1 
        ,   long getTime1Diff 
        ,   long getTime2 
        ,   long getTime2Diff 
    )
    {
        // Logged at DEBUG, so it appears only when the native level admits DEBUG.
        mLog.logD("reportDelays","reportDelays [{0}, {1}, {2}, {3}]", getTime1, getTime1Diff, getTime2, getTime2Diff);
    }

    private void onCallbacksPending()
    {
        // Hands off to the main-looper handler so processCallbacks runs on the main thread rather
        // than the calling thread.
        mCallbackHandler.sendEmptyMessage(0);
    }

}
