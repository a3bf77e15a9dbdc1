/*
 * Reads an Android system property by running /system/bin/getprop and returning its first output
 * line, trimmed. Any failure, including no output, gives an empty string rather than null or an
 * exception.
 */
package com.jaltatia.clientservices.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils
{
    public static String getSystemProperty(final String strProperty)
    {
        String strValue  = "";

        java.lang.Process pProcess = null;
        BufferedReader pBufferedReader = null;

        try
        {
            pProcess = new ProcessBuilder()
                .command( "/system/bin/getprop", strProperty )
                .redirectErrorStream( true )
                .start();

            if( pProcess != null )
            {
                pBufferedReader = new BufferedReader( new InputStreamReader( pProcess.getInputStream() ) );

                strValue = pBufferedReader.readLine();

                if( strValue == null )
                {
                    strValue = "";
                }
            }
        }
        catch( Exception e )
        {
            // A null property name makes start throw, which also ends here.
            strValue = "";
        }
        finally
        {
            try
            {
                if( pBufferedReader != null )
                {
                    pBufferedReader.close();
                }
            }
            catch( IOException ioException )
            {
            }

            if( pProcess != null )
            {
                // The process is destroyed whether or not it has finished, since only its first
                // line was needed.
                pProcess.destroy();
            }
        }

        return strValue.trim();
    }
}
