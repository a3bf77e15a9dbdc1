// Stand-in for the engine's download service: the engine fetches the URL it is given (the space-encoded
// form that DownloadServiceImpl passes on) on a thread of its own and answers through the service's own
// callbacks, on the callback queue, with the content it got or DownloadServiceError.FAILED. It follows
// redirects. With optional parameters it sends the ETag as If-None-Match and answers with the server's ETag,
// or not-modified (and no content) on HTTP 304, and after a redirect with the URL the content came from,
// moved permanently when a 301 was followed.
// It keeps each request until it is answered; a cancel (see ShadowDownloadWatcherImpl), also one during the
// transfer, drops the pending answer and answers FAILED instead; a downloaded file is written only for an
// answer that is not cancelled. Null optional parameters are
// taken as none given.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.downloadservice.DownloadCompletionHandler;
import com.jaltatia.clientservices.downloadservice.DownloadOptionalParameters;
import com.jaltatia.clientservices.downloadservice.DownloadResultArgsImpl;
import com.jaltatia.clientservices.downloadservice.DownloadServiceConfiguration;
import com.jaltatia.clientservices.downloadservice.DownloadServiceError;
import com.jaltatia.clientservices.downloadservice.DownloadServiceImpl;
import com.jaltatia.clientservices.downloadservice.DownloadWithParametersCompletionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(DownloadServiceImpl.class)
public class ShadowDownloadServiceImpl {
    /** The requests not yet answered, by request id: the service handle and URL they were made with. */
    private static final Map<Long, Pending> sPending = new ConcurrentHashMap<>();
    private static final int TIMEOUT_MILLIS = 10_000;
    private static final int MAX_REDIRECTS = 20;

    /** The URLs the engine was asked for, as it received them. */
    public final List<String> mRequestedUrls = new CopyOnWriteArrayList<>();

    @RealObject
    private DownloadServiceImpl mService;

    private static final class Pending {
        final long mHandle;
        final String mUrl;
        final Runnable mFailed;

        Pending(long handle, String url, Runnable failed) {
            mHandle = handle;
            mUrl = url;
            mFailed = failed;
        }
    }

    /** Turns the content the server sent (null when not modified) into the success callback's first argument. */
    private interface Content {
        ClassParameter<?> of(byte[] body) throws IOException;
    }

    @Implementation
    protected void nativeRetrieveDataFromUrl(DownloadServiceConfiguration configuration, String sourceUrlString,
            long requestId, DownloadCompletionHandler<byte[]> completionHandler) {
        request(sourceUrlString, requestId, null, "onRetrieveDataFromURL", completionHandler,
                ShadowDownloadServiceImpl::data);
    }

    @Implementation
    protected void nativeRetrieveDataFromUrlWithParameters(DownloadServiceConfiguration configuration,
            String sourceUrlString, DownloadOptionalParameters optionalParameters, long requestId,
            DownloadWithParametersCompletionHandler<byte[]> completionHandler) {
        request(sourceUrlString, requestId, optionalParameters, "onRetrieveDataFromURL", completionHandler,
                ShadowDownloadServiceImpl::data);
    }

    @Implementation
    protected void nativeRetrieveTextFromUrl(DownloadServiceConfiguration configuration, String sourceUrlString,
            long requestId, DownloadCompletionHandler<String> completionHandler) {
        request(sourceUrlString, requestId, null, "onRetrieveTextFromURL", completionHandler,
                ShadowDownloadServiceImpl::text);
    }

    @Implementation
    protected void nativeRetrieveTextFromUrlWithParameters(DownloadServiceConfiguration configuration,
            String sourceUrlString, DownloadOptionalParameters optionalParameters, long requestId,
            DownloadWithParametersCompletionHandler<String> completionHandler) {
        request(sourceUrlString, requestId, optionalParameters, "onRetrieveTextFromURL", completionHandler,
                ShadowDownloadServiceImpl::text);
    }

    @Implementation
    protected void nativeDownloadFile(DownloadServiceConfiguration configuration, String sourceUrlString,
            String destinationDirectory, long requestId, DownloadCompletionHandler<File> completionHandler) {
        request(sourceUrlString, requestId, null, "onDownloadFileFromURL", completionHandler,
                body -> file(body, sourceUrlString, destinationDirectory));
    }

    @Implementation
    protected void nativeDownloadFileWithParameters(DownloadServiceConfiguration configuration, String sourceUrlString,
            String destinationDirectory, DownloadOptionalParameters optionalParameters, long requestId,
            DownloadWithParametersCompletionHandler<File> completionHandler) {
        request(sourceUrlString, requestId, optionalParameters, "onDownloadFileFromURL", completionHandler,
                body -> file(body, sourceUrlString, destinationDirectory));
    }

    /** A watcher's cancel: the request of that service, URL and id, if not yet answered, is answered FAILED instead. */
    static void cancel(long handle, String url, long requestId) {
        Pending pending = sPending.get(requestId);
        if (pending != null && pending.mHandle == handle && pending.mUrl.equals(url)
                && sPending.remove(requestId, pending)) {
            Engine.post(pending.mFailed);
        }
    }

