package com.jaltatia.clientservices.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application that the Client Library runs in, set by the Client.
 */
public final class App {
    private static Application sApplication;

    private App() {
    }

    /**
     * Sets the application.
     *
     * @param application the application.
     */
    public static synchronized void set(Application application) {
        sApplication = application;
    }

    /**
     * @return the application, or null when none is set.
     */
    public static synchronized Application get() {
        return sApplication;
    }

    /**
     * @return the application context, or null when no application is set.
     */
    public static synchronized Context getContext() {
        return sApplication == null ? null : sApplication.getApplicationContext();
    }

    /**
     * Releases the application.
     */
    public static synchronized void release() {
        sApplication = null;
    }
}
