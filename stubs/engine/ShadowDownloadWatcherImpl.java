// Stand-in for the native side of DownloadWatcherImpl: the engine cancels the download service's request
// of that URL and id (see ShadowDownloadServiceImpl).
package engine;

import com.jaltatia.clientservices.downloadservice.DownloadWatcherImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DownloadWatcherImpl.class)
public class ShadowDownloadWatcherImpl {
    @Implementation
    protected void nativeCancel(long downloadServiceNative, String url, long requestId) {
        ShadowDownloadServiceImpl.cancel(downloadServiceNative, url, requestId);
    }
}
