// Stand-in for the device's EGL driver as PlaneEGLConfigChooser's class probe sees it. Robolectric does not play
// EGL (its javax.microedition.khronos classes reach native code that cannot load here), so the probe's answer is
// the one an OpenGL ES 2 device gives: a matching config exists, and the context client version is 2.
// No context or surface is ever made; drawing is not checked.
package engine;

import com.jaltatia.clientservices.media.gui.PlaneEGLConfigChooser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(PlaneEGLConfigChooser.class)
public class ShadowPlaneEGLConfigChooser {

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(PlaneEGLConfigChooser.class, "EGLContextClientVersion", 2);
    }
}
