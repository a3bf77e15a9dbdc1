// Stand-in for the engine's download service: the engine fetches the URL it is given (the space-encoded
// form that DownloadServiceImpl passes on) and answers through the service's own callbacks, with the
// content it got or DownloadServiceError.FAILED.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.downloadservice.DownloadCompletionHandler;
import com.jaltatia.clientservices.downloadservice.DownloadServiceConfiguration;
import com.jaltatia.clientservices.downloadservice.DownloadServiceError;
import com.jaltatia.clientservices.downloadservice.DownloadServiceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(DownloadServiceImpl.class)
public class ShadowDownloadServiceImpl {
    /** The URLs the engine was asked for, as it received them. */
    public final List<String> mRequestedUrls = new CopyOnWriteArrayList<>();

    @RealObject
    private DownloadServiceImpl mService;

    @Implementation
    protected void nativeRetrieveDataFromUrl(DownloadServiceConfiguration configuration, String sourceUrlString,
            long requestId, DownloadCompletionHandler<byte[]> completionHandler) {
        mRequestedUrls.add(sourceUrlString);
        Engine.post(() -> {
            try {
                answer("onRetrieveDataFromURLSuccessful", from(byte[].class, fetch(sourceUrlString)), completionHandler);
            } catch (IOException e) {
                answer("onRetrieveDataFromURLFailed", from(DownloadServiceError.class, DownloadServiceError.FAILED), completionHandler);
            }
        });
    }

    @Implementation
    protected void nativeRetrieveTextFromUrl(DownloadServiceConfiguration configuration, String sourceUrlString,
            long requestId, DownloadCompletionHandler<String> completionHandler) {
        mRequestedUrls.add(sourceUrlString);
        Engine.post(() -> {
            try {
                String text = new String(fetch(sourceUrlString), StandardCharsets.UTF_8);
                answer("onRetrieveTextFromURLSuccessful", from(String.class, text), completionHandler);
            } catch (IOException e) {
                answer("onRetrieveTextFromURLFailed", from(DownloadServiceError.class, DownloadServiceError.FAILED), completionHandler);
            }
        });
    }

    @Implementation
    protected void nativeDownloadFile(DownloadServiceConfiguration configuration, String sourceUrlString,
            String destinationDirectory, long requestId, DownloadCompletionHandler<File> completionHandler) {
        mRequestedUrls.add(sourceUrlString);
        Engine.post(() -> {
            try {
                File file = new File(destinationDirectory, new File(new URL(sourceUrlString).getPath()).getName());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(fetch(sourceUrlString));
                }
                answer("onDownloadFileFromURLSuccessful", from(String.class, file.getPath()), completionHandler);
            } catch (IOException e) {
                answer("onDownloadFileFromURLFailed", from(DownloadServiceError.class, DownloadServiceError.FAILED), completionHandler);
            }
        });
    }

    private void answer(String callback, ReflectionHelpers.ClassParameter<?> result, DownloadCompletionHandler<?> handler) {
        ReflectionHelpers.callInstanceMethod(mService, callback, result,
                from(DownloadCompletionHandler.class, handler));
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
