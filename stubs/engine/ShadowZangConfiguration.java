// Stand-in for the native side of ZangConfiguration: the OAuth access token and authorization URLs, which
// the engine builds from the configuration's authentication server (none without one).
package engine;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.provider.zang.ZangConfiguration;

import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(ZangConfiguration.class)
public class ShadowZangConfiguration {
    /** The paths of the engine's OAuth requests on the authentication server. */
    private static final String ACCESS_TOKEN_PATH = "/oauth2/token";
    private static final String AUTHORIZATION_PATH = "/oauth2/authorize";

    @RealObject
    private ZangConfiguration mReal;

    @Implementation
    protected String getAccessTokenURL() {
        return url(ACCESS_TOKEN_PATH);
    }

    @Implementation
    protected String getAuthorizationURL() {
        return url(AUTHORIZATION_PATH);
    }

    /** The authentication server's URL with the path, or null while no server is configured. */
    private String url(String path) {
        ServerInfo server = mReal.getServerInfo();
        if (server == null || TextUtils.isEmpty(server.getHostname())) {
            return null;
        }
        String host = server.getHostname().contains(":") ? "[" + server.getHostname() + "]" : server.getHostname();
        String port = server.getPort() > 0 ? ":" + server.getPort() : "";
        return (server.isSecure() ? "https" : "http") + "://" + host + port + path;
    }
}
