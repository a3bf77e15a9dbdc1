package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.client.Client;

/**
 * Class that implements library-specific logging.
 * <code>com.jaltatia.deskphoneservices.Log</code> is available for use in
 * users' applications to log information at various logging levels.
 * Convenience methods are provided for each logging level ({@link #e}, {@link #w},
 * {@link #i}, {@link #d}) which will log a provided message with that logging
 * level.  Level-specific logging means that a given {@link Client.LogLevel LogLevel}
 * (e.g., INFO) will emit all messages from its log level and all log levels above it
 * (e.g., in INFO: INFO, WARNING, and ERROR).
 *
 * <p>{@link #writeMessage(Client.LogLevel,String) writeMessage(Client.LogLevel,String)}
 * is provided for cases where an application wants to log using the library's
 * logging facility but with a level other than that for which a convenience
 * method is provided.
 *
 * <p>Logging can be turned on and off with the aid of the
 * <code>com.jaltatia.clientservices.client.Client.LogListener</code> interface.
 * {@link #setLogListener(Client.LogListener) Log.setLogListener(Client.LogListener)} will attach the provided listener to any future library calls to emit a
 * log message; in turn, calling
 * {@link #setLogLevel(Client.LogLevel) Log.setLogLevel(Client.LogLevel)}
 * will set the most verbose level of message which will be forwarded to the
 * attached LogListener.
 *
 * <p>By default, logging to logcat is already enabled (i.e., the attached
 * LogListener is the default logging facility integrated into Android).
 *
 * <p>An application can choose to handle a log message as it needs to.  For
 * example: an application could choose to print all log messages to the
 * Android logcat, or choose to send only ERROR messages to the logcat, with all
 * other messages being sent to a file; conversely, an application can choose
 * to not emit any of the log messages it receives.
 *
 * <p><code>Log</code> itself is not instantiated; its methods are
 * <code>public static</code> and the log level and listener are set on a per-application
 * basis.
 *
 */
public final class Log {
    private static final String LIBRARY_TAG = "DeskPhoneServices";

    /**
     * Maps library levels to logcat priorities, and any level not listed falls back to INFO. Every
     * message goes out under LIBRARY_TAG, and the tag argument is ignored.
     */
    private static final Client.LogListener DEFAULT_LOG_LISTENER = new Client.LogListener() {
        @Override
        public void onLogMessage(Client.LogLevel level, String tag, String msg) {
            int logCatLevel;
            switch (level) {
                case ERROR:
                    logCatLevel = android.util.Log.ERROR;
                    break;
                case WARNING:
                    logCatLevel = android.util.Log.WARN;
                    break;
                case INFO:
                    logCatLevel = android.util.Log.INFO;
                    break;
                case DEBUG:
                    logCatLevel = android.util.Log.DEBUG;
                    break;
                default:
                    logCatLevel = android.util.Log.INFO;
                    break;
            }

            // android.util.Log.println does not take a Throwable, so any throwable text must
            // already be inside msg.
            android.util.Log.println(logCatLevel, LIBRARY_TAG, msg);
        }
    };

    /**
     * Process-wide state shared by every caller of the library. A replacement listener stays
     * attached until it is set again.
     */
    private static Client.LogListener logListener = DEFAULT_LOG_LISTENER;
    /**
     * With the default of ERROR, the d, i and w calls produce nothing until setLogLevel widens the
     * level.
     */
    private static Client.LogLevel logLevel = Client.LogLevel.ERROR;

    /**
     * Gets the {@link Client.LogListener LogListener} attached to the
     * library. The default LogListener is one which connects the library to the
     * Android logcat logging facility.
     *
     * @return  The LogListener attached to the library.
     */
    public static Client.LogListener getLogListener() {
        return logListener;
    }

    /**
     * Sets the {@link Client.LogListener LogListener} for the library.  After
     * setting the LogListener, the library will start forwarding log messages
     * to the new LogListener.  The LogListener then controls what happens with
     * the message.  Controlling at what level the logging occurs at is handled
     * with {@link #setLogLevel(Client.LogLevel) setLogLevel}.  Passing
     * <code>null</code> restores the default LogListener.
     *
     * @param listener  The <code>LogListener</code> to which the library
     *                  should send its messages. If the library shouldn't send
     *                  any log messages, this <code>LogListener</code> should
     *                  simply largely do nothing with the messages it receives.
     */
    public static void setLogListener(Client.LogListener listener) {
        // Passing null falls back to the logcat listener rather than turning logging off. To
        // silence output, pass a listener that drops its messages.
        if (null == listener) {
            logListener = DEFAULT_LOG_LISTENER;
        }
        else {
            logListener = listener;
        }
    }

