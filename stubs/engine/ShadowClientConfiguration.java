// Stand-in for the native side of ClientConfiguration: the engine's default user agent, named after the
// engine and its version.
package engine;

import com.jaltatia.clientservices.client.ClientConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ClientConfiguration.class)
public class ShadowClientConfiguration {
    /** The engine's name in its default user agent. */
    private static final String USER_AGENT_PRODUCT = "ClientServices";

    @Implementation
    protected String getNativeUserAgent() {
        return USER_AGENT_PRODUCT + "/" + ShadowClient.VERSION;
    }
}
