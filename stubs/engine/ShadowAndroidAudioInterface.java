// Stand-in for the native side of AndroidAudioInterface: the engine's microphone and speaker mutes, which
// read back as last set, and the DSCP value of its audio packets (one in 0-63 is taken).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.jaltatia.clientservices.media.AndroidAudioInterface")
public class ShadowAndroidAudioInterface extends ShadowNativeObject {
    private boolean mAudioMute;
    private boolean mSpeakerMute;
    private int mDscp;

    @Implementation
    protected void setAudioMute(boolean mute) {
        mAudioMute = mute;
    }

    @Implementation
    protected boolean getAudioMute() {
        return mAudioMute;
    }

    @Implementation
    protected void setSpeakerMute(boolean mute) {
        mSpeakerMute = mute;
    }

    @Implementation
    protected boolean getSpeakerMute() {
        return mSpeakerMute;
    }

    @Implementation
    protected boolean setDscp(int value) {
        if (!ShadowDSCPPrecedenceConfiguration.valid(value)) {
            return false;
        }
        mDscp = value;
        return true;
    }
}