    /**
     * Keeps the request and queues its answer: the callbacks are named callback + "Successful" / "Failed", or
     * callback + "WithParamsSuccessful" / "WithParamsFailed" for a handler of a request with optional parameters.
     */
    private void request(String url, long requestId, DownloadOptionalParameters parameters, String callback,
            Object handler, Content content) {
        mRequestedUrls.add(url);
        boolean withParameters = handler instanceof DownloadWithParametersCompletionHandler;
        String kind = withParameters ? "WithParams" : "";
        ClassParameter<?> handlerArg = new ClassParameter(withParameters
                ? DownloadWithParametersCompletionHandler.class : DownloadCompletionHandler.class, handler);
        Runnable failed = () -> ReflectionHelpers.callInstanceMethod(mService, callback + kind + "Failed",
                from(DownloadServiceError.class, DownloadServiceError.FAILED), handlerArg);
        Pending pending = new Pending(Engine.<Long>get(mService, "mNativeStorage"), url, failed);
        sPending.put(requestId, pending);
        // The transfer runs on the engine's own thread; only its answer comes through the callback queue.
        new Thread(() -> {
            if (sPending.get(requestId) != pending) {
                return;
            }
            Response response;
            try {
                response = fetch(url, parameters == null ? null : parameters.getETag());
            } catch (IOException e) {
                // Not fetched.
                response = null;
            }
            if (sPending.get(requestId) != pending) {
                return;
            }
            Response answer = response;
            Engine.post(() -> {
                // A cancel during the transfer has answered already, and its content is not kept.
                if (!sPending.remove(requestId, pending)) {
                    return;
                }
                ClassParameter<?> answerResult = null;
                try {
                    answerResult = answer == null ? null : content.of(answer.mBody);
                } catch (IOException e) {
                    // The content could not be kept.
                }
                if (answerResult == null) {
                    failed.run();
                } else if (!withParameters) {
                    ReflectionHelpers.callInstanceMethod(mService, callback + "Successful", answerResult, handlerArg);
                } else {
                    ReflectionHelpers.callInstanceMethod(mService, callback + kind + "Successful", answerResult,
                            from(DownloadResultArgsImpl.class, answer.resultArgs()), handlerArg);
                }
            });
        }, "download " + requestId).start();
    }

    private static ClassParameter<?> data(byte[] body) {
        return from(byte[].class, body);
    }

    private static ClassParameter<?> text(byte[] body) {
        return from(String.class, body == null ? null : new String(body, StandardCharsets.UTF_8));
    }

    private static ClassParameter<?> file(byte[] body, String url, String destinationDirectory) throws IOException {
        if (body == null) {
            return from(String.class, null);
        }
        File file = new File(destinationDirectory, new File(new URL(url).getPath()).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body);
        }
        return from(String.class, file.getPath());
    }

    /**
     * What the server answered: its ETag, the content (null when not modified), and after a redirect the URL the
     * content came from and whether a 301 was followed on the way.
     */
    private static final class Response {
        final String mETag;
        final byte[] mBody;
        String mLocation;
        boolean mMovedPermanently;

        Response(String eTag, byte[] body) {
            mETag = eTag;
            mBody = body;
        }

        DownloadResultArgsImpl resultArgs() {
            DownloadResultArgsImpl args = new DownloadResultArgsImpl();
            Engine.set(args, "mETag", mETag == null ? "" : mETag);
            Engine.set(args, "mIsNotModified", mBody == null);
            ReflectionHelpers.callInstanceMethod(args, "setActualLocationURL", from(String.class, mLocation));
            Engine.set(args, "mIsMovedPermanently", mMovedPermanently);
            return args;
        }
    }

    /** Fetches the URL, following each redirect that names a Location (as many as HttpURLConnection follows). */
    private static Response fetch(String url, String eTag) throws IOException {
        URL location = new URL(url);
        boolean moved = false;
        for (int redirects = 0; ; redirects++) {
            Response response = fetchOnce(location, eTag);
            if (response.mLocation == null) {
                if (redirects > 0) {
                    response.mLocation = location.toString();
                    response.mMovedPermanently = moved;
                }
                return response;
            }
            if (redirects == MAX_REDIRECTS) {
                throw new IOException("too many redirects");
            }
            moved |= response.mMovedPermanently;
            location = new URL(location, response.mLocation);
        }
    }

    /** One request: the server's answer, or the Location of a redirect (with whether it was a 301). */
    private static Response fetchOnce(URL url, String eTag) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setInstanceFollowRedirects(false);
        try {
            if (eTag != null && !eTag.isEmpty()) {
                connection.setRequestProperty("If-None-Match", eTag);
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new Response(connection.getHeaderField("ETag"), null);
            }
            String location = connection.getHeaderField("Location");
            if (status / 100 == 3 && location != null) {
                Response redirect = new Response(null, null);
                redirect.mLocation = location;
                redirect.mMovedPermanently = status == HttpURLConnection.HTTP_MOVED_PERM;
                return redirect;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return new Response(connection.getHeaderField("ETag"), out.toByteArray());
            }
        } finally {
            connection.disconnect();
        }
    }

    @Resetter
    public static void reset() {
        sPending.clear();
    }
}
