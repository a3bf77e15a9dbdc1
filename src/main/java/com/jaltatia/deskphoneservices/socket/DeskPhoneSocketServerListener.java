/*
 * Serves configuration and credentials text over a Unix domain socket at the filesystem path the
 * reader task connects to. run binds the socket and then blocks in a loop that serves one client
 * at a time on the calling thread. Each client sends a NUL-terminated XML request, which must
 * exactly match one of the reader's two request constants. The reply is a Content-Length header
 * line followed by text fetched from a URL built from a system property. The loop ends only when
 * an IOException escapes it, such as one from accept, after which run closes the server.
 */
package com.jaltatia.deskphoneservices.socket;

import static com.jaltatia.deskphoneservices.socket.DeskPhoneSocketReaderTask.CONFIG_REQUEST_STRING;
import static com.jaltatia.deskphoneservices.socket.DeskPhoneSocketReaderTask.CONTENT_LENGTH;
import static com.jaltatia.deskphoneservices.socket.DeskPhoneSocketReaderTask.CREDENTIALS_REQUEST_STRING;
import static com.jaltatia.deskphoneservices.socket.DeskPhoneSocketReaderTask.SOCKET_ADDRESS;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.jaltatia.deskphoneservices.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

public class DeskPhoneSocketServerListener implements Runnable {

    private static final String END_LINE = "\r\n";

    /** The setting (a system property) that points the configuration URLs at a configuration server. */
    public static final String CONFIG_SERVER_PROPERTY = "deskphone.config.server";

    @Override
    public void run()
    {
        LocalServerSocket server = null;
        try
        {
            // The socket is a path in the filesystem namespace, where the reader connects.
            LocalSocket socket = new LocalSocket();
            // A leftover socket file from an earlier run would make bind fail with address-in-use,
            // so the path is removed first.
            new File(SOCKET_ADDRESS).delete();
            socket.bind(new LocalSocketAddress(SOCKET_ADDRESS, LocalSocketAddress.Namespace.FILESYSTEM));
            // The server wraps the descriptor of the already bound socket so that it listens on
            // the filesystem path rather than an abstract-namespace name.
            server = new LocalServerSocket(socket.getFileDescriptor());
            Log.i("run: created server: " + SOCKET_ADDRESS);
            startBlockingReadLoop(server);
        }
        catch (IOException e)
        {
            Log.e("Error reading from socket: " + e.getMessage());
        }
        finally
        {
            if (server != null)
            {
                try
                {
                    server.close();
                }
                catch (IOException e)
                {
                }
            }
        }

    }

    private static void startBlockingReadLoop(LocalServerSocket localServerSocket) throws IOException
    {
        LocalSocket localSocket = null;
        BufferedReader bufferedReader = null;
        OutputStreamWriter outputStreamWriter = null;
        while (true) {
            // accept sits outside the inner try, so a failure here leaves the loop and reaches the
            // catch in run.
            localSocket = localServerSocket.accept();
            // An error while serving one client is logged and the finally block closes that
            // client, so the loop goes on to accept the next one.
            try {
                Log.d("Accepted the client: " + localSocket.toString());

                outputStreamWriter = new OutputStreamWriter(localSocket.getOutputStream());

                bufferedReader = new BufferedReader(new InputStreamReader(localSocket.getInputStream(), "UTF8"));

                // The request is read up to the NUL terminator that the reader appends after its
                // XML, so it can be matched without waiting for end of stream.
                DeskPhoneSocketAction socketAction = getSocketAction(readRequest(bufferedReader));

                Log.d("Action: " + socketAction.name());

                // An unrecognised request gets no reply, so the reader's readLine returns null, it
                // treats the length as 0 and its result is null.
                if (socketAction != DeskPhoneSocketAction.UNSPECIFIED) {
                    writeSocket(socketAction, outputStreamWriter);
                }
            } catch (IOException e) {
                Log.e("Error serving client: " + e.getMessage());
            } finally {
                if (localSocket != null) {
                    localSocket.close();
                    localSocket = null;
                }

                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (IOException e) {
                    }
                    outputStreamWriter = null;
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                    bufferedReader = null;
                }
            }
        }
    }

    /** Reads the request, which the reader ends with a NUL character. */
    private static String readRequest(BufferedReader bufferedReader) throws IOException
    {
        final StringBuilder request = new StringBuilder();
        int c;
        // The loop stops on the NUL terminator (0) or at end of stream (-1), neither of which is
        // appended, so a client that closes without sending anything gives an empty string.
        while ((c = bufferedReader.read()) > 0)
        {
            request.append((char) c);
        }
        return request.toString();
    }

    private static DeskPhoneSocketAction getSocketAction(String readMessage)
    {
        // The match must be character for character, including the XML declaration and namespace,
        // and any other text falls through to UNSPECIFIED.
        switch (readMessage)
        {
            case CONFIG_REQUEST_STRING:
                return DeskPhoneSocketAction.READ_CONFIGURATION;
            case CREDENTIALS_REQUEST_STRING:
                return DeskPhoneSocketAction.READ_CREDENTIALS;
            default:
                break;
        }

        return DeskPhoneSocketAction.UNSPECIFIED;
    }

    public static void writeSocket(DeskPhoneSocketAction socketAction, OutputStreamWriter outputStreamWriter) throws IOException
    {
        switch (socketAction)
        {
            case READ_CONFIGURATION:
                // Setting the property replaces only the base of the URL, and the path suffix is
                // always appended to whichever base is used.
                writeConfigIntoSocket(System.getProperty(CONFIG_SERVER_PROPERTY, "http://config.example") + "/settings", outputStreamWriter);
                break;
            case READ_CREDENTIALS:
                writeConfigIntoSocket(System.getProperty(CONFIG_SERVER_PROPERTY, "http://config.example") + "/credentials", outputStreamWriter);
                break;
            default:
               Log.e("Unspecified query!");
                break;
        }
    }


    private static void writeConfigIntoSocket(String configUrl, OutputStreamWriter outputStreamWriter) throws IOException
    {
        final String configContent = getConfigFromUrlString(configUrl);
        // The header is written as "Content-Length:<n>" with CRLF, which the reader splits on ":"
        // and parses. For content "a\r\nb" it writes "Content-Length:4", and the reader then reads
        // exactly 4 chars. A failed fetch gives "" and a length of 0, so the reader logs an empty
        // message.
        outputStreamWriter.write(CONTENT_LENGTH + ":" + configContent.length() + END_LINE);
        outputStreamWriter.write(configContent);
        outputStreamWriter.flush();
    }

    private static String getConfigFromUrlString(String configUrlString)
    {
        String val = "";
        BufferedReader bufferedReader = null;

        try
        {
            URL configUrl = new URL(configUrlString);
            bufferedReader = new BufferedReader(new InputStreamReader(configUrl.openStream()));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            // The first line goes in without a separator and each later line is preceded by CRLF,
            // so there is no trailing line break. For example, lines "x" and "y" give "x\r\ny",
            // which is 4 chars long.
            if ((line = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(line);
            }

            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(END_LINE);
                stringBuilder.append(line);
            }

            val = stringBuilder.toString();
        }
        catch (MalformedURLException error)
        {
            // Every failure leaves val as the empty string, so the caller always gets a non-null
            // result.
            Log.e("getConfigFromUrlString: invalid URL string: " + configUrlString + ". error: " + error.getMessage());
        }
        catch (IOException ioe)
        {
            Log.e("getConfigFromUrlString: error: " + configUrlString);
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return val;
    }
}
