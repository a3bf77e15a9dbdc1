package com.jaltatia.clientservices.base;

/**
 * Alarm counters of the platform services, reported to the engine.
 */
public class AlarmUsageData {
    private final int mActiveAlarmCount;
    private final int mSetAlarmCount;
    private final int mCancelAlarmCount;
    private final int mAlarmExpiredCount;

    /**
     * @param activeAlarmCount  the number of alarms armed now.
     * @param setAlarmCount     the number of alarms set since the last report.
     * @param cancelAlarmCount  the number of alarms cancelled since the last report.
     * @param alarmExpiredCount the number of alarms expired since the last report.
     */
    public AlarmUsageData(int activeAlarmCount, int setAlarmCount, int cancelAlarmCount, int alarmExpiredCount) {
        mActiveAlarmCount = activeAlarmCount;
        mSetAlarmCount = setAlarmCount;
        mCancelAlarmCount = cancelAlarmCount;
        mAlarmExpiredCount = alarmExpiredCount;
    }

    public int getActiveAlarmCount() {
        return mActiveAlarmCount;
    }

    public int getSetAlarmCount() {
        return mSetAlarmCount;
    }

    public int getCancelAlarmCount() {
        return mCancelAlarmCount;
    }

    public int getAlarmExpiredCount() {
        return mAlarmExpiredCount;
    }
}
