// Stand-in for the engine's local video layer behind VideoLayerLocal: the engine draws the local video where
// the Java planes place it; this stand-in records the bounds, position, mirroring and hiding it is given.
package engine;

import com.jaltatia.clientservices.media.gui.VideoLayerLocal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VideoLayerLocal.class)
public class ShadowVideoLayerLocal extends ShadowNativeObject {
    @RealObject
    private VideoLayerLocal mReal;

    /** {x, y, width, height}; y counts from the bottom of the surface. */
    public int[] mBounds = new int[4];
    public boolean mMirrored;
    public boolean mHidden = true;

    @Implementation
    protected void createNativeObject() {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
    }

    @Implementation
    protected void setPosition(int x, int y) {
        mBounds[0] = x;
        mBounds[1] = y;
    }

    @Implementation
    protected void setBounds(int x, int y, int width, int height) {
        mBounds = new int[] {x, y, width, height};
    }

    @Implementation
    protected void setMirrored(boolean mirrored) {
        mMirrored = mirrored;
    }

    @Implementation
    protected void setHidden(boolean hide, double animationDuration, double time) {
        mHidden = hide;
    }
}
