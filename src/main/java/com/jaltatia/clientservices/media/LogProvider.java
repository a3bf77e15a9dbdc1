package com.jaltatia.clientservices.media;

/**
 * Receives the log messages of the media engine.
 */
public interface LogProvider {

    /**
     * Called for every log message.
     *
     * @param message  the log content
     * @param logLevel the severity of the message
     * @param strTag   the source of the message
     */
    void onLogMessage(String message, LogLevel logLevel, String strTag);
}
