/*
 * Checks the client logging path: the client log level filters messages before they reach the
 * installed log listener or, with no listener, the Android log. It also checks that the media
 * engine's log level follows the client level. Each test sets its own listener and level. The
 * After method then puts back a null listener and the ERROR level, so no test leaks its settings
 * into the next.
 */
package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.client.Client.LogLevel;
import com.jaltatia.clientservices.media.MediaServicesInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    /**
     * Lines the listener received, each written as "level tag message".
     */
    private final List<String> mLogged = new ArrayList<>();

    @After
    public void restoreDefaults() {
        // Listener and level are static client state, so they have to be reset after every test.
        Client.setLogListener(null);
        Client.setLogLevel(LogLevel.ERROR);
    }

    @Test
    public void levelFiltersMessagesBeforeTheListener() {
        Client.setLogListener((level, tag, message) -> mLogged.add(level + " " + tag + " " + message));
        Client.setLogLevel(LogLevel.WARNING);

        Log.d("debug");
        Log.i("info");
        Log.secw("certificate expired");
        Log.e("failed", new IOException("closed"));

        // DEBUG and INFO are dropped at WARNING. Messages from Log reach the listener with a null
        // tag. The security warning carries a "[SECURITY] WARN" prefix, and the exception is
        // appended after a newline.
        assertEquals(List.of("WARNING null [SECURITY] WARN certificate expired",
                "ERROR null failed\njava.io.IOException: closed"), mLogged);
    }

    @Test
    public void withoutListenerMessagesGoToTheAndroidLog() {
        Client.setLogLevel(LogLevel.INFO);
        // Clears Android log entries left by earlier setup, so index 0 is this test's first
        // message.
        ShadowLog.clear();

        Log.i("started");
        Log.writeMessage(LogLevel.WARNING, "Media", "slow");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals("JaltatiaClientServices started", logs.get(0).tag + " " + logs.get(0).msg);
        assertEquals(android.util.Log.INFO, logs.get(0).type);
        assertEquals("Media slow", logs.get(1).tag + " " + logs.get(1).msg);
        assertEquals(android.util.Log.WARN, logs.get(1).type);
    }

    @Test
    public void mediaEngineLogGoesThroughTheClientLogAtTheClientLevel() {
        TestStart.client();
        Client.setLogListener((level, tag, message) -> mLogged.add(level + " " + tag + " " + message));

        Client.setLogLevel(LogLevel.DEBUG);
        // Setting the client level pushes the matching media level to the engine.
        assertSame(com.jaltatia.clientservices.media.LogLevel.DEBUG, MediaServicesInstance.getLogLevel());
        mediaEngineLogs(com.jaltatia.clientservices.media.LogLevel.DEBUG, "codec chosen");

        Client.setLogLevel(LogLevel.WARNING);
        assertSame(com.jaltatia.clientservices.media.LogLevel.WARN, MediaServicesInstance.getLogLevel());
        // INFO is below the WARN level now in force, so of these two only "jitter" is recorded.
        mediaEngineLogs(com.jaltatia.clientservices.media.LogLevel.INFO, "frame rate");
        mediaEngineLogs(com.jaltatia.clientservices.media.LogLevel.WARN, "jitter");

        assertEquals(List.of("DEBUG MediaEngine codec chosen", "WARNING MediaEngine jitter"), mLogged);
    }

    private static void mediaEngineLogs(com.jaltatia.clientservices.media.LogLevel level, String message) {
        // Message and tag are handed over as UTF-8 bytes, which is the form the engine's callback
        // takes.
        MediaServicesInstance.onLogMessage(message.getBytes(StandardCharsets.UTF_8), level,
                "MediaEngine".getBytes(StandardCharsets.UTF_8));
    }
}
