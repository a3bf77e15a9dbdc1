package com.jaltatia.deskphoneservices.socket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.AsyncTask;

import com.jaltatia.deskphoneservices.DeskPhoneSettingsFileParser;
import com.jaltatia.deskphoneservices.Log;
import com.jaltatia.deskphoneservices.PlatformSocketDataListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class DeskPhoneSocketReaderTask extends
        AsyncTask<Void, Void, String> {

    private final PlatformSocketDataListener listener;
    private final DeskPhoneSocketAction socketAction;
    private static final AtomicInteger threadCount = new AtomicInteger(1);
    private final LocalSocketAddress localSocketAddress = new LocalSocketAddress(
            SOCKET_ADDRESS, LocalSocketAddress.Namespace.FILESYSTEM);

    public DeskPhoneSocketReaderTask(DeskPhoneSocketAction action,
                                     PlatformSocketDataListener listener) {
        socketAction = action;
        this.listener = listener;
    }

    public static final String CONFIG_REQUEST_STRING =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?><GetConfigFileRequest xmlns=\"http://xml.jaltatia.com/endpointAPI\"></GetConfigFileRequest>";

    public static final String CREDENTIALS_REQUEST_STRING =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?><GetCredentialsFileRequest xmlns=\"http://xml.jaltatia.com/endpointAPI\"></GetCredentialsFileRequest>";

    // Path of the configuration socket
    public static final String SOCKET_ADDRESS = "/data/cp/config_sock";

    // Header name of the content length line
    public static final String CONTENT_LENGTH = "Content-Length";


    @Override
    protected String doInBackground(Void... params)
    {
        Thread.currentThread().setName("DeskPhoneSocketReaderTask #" + threadCount.getAndIncrement());
        return handleSocket();
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null || result.isEmpty()) {
            Log.w(socketAction.name() + " result is empty!");
            return;
        }

        switch (socketAction) {
            case READ_CONFIGURATION:
                listener.onPlatformSocketDataAvailable(socketAction, result);
                break;
            case READ_CREDENTIALS:
                listener.onPlatformSocketDataAvailable(socketAction, result);
                break;
            default:
                Log.w("Unexpected action requested: " + socketAction.name());
                break;
        }
    }

    private String handleSocket() {
        LocalSocket localSocket = new LocalSocket();
        BufferedWriter bufferedWriter = null;
        BufferedReader bufferedReader = null;
        String messageContent = null;
        try {
            localSocket.connect(localSocketAddress);

            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    localSocket.getOutputStream(), "UTF8"));
            bufferedReader = new BufferedReader(new InputStreamReader(localSocket.getInputStream()));

            messageContent = processConnection(bufferedWriter, bufferedReader);
        } catch (IOException e) {
            Log.w("Failed reading from socket: " + e.getMessage());
        } finally {
            try
            {
                if (bufferedWriter != null)
                {
                    bufferedWriter.close();
                }
                if (bufferedReader != null)
                {
                    bufferedReader.close();
                }
                localSocket.close();
            }
            catch (IOException e)
            {

            }
        }
        return messageContent;
    }

    private String processConnection(BufferedWriter bufferedWriter, BufferedReader bufferedReader) throws IOException
    {
        // Send the request.
        final String request = socketAction == DeskPhoneSocketAction.READ_CONFIGURATION ? CONFIG_REQUEST_STRING : CREDENTIALS_REQUEST_STRING;

        bufferedWriter.append(request);
        bufferedWriter.append("\u0000");
        bufferedWriter.flush();

        Log.d("Handshake sent.");

        // Find content length and read the content
        int messageLength = getMessageLengthFromBufferedReader(bufferedReader);

        // Check whether the message is empty.
        if (messageLength <= 0)
        {
            Log.w("Received an empty message!");
            return null;
        }

        Log.d("Message length = " + messageLength);

        // Read the message content in chunks as it arrives
        final StringBuilder content = new StringBuilder();
        char[] buffer = new char[Math.min(messageLength, 8192)];
        int remaining = messageLength;
        while (remaining > 0)
        {
            int read = bufferedReader.read(buffer, 0, Math.min(remaining, buffer.length));
            if (read < 0)
            {
                break;
            }
            content.append(buffer, 0, read);
            remaining -= read;
        }
        return content.toString();
    }

    private static int getMessageLengthFromBufferedReader(BufferedReader bufferedReader) throws IOException
    {
        final String contentLengthLine = bufferedReader.readLine();

        if (contentLengthLine == null)
        {
            return 0;
        }

        final String[] lengthLineElements = contentLengthLine.split(":");
        if (lengthLineElements.length == 2 && CONTENT_LENGTH.equals(lengthLineElements[0]))
        {
            return Integer.parseInt(lengthLineElements[1]);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Parses a configuration string into a settings map.
     *
     * @param configString the configuration content
     * @return the parsed settings
     */
    private Map<String, String> parseConfiguration(String configString) {
        DeskPhoneSettingsFileParser parser = new DeskPhoneSettingsFileParser();

        InputStream is = null;
        try {
            is = new ByteArrayInputStream(configString.getBytes("UTF-8"));
            parser.parseStream(is);
        } catch (IOException e) {
            Log.w("Error parsing configuration: " + e.getMessage());
        }

        return parser.getSettingsMap();
    }

}
