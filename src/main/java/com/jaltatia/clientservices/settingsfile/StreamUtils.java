package com.jaltatia.clientservices.settingsfile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for the settings file parser.
 */
final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads a stream to its end and closes it, also when reading fails.
     *
     * @param stream the stream to read. May not be null.
     * @return all the bytes read from the stream.
     * @throws IOException in case of problems with the stream.
     */
    static byte[] readFullyAndClose(InputStream stream) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }
}
