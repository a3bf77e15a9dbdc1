// Stand-in for the engine's tone and audio file player behind AudioFilePlayerImpl: keeps what the setters
// were given, and answers creation, playing and destroying with the player listener's events through the
// media engine's callback queue (a play that does not loop completes; destroying stops the play).
package engine;

import com.jaltatia.clientservices.media.AudioFilePlayer;
import com.jaltatia.clientservices.media.AudioFilePlayerListener;
import com.jaltatia.clientservices.media.AudioTone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.jaltatia.clientservices.media.AudioFilePlayerImpl")
public class ShadowAudioFilePlayerImpl extends ShadowNativeObject {
    @RealObject
    private Object mReal;

    private AudioFilePlayerListener mListener;
    private String mFile;
    private AudioTone mTone;
    private boolean mLoop;
    private boolean mUseStream;
    private boolean mUseSpeaker;
    private int mGain;
    private int mDuration;
    private boolean mPlaying;

    @Implementation
    protected void createNativeObject(Object context, Object assets, long lMediaEngine,
            AudioFilePlayerListener listener, String toneFilePath) {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
        mListener = listener;
        ShadowMediaServicesInstance.post(() -> mListener.onAudioFilePlayerInitSuccess(self()));
    }

    private AudioFilePlayer self() {
        return (AudioFilePlayer) mReal;
    }

    @Implementation
    protected boolean setFile(String file) {
        mFile = file;
        mTone = null;
        return true;
    }

    @Implementation
    protected String getFile() {
        return mFile;
    }

    @Implementation
    protected boolean setTone(AudioTone tone) {
        mTone = tone;
        mFile = null;
        return true;
    }

    @Implementation
    protected AudioTone getTone() {
        return mTone;
    }

    @Implementation
    protected boolean setLoop(boolean loop) {
        mLoop = loop;
        return true;
    }

    @Implementation
    protected boolean isLoop() {
        return mLoop;
    }

    @Implementation
    protected boolean setUseStream(boolean useStream) {
        mUseStream = useStream;
        return true;
    }

    @Implementation
    protected boolean isUsingStream() {
        return mUseStream;
    }

    @Implementation
    protected boolean setUseSpeaker(boolean useSpeaker) {
        mUseSpeaker = useSpeaker;
        return true;
    }

    @Implementation
    protected boolean isUsingSpeaker() {
        return mUseSpeaker;
    }

    @Implementation
    protected boolean setGain(int gain) {
        mGain = gain;
        return true;
    }

    @Implementation
    protected int getGain() {
        return mGain;
    }

    @Implementation
    protected boolean setDuration(int duration) {
        mDuration = duration;
        return true;
    }

    @Implementation
    protected int getDuration() {
        return mDuration;
    }

    @Implementation
    protected boolean startPlaying() {
        if (mTone == null && mFile == null) {
            return false;
        }
        mPlaying = true;
        ShadowMediaServicesInstance.post(() -> mListener.onAudioFilePlayStarted(self()));
        if (!mLoop) {
            ShadowMediaServicesInstance.post(() -> {
                mPlaying = false;
                mListener.onAudioFilePlayComplete(self());
            });
        }
        return true;
    }

    @Implementation
    protected boolean isPlaying() {
        return mPlaying;
    }

    @Implementation
    protected boolean stopPlaying() {
        mPlaying = false;
        return true;
    }

    @Override
    @Implementation
    protected void destroy() {
        mPlaying = false;
        ShadowMediaServicesInstance.post(() -> mListener.onAudioFilePlayerDestroyed(self()));
    }
}
