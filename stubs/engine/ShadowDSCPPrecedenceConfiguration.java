// Stand-in for the native side of DSCPPrecedenceConfiguration: the engine's default DSCP value for each
// kind of media traffic, and the values a DSCP field takes.
package engine;

import com.jaltatia.clientservices.media.DSCPPrecedenceConfiguration;
import com.jaltatia.clientservices.media.DSCPPrecedenceConfiguration.DSCPPrecedenceType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DSCPPrecedenceConfiguration.class)
public class ShadowDSCPPrecedenceConfiguration {
    /** The engine's defaults: expedited forwarding (46) for audio, assured forwarding 41 (34) for video. */
    private static final int DEFAULT_AUDIO_DSCP = 46;
    private static final int DEFAULT_VIDEO_DSCP = 34;

    @Implementation
    protected static int getDefaultDSCPNative(DSCPPrecedenceType type) {
        if (type == DSCPPrecedenceType.AUDIO) {
            return DEFAULT_AUDIO_DSCP;
        }
        return type == DSCPPrecedenceType.VIDEO ? DEFAULT_VIDEO_DSCP : 0;
    }

    /** Whether the value fits the six bits of a DSCP field (0-63). */
    static boolean valid(int value) {
        return value >= 0 && value <= 63;
    }
}
