package com.jaltatia.clientservices.base;

import com.jaltatia.clientservices.client.PlatformServices;

/**
 * The CPU wake lock of the platform services, for the Java tasks that work for the engine. The
 * handles are those of {@link PlatformServices#getWakeLock(String)}, so a handle that the engine
 * acquired can be released here.
 */
public final class CpuWakeLock {
    private static PlatformServices sPlatformServices;

    private CpuWakeLock() {
    }

    /**
     * Sets the platform services that hold the wake lock.
     *
     * @param platformServices the platform services.
     */
    public static synchronized void setPlatformServices(PlatformServices platformServices) {
        sPlatformServices = platformServices;
    }

    /**
     * Acquires the CPU wake lock.
     *
     * @param requesterName the name of the requester.
     * @return the handle of the wake lock, or 0 when no platform services are set.
     */
    public static long acquireWakeLock(String requesterName) {
        PlatformServices platformServices = getPlatformServices();
        return platformServices == null ? 0 : platformServices.getWakeLock(requesterName);
    }

    /**
     * Releases the CPU wake lock. Handle 0 is never acquired and is ignored.
     *
     * @param wakeLockHandle the handle of the wake lock.
     */
    public static void releaseWakeLock(long wakeLockHandle) {
        PlatformServices platformServices = getPlatformServices();
        if (platformServices != null && wakeLockHandle != 0) {
            platformServices.releaseWakeLock(wakeLockHandle);
        }
    }

    private static synchronized PlatformServices getPlatformServices() {
        return sPlatformServices;
    }
}
