package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.base.AlarmUsageData;
import com.jaltatia.clientservices.base.WakeLockUsageData;

/**
 * Alarms, wake locks and time that the platform provides to the Client Library.
 * This interface is only to be used by the library.
 */
public interface PlatformServices
{
    /**
     * Arms an alarm.
     *
     * @param delayMS the delay in milliseconds after which the alarm fires.
     * @return the handle of the alarm, or 0 if no alarm was armed.
     */
    long setAlarm(long delayMS);

    /**
     * Cancels an armed alarm.
     *
     * @param alarmHandle the handle of the alarm.
     */
    void cancelAlarm(long alarmHandle);

    /**
     * Called when an alarm has fired.
     *
     * @param alarmHandle the handle of the alarm.
     */
    void onAlarmFired(long alarmHandle);

    /**
     * @return the alarm counters since the last call, which resets them.
     */
    AlarmUsageData getAndResetAlarmUsageData();

    /**
     * @return the wake lock counters since the last call, which resets them.
     */
    WakeLockUsageData getAndResetWakeLockUsageData();

    /**
     * Releases the resources of the platform services.
     */
    void cleanup();

    /**
     * @return a monotonic time in milliseconds.
     */
    long getTime();

    /**
     * Acquires a CPU wake lock.
     *
     * @param requesterName the name of the requester.
     * @return the handle of the wake lock.
     */
    long getWakeLock(String requesterName);

    /**
     * Releases a CPU wake lock.
     *
     * @param nativeWakeLock the handle of the wake lock.
     */
    void releaseWakeLock(long nativeWakeLock);

    /**
     * Sets the delay of a wake lock release.
     *
     * @param delay the delay in milliseconds.
     */
    void setWakeLockReleaseDelay(int delay);

    /**
     * Reports the delays measured around a wake lock.
     */
    void reportDelays(long lBeforeReleaseWakeLock, long lSelectDiff, long lAfterSelect, long lGetWakeLockDiff);

    /**
     * Logs the outstanding wake locks.
     */
    void logPlatformCpuWakeLockDataDetails();
}
