// Stand-in for the native side of AndroidAudioInterface: the engine's microphone and speaker mutes, which
// read back as last set.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.jaltatia.clientservices.media.AndroidAudioInterface")
public class ShadowAndroidAudioInterface extends ShadowNativeObject {
    private boolean mAudioMute;
    private boolean mSpeakerMute;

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
}
