package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.client.Client.LogLevel;
import com.jaltatia.clientservices.client.Client.LogListener;

/**
 * Static logging front end. Messages go to the registered listener when there is one, otherwise to
 * android.util.Log.
 */
public class Log {

    /**
     * Current Log Listener
     */
    private static LogListener mLogListener;

    /**
     * Current Log Level
     */
    private static LogLevel mLogLevel = LogLevel.ERROR;

    /**
     * Returns the LogListener used when logging
     *
     * @return LogListener
     */
    public static LogListener getLogListener() {
        return mLogListener;
    }

    /**
     * Sets a LogListener to be used when logging. This allows custom logging to be done.
     *
     * @param listener LogListener
     */
    public static void setLogListener(LogListener listener) {
        mLogListener = listener;
    }

    /**
     * Returns the Log Level that is being used for logging.
     *
     * @return LogLevel
     */
    public static LogLevel getLogLevel() {
        return mLogLevel;
    }

    /**
     * Sets a LogLevel to be used when logging. This controls what messages are written to the log.
     *
     * @param setting LogLevel
     */
    public static void setLogLevel(LogLevel setting) {
        mLogLevel = setting;
    }

    /**
     * Logs Error message using LogLevel.ERROR
     *
     * @param msg Message to be logged
     */
    public static void e(String msg) {
        writeMessage(LogLevel.ERROR, msg);
    }

    /**
     * Logs Error message using LogLevel.ERROR
     *
     * @param msg       Message to be logged
     * @param throwable Throwable exception details
     */
    public static void e(String msg, Throwable throwable) {
        writeMessage(LogLevel.ERROR, msg, throwable);
    }

    /**
     * Logs Warning message using LogLevel.WARNING
     *
     * @param msg Message to be logged
     */
    public static void w(String msg) {
        writeMessage(LogLevel.WARNING, msg);
    }

    /**
     * Logs Warning message using LogLevel.WARNING
     *
     * @param msg       Message to be logged
     * @param throwable Throwable exception details
     */
    public static void w(String msg, Throwable throwable) {
        writeMessage(LogLevel.WARNING, msg, throwable);
    }

    /**
     * Logs Information message using LogLevel.INFO
     *
     * @param msg Message to be logged
     */
    public static void i(String msg) {
        writeMessage(LogLevel.INFO, msg);
    }

    /**
     * Logs Information messages using LogLevel.INFO
     *
     * @param msg       Message to be logged
     * @param throwable Throwable exception details
     */
    public static void i(String msg, Throwable throwable) {
        writeMessage(LogLevel.INFO, msg, throwable);
    }

    /**
     * Logs Debug messages using LogLevel.DEBUG
     *
     * @param msg Message to be logged
     */
    public static void d(String msg) {
        writeMessage(LogLevel.DEBUG, msg);
    }

    /**
     * Logs Debug messages using LogLevel.DEBUG
     *
     * @param msg       Message to be logged
     * @param throwable Throwable exception details
     */
    public static void d(String msg, Throwable throwable) {
        writeMessage(LogLevel.DEBUG, msg, throwable);
    }

    /**
     * Logs a Security Warning Message using LogLevel.WARNING
     *
     * @param msg Message to be logged
     */
    public static void secw(String msg) {
        // Prefixes the message, e.g. "x" becomes "[SECURITY] WARN x", so security entries can be
        // searched for.
        writeMessage(LogLevel.WARNING, "[SECURITY] " + "WARN " + msg);
    }

    /**
     * Logs a Security Warning Message using LogLevel.WARNING
     *
     * @param msg       Message to be logged
     * @param throwable Throwable exception details
     */
    public static void secw(String msg, Throwable throwable) {
        writeMessage(LogLevel.WARNING, "[SECURITY] " + "WARN " + msg, throwable);
    }

    /**
     * Logs a Security Informational message using LogLevel.INFO
     *
     * @param msg Message to be logged
     */
    public static void seci(String msg) {
        writeMessage(LogLevel.INFO, "[SECURITY] " + "INFO " + msg);
    }

    /**
     * Writes the message and throwable exception stack to the current LogListener
     *
     * @param level     Level to be logged at
     * @param msg       Message that should be written
     * @param throwable Throwable exception details
     */
    public static void writeMessage(LogLevel level, String msg, Throwable throwable) {
        if (throwable == null) {
            writeMessage(level, msg);
        } else {
            // Appends the throwable's toString, which is its class and message only. The stack
            // trace is not included.
            writeMessage(level, msg + "\n" + throwable);
        }
    }

    /**
     * Writes the message to the current LogListener
     *
     * @param level Level to be logged at
     * @param msg   Message that should be written
     */
    public static void writeMessage(LogLevel level, String msg) {
        // A null tag passes to the listener unchanged. Only the android.util.Log fallback replaces
        // it with the default tag.
        writeMessage(level, null, msg);
    }

    /**
     * Writes the message to the current LogListener
     *
     * @param level  Level to logged at
     * @param logTag Tag to be logged as this makes it easier to search through logs
     * @param msg    Message to be written
     */
    public static void writeMessage(LogLevel level, String logTag, String msg) {
        // A message passes only when its level's intValue is not above the configured level's. The
        // initial setting is ERROR.
        if (level.intValue() > mLogLevel.intValue()) {
            return;
        }

        // Read once into a local so a concurrent setLogListener(null) between the check and the
        // call cannot cause a NullPointerException.
        LogListener listener = mLogListener;
        if (listener != null) {
            listener.onLogMessage(level, logTag, msg);
        } else {
            int androidLevel;
            switch (level) {
                case ERROR:
                    androidLevel = android.util.Log.ERROR;
                    break;
                case WARNING:
                    androidLevel = android.util.Log.WARN;
                    break;
                case INFO:
                    androidLevel = android.util.Log.INFO;
                    break;
                case DEBUG:
                    androidLevel = android.util.Log.DEBUG;
                    break;
                // Levels not listed above are written at INFO.
                default:
                    androidLevel = android.util.Log.INFO;
            }
            String tag = "JaltatiaClientServices";
            if (logTag != null)
                tag = logTag;
            android.util.Log.println(androidLevel, tag, msg);
        }
    }
}
