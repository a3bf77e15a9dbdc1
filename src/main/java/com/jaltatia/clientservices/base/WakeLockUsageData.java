package com.jaltatia.clientservices.base;

/**
 * Wake lock counters of the platform services, reported to the engine.
 */
public class WakeLockUsageData {
    private final int mAcquiredWakeLocks;
    private final int mAcquireCount;
    private final int mReleaseCount;
    private final int mActiveSegmentsCount;
    private final int mActiveCumulatedTime;
    private final int mActiveTimeInPercent;

    /**
     * @param acquiredWakeLocks   the number of wake locks held now.
     * @param acquireCount        the number of acquires since the last report.
     * @param releaseCount        the number of releases since the last report.
     * @param activeSegmentsCount the number of periods with a wake lock held since the last report.
     * @param activeCumulatedTime the time with a wake lock held since the last report, in milliseconds.
     * @param activeTimeInPercent that time as a percentage of the time since the last report.
     */
    public WakeLockUsageData(int acquiredWakeLocks, int acquireCount, int releaseCount, int activeSegmentsCount,
                             int activeCumulatedTime, int activeTimeInPercent) {
        mAcquiredWakeLocks = acquiredWakeLocks;
        mAcquireCount = acquireCount;
        mReleaseCount = releaseCount;
        mActiveSegmentsCount = activeSegmentsCount;
        mActiveCumulatedTime = activeCumulatedTime;
        mActiveTimeInPercent = activeTimeInPercent;
    }

    public int getAcquiredWakeLocks() {
        return mAcquiredWakeLocks;
    }

    public int getAcquireCount() {
        return mAcquireCount;
    }

    public int getReleaseCount() {
        return mReleaseCount;
    }

    public int getActiveSegmentsCount() {
        return mActiveSegmentsCount;
    }

    public int getActiveCumulatedTime() {
        return mActiveCumulatedTime;
    }

    public int getActiveTimeInPercent() {
        return mActiveTimeInPercent;
    }
}
