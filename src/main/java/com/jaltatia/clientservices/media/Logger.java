/*
 * Formats and routes the media engine's log messages. Each Logger carries a simple class name, and
 * its level methods build "Class.context() message" with MessageFormat. When the last argument is
 * a Throwable they append its stack trace, then pass the text on with the shared "MediaEngine"
 * tag. Filtering asks the native level through MediaServicesInstance on every call. Output goes to
 * a process-wide LogProvider if one was set, otherwise to android.util.Log.
 */
package com.jaltatia.clientservices.media;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Arrays;

public class Logger
    implements LogProvider
{
    /**
     * Only the starting size of each message buffer; longer messages grow it.
     */
    public static final int DEFAULT_STRINGBUILDER_CAPACITY;

    private String className;

    private Logger(String className){
        this.className = "";
        this.className = className;
    }

    public static Logger getInstance(Class clazz){
        String className = clazz.getName();
        // Drops the package prefix, so "com.jaltatia.clientservices.media.Logger" becomes "Logger". A
        // nested class keeps its "Outer$Inner" form.
        className = className.substring(className.lastIndexOf(".") + 1);
        return new Logger(className);
    }

    /**
     * Static, so one provider serves every Logger; setting null sends output back to
     * android.util.Log.
     */
    public static void setLogProvider(LogProvider logProvider){
        sLogProvider = logProvider;
    }

    public static LogProvider getLogProvider(){
        return sLogProvider;
    }

    protected static String getLogTag(){
        return sLogTag;
    }

    /**
     * With no provider set, any LogLevel other than the five handled in the switch is dropped.
     */
    private static void logMessage(String message, LogLevel logLevel, String strTag){
        if(sLogProvider != null){
            sLogProvider.onLogMessage(message, logLevel, strTag);
        } else{
            switch(logLevel){
                case ERROR:
                    Log.e(strTag, message);
                    break;
                case WARN:
                    Log.w(strTag, message);
                    break;
                case INFO:
                    Log.i(strTag, message);
                    break;
                case DEBUG:
                    Log.d(strTag, message);
                    break;
                case VERBOSE:
                    Log.v(strTag, message);
                    break;
            }
        }
    }

    public void onLogMessage(String message, LogLevel logLevel, String strTag){
        logMessage(message, logLevel, strTag);
    }

    /**
     * Re-reads the level from native code each time; a message passes when the configured level's
     * intValue is at least its own.
     */
    public static boolean isAtLeastLogLevel(LogLevel level){
        return MediaServicesInstance.getLogLevel().intValue() >= level.intValue();
    }

    /**
     * Adds a new Throwable as the last argument so log prints the stack from this call at DEBUG,
     * e.g. logStack("open", "state {0}", s) logs the message followed by that trace.
     */
    public void logStack(String context, String message, Object... arguments){
        Object[] argumentsEx = Arrays.copyOf(arguments, arguments.length + 1);
        argumentsEx[argumentsEx.length - 1] = new Throwable();
        log(context, LogLevel.DEBUG, message, argumentsEx);
    }

    public void logE(String context, String message, Object... arguments){
        log(context, LogLevel.ERROR, message, arguments);
    }

    public void logD(String context, String message, Object... arguments){
        log(context, LogLevel.DEBUG, message, arguments);
    }

    public void logW(String context, String message, Object... arguments){
        log(context, LogLevel.WARN, message, arguments);
    }

    public void logI(String context, String message, Object... arguments){
        log(context, LogLevel.INFO, message, arguments);
    }

    public void logV(String context, String message, Object... arguments){
        log(context, LogLevel.VERBOSE, message, arguments);
    }

    /**
     * Gives "MediaServicesInstance.close()" for context "close", or just the class name when
     * context is null.
     */
    protected StringBuilder appendContext(StringBuilder stringBuilder, String context){
        stringBuilder.append(className);
        if(context != null){
            stringBuilder.append(".").append(context).append("()");
        }
        return stringBuilder;
    }

    protected StringBuilder appendMessage(StringBuilder stringBuilder, String message, Object... arguments)
    {
        // Arguments become Strings first, so MessageFormat prints them as given: a long 12345
        // stays "12345" rather than the grouped "12,345" a Number would get.
        String[] strArgs = new String[arguments.length];
        for(int i = 0; i < arguments.length; i++){
            strArgs[i] = arguments[i] == null ? null : arguments[i].toString();
        }
        try{
            String realMessage = MessageFormat.format(message, strArgs);
            stringBuilder.append(realMessage);
        }
        catch(IllegalArgumentException illegalargumentexception){
            stringBuilder
                .append("Malformed log pattern detected! ")
                .append("pattern: ")
                .append(message)
                .append(", ")
                .append("arguments: [").append(TextUtils.join(", ", strArgs)).append("]");
        }
        return stringBuilder;
    }

    protected StringBuilder appendStackTrace(StringBuilder stringBuilder, Throwable throwable)
    {
        StringWriter sw = new StringWriter(128);
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        stringBuilder.append(sw);
        return stringBuilder;
    }

    private void log(String context, LogLevel level, String messagePattern, Object... arguments){
        if(isAtLeastLogLevel(level)){
            StringBuilder outputBuilder = new StringBuilder(DEFAULT_STRINGBUILDER_CAPACITY);
            appendContext(outputBuilder, context).append(" ");
            appendMessage(outputBuilder, messagePattern, arguments);
            // The trailing Throwable is also a format argument, so its toString fills a matching
            // placeholder if there is one, and its full trace (causes included) follows on a new
            // line.
            if(arguments.length != 0 && (arguments[arguments.length - 1] instanceof Throwable)){
                outputBuilder.append(SYSTEM_LINE_SEPARATOR);
                appendStackTrace(outputBuilder, (Throwable)arguments[arguments.length - 1]);
            }
            // Every message uses the static tag; the class name appears only inside the text.
            onLogMessage(outputBuilder.toString(), level, sLogTag);
        }
    }

    public static final String SYSTEM_LINE_SEPARATOR;

    private static LogProvider sLogProvider = null;
    private static String sLogTag = "MediaEngine";

    static {
        DEFAULT_STRINGBUILDER_CAPACITY = 128;
        SYSTEM_LINE_SEPARATOR = System.getProperty("line.separator");
    }
}
