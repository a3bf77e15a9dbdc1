package com.jaltatia.clientservices.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Android platform specific utilities class.
 */
public class PlatformUtils {
	 private final static String GETPROP_COMMAND = "/system/bin/getprop";
	    
	 /**
	     * Get the value of the given system property.
	     *
     * @param property The name of the system property to fetch.
     * @return the string value of the property.
     */
    protected static String getSystemProperty(String property) {
        BufferedReader reader = null;

        try {
            // getprop is run directly with the property as its own argument, not through a shell.
            reader = openProcessReader(GETPROP_COMMAND, property);
            // Only the first output line is returned. readLine returns null when the command
            // prints nothing.
            return reader.readLine();
        } catch (IOException e) {
            Log.w("IOException reading system property");
            // An empty string on an I/O failure keeps callers free of the checked exception.
            return "";
        } finally {
            if (reader != null) {
                try {
                    // The reader is closed on every path, including after a successful return.
                    reader.close();
                } catch (IOException e) {
                    // failure to close is ignored
                }
            }
        }
    }
    
    /**
     * Returns a buffered reader of the output from running the command in a CLI.
     */
    private static BufferedReader openProcessReader (String... cmdarray)
            throws IOException
    {
        final Process p = Runtime.getRuntime().exec (cmdarray);
        return new BufferedReader (
                new InputStreamReader (p.getInputStream())) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    try {
                        p.getErrorStream().close();
                        p.getOutputStream().close();
                    } finally {
                        p.destroy();
                    }
                }
            }
        };
    }
}