    /**
     * Gets a <code>LogLevel</code> instance describing the current level at
     * which the library is logging.  Messages at the current log level (or
     * above) will be sent to the current <code>LogListener</code>.  By default,
     * only messages tagged <code>LogLevel.Error</code> are forwarded to the
     * <code>LogListener</code> instance.
     *
     * @return  The <code>LogLevel</code> for which the library is currently
     * forwarding messages to the <code>LogListener</code> instance.
     */
    public static Client.LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the <code>LogLevel</code> for the library.  Only messages at the
     * specified level (and above) will be forwarded to the current
     * <code>LogListener</code> instance.
     *
     * @param level The <code>LogLevel</code> the library should use.  Only messages
     * at this level (and above) will be forwarded to the current
     * <code>LogListener</code> instance.
     */
    public static void setLogLevel(Client.LogLevel level) {
        // Takes effect on the next writeMessage call. Messages that were filtered out earlier are
        // not replayed.
        logLevel = level;
    }

    /**
     * Log at the <code>LogLevel.Error</code> level.
     *
     * @param msg   <code>String</code> containing the message to log.
     */
    public static void e(String msg) {
        // Each convenience method routes through writeMessage, so level filtering happens in one
        // place.
        writeMessage(Client.LogLevel.ERROR, msg);
    }

    /**
     * Log at the <code>LogLevel.Error</code> level, along with any Throwable message
     * information.
     *
     * @param msg   <code>String</code> containing the message to log.
     * @param throwable <code>Throwable</code> instance from which error data
     *                   should be logged.
     */
    public static void e(String msg, Throwable throwable) {
        writeMessage(Client.LogLevel.ERROR, msg, throwable);
    }


    /**
     * Log at the <code>LogLevel.Warning</code> level.
     *
     * @param msg   <code>String</code> containing the message to log.
     */
    public static void w(String msg) {
        writeMessage(Client.LogLevel.WARNING, msg);
    }

    /**
     * Log at the <code>LogLevel.Warning</code> level, along with any Throwable message
     * information.
     *
     * @param msg   <code>String</code> containing the message to log.
     * @param throwable <code>Throwable</code> instance from which error data
     *                   should be logged.
     */
    public static void w(String msg, Throwable throwable) {
        writeMessage(Client.LogLevel.WARNING, msg, throwable);
    }


    /**
     * Log at the <code>LogLevel.Info</code> level.
     *
     * @param msg   <code>String</code> containing the message to log.
     */
    public static void i(String msg) {
        writeMessage(Client.LogLevel.INFO, msg);
    }

    /**
     * Log at the <code>LogLevel.Info</code> level, along with any Throwable message
     * information.
     *
     * @param msg   <code>String</code> containing the message to log.
     * @param throwable <code>Throwable</code> instance from which error data
     *                   should be logged.
     */
    public static void i(String msg, Throwable throwable) {
        writeMessage(Client.LogLevel.INFO, msg, throwable);
    }


    /**
     * Log at the <code>LogLevel.Debug</code> level.
     *
     * @param msg   <code>String</code> containing the message to log.
     */
    public static void d(String msg) {
        writeMessage(Client.LogLevel.DEBUG, msg);
    }

    /**
     * Log at the <code>LogLevel.Debug</code> level, along with any Throwable message
     * information.
     *
     * @param msg   <code>String</code> containing the message to log.
     * @param throwable <code>Throwable</code> instance from which error data
     *                   should be logged.
     */
    public static void d(String msg, Throwable throwable) {
        writeMessage(Client.LogLevel.DEBUG, msg, throwable);
    }

    /**
     * Log a message at the specified log level, with information from the
     * <code>throwable</code>.
     *
     * @param level The log level to apply to the message.
     * @param msg   The message to log, without any information from the
     *              <code>throwable</code>.
     * @param throwable A <code>Throwable</code> containing additional
     *                  information to be appended to the <code>msg</code>
     */
    public static void writeMessage(Client.LogLevel level, String msg, Throwable throwable) {
        // A null throwable still leaves a trailing newline after msg. The combined string is built
        // before the level check, even when the message is then dropped.
        String throwableMsg = throwable == null ? "" : throwable.toString();
        writeMessage(level, msg + "\n" + throwableMsg);
    }

    /**
     * Log a message at the specified log level.  If the provided
     * <code>LogLevel</code> is less verbose than or equal to the library's
     * current log level, then a message will be sent to the current
     * <code>LogListener</code> instance with the provided
     * <code>String</code>.
     *
     * @param level The message's log level.  If the message is at a log level
     *              less verbose than or equal to the library's current log
     *              level, then a message will be sent to the current
     *              <code>LogListener</code> instance with the provided
     *              <code>String</code>.
     * @param msg   The <code>String</code> containing the actual message to
     *              forward to the current <code>LogListener</code> instance.
     */
    public static void writeMessage(Client.LogLevel level, String msg) {
        // A message passes when its intValue is at most the current level's. Given the documented
        // behaviour, less verbose levels carry smaller values. With ERROR set, only ERROR passes;
        // with DEBUG set, all four pass.
        if (level.intValue() <= logLevel.intValue()) {
            logListener.onLogMessage(level, LIBRARY_TAG, msg);
        }
    }

    /**
     * Log is a <code>static</code> class whose member variables &amp; methods
     * affect the application globally.  As a result, the default constructor is
     * <code>private</code> -- an instance is never constructed.
     */
	private Log() {}

}
