/*
 * Static helpers for the platform: reading one configuration value through the configuration
 * content provider, reading a file or stream into a UTF-8 String, and broadcasting a service state
 * change intent. The class holds no state and cannot be instantiated.
 */
package com.jaltatia.deskphoneservices;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Utility methods
 */
final class PlatformUtil {

    //Configuration proxy api
    private static final Uri CONTENT_URI = Uri.parse("content://com.jaltatia.endpoint.providers.configurationproxy/spark");
    private static final String AUTHORITY = "com.jaltatia.endpoint.providers.configurationproxy";
	/**
	 * Read buffer size in chars (8192) for slurpStream.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;

	private PlatformUtil() {
        //Empty constructor
    }

    /**
     * Returns the value of the configuration parameter with the given name.
     */
    static String getParameter(final ContentResolver contentResolver, final String parameterName) {
        // Queries the current_value column for rows whose name equals the parameter. It returns
        // null when the query throws or returns no cursor, when there are no rows, when the first
        // row cannot be reached, or when the column is absent. With several rows, it warns and
        // uses the first. Each path that has a cursor closes it before returning.
        Cursor allParamsCursor = null;
        try {
            allParamsCursor = contentResolver.query(CONTENT_URI, new String[]{"current_value"},
                    "name=?",
                    new String[]{parameterName},
                    null);
        }
        catch (final Exception exp) {
            Log.w("getParameter(" + parameterName + "): exception thrown in resolver.query()");
        }
        if(allParamsCursor == null) {
            Log.w("getParameter(" + parameterName + "): query failed");
            return null;
        }
        else if(allParamsCursor.getCount() < 1) {
            Log.w("getParameter(" + parameterName + "): parameter does not exist in database.");
			allParamsCursor.close();
            return null;
        }
        else if(allParamsCursor.getCount() > 1) {
            Log.w("getParameter(" + parameterName + "): multiple entries found");
        }
        if (!allParamsCursor.moveToFirst()) {	 //move to the beginning of the results cursor in case there are multiple entries
            Log.w("unable to get data for " + parameterName);
			allParamsCursor.close();
            return null;
        }
        final int valueColumnIndex = allParamsCursor.getColumnIndex("current_value");
        if(valueColumnIndex == -1) {
            Log.w("No value exists for " + parameterName);
			allParamsCursor.close();
            return null;
        }
        final String parameterValue = allParamsCursor.getString(valueColumnIndex);
        Log.i("getParameter(" + parameterName + ")=" + parameterValue);
        allParamsCursor.close();
        return parameterValue;
    }

	/**
	 * Read the entire file into a string and return it.
	 */
    static String slurpFile(File file)
        throws IOException {
    	// The finally block closes the file even when reading throws.
    	InputStream in = new FileInputStream(file);
    	try {
    		return slurpStream(in);
    	} finally {
    		in.close();
    	}
    }

	/**
	 * Read the entire stream into a string and return it.  The encoding of the stream will be UTF-8.
	 */
    static String slurpStream(InputStream is)
        throws IOException {
    	final StringBuilder o = new StringBuilder();
        // Closing this reader in finally also closes the underlying stream, so the stream is
        // closed even if reading fails.
        final Reader in = new InputStreamReader(is, "UTF-8");
        char[] buffer = new char[BUFFER_SIZE];
        int readSize;
        try {
        	// read returns -1 only at end of stream, which ends the loop. Each chunk read is
        	// appended in order.
        	while ((readSize = in.read(buffer, 0, buffer.length)) >= 0) {
        		o.append(buffer, 0, readSize);
        	}
        }
        catch (UnsupportedEncodingException uee) {
        	throw new AssertionError(uee);	// should not happen
        }
        finally {
        	in.close();
        }
        return o.toString();
    }

    public static void sendServiceStateChangeIntent(final Context context, final DeskPhoneServiceType serviceType, final ServiceStatus serviceStatus, final String reason, final boolean isRetry) {
        // Service type and status are sent as their toString names, alongside the free-form reason
        // text and the boolean retry flag, for any receiver of the SERVICE_STATE_CHANGE action.
        final Intent intent = new Intent();
        intent.setAction("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        intent.putExtra("serviceType", serviceType.toString());
        intent.putExtra("status", serviceStatus.toString());
        intent.putExtra("reason", reason);
        intent.putExtra("retry", isRetry);
        Log.d("Sending service state change: " + serviceType + ", " + serviceStatus + ", " + reason + (isRetry ? ", retry" : ", no retry"));
        context.sendBroadcast(intent);
    }

}
